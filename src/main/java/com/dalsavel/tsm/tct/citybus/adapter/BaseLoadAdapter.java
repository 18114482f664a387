/*
 * Keeps one footer row after the items of list. getItemCount adds one, and the position equal to
 * list.size() gets the footer type; every other position goes to the subclass's holder and binder.
 * refreshList and setLastedStatus clear the loading flag, and only setLoading sets it. Once set,
 * lasted is never cleared by this class. list must be set before the RecyclerView asks for a
 * count.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView adapter for paged lists: the rows of list, then a footer that says when the last
 * page has come. LoadMoreScrollListener calls LoadingMore at the end of the list.
 */
public abstract class BaseLoadAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items always get type 0, so setItemViewHolder always receives 0.
     */
    private static final int TYPE_FOOTER = -1;
    protected List<T> list;
    private boolean loading;
    private boolean lasted;

    protected abstract RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void LoadingMore();

    /**
     * Keeps the reference, not a copy, and clears loading so another page may be asked for.
     */
    public void refreshList(List<T> newList) {
        list = newList;
        loading = false;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** No further page: the footer says so. */
    public void setLastedStatus() {
        lasted = true;
        loading = false;
        // The footer sits at position list.size(), so only that row is rebound.
        notifyItemChanged(list.size());
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so an empty list still shows one row.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return setItemViewHolder(parent, viewType);
        }
        // Built in code, so subclasses need no layout for the footer.
        TextView footer = new TextView(parent.getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer shows its text only once lasted is set and list has at least one item;
        // otherwise it is blank.
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindItemViewHolder(holder, position);
        } else {
            ((TextView) holder.itemView).setText(lasted && !list.isEmpty() ? "没有更多了" : "");
        }
    }
}
