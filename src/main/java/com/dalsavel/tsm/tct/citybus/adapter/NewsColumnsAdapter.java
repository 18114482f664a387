/*
 * Shows a private copy of the first page of news and appends later pages through addItem. addItem
 * notifies only the inserted range, so existing rows keep their positions. Each row uses the
 * platform's two-line layout: the title above the source and issue date. Clicks go to an optional
 * listener with the holder's current adapter position.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.struct.ListNewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's news list: title, source and date of each item; later pages are appended.
 */
public class NewsColumnsAdapter extends RecyclerView.Adapter<NewsColumnsAdapter.NewsViewHolder> {
    private List<ListNewsBean> mList;
    private Context mContext;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public NewsColumnsAdapter(List<ListNewsBean> list, Context context) {
        // Copied so that addItem never changes the caller's list.
        mList = new ArrayList<>(list);
        mContext = context;
    }

    public void addItem(List<ListNewsBean> list) {
        // The old size is where the new rows start, e.g. 10 rows plus a page of 10 inserts
        // positions 10 to 19.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public ListNewsBean getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        return new NewsViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {
        ListNewsBean news = mList.get(position);
        holder.title.setText(news.title);
        // Two spaces separate source and date; a null field prints as "null".
        holder.info.setText(news.source + "  " + news.issueDate);
        // Each bind sets a new listener, replacing the one from the holder's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the row is being
                    // removed or the data changed since the last layout.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView info;

        NewsViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(android.R.id.text1);
            info = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
