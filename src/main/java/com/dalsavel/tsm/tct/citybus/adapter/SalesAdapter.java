/*
 * Binds outlet names and addresses from a list it holds without copying, so the caller's changes
 * appear after a notify call. Each row uses the platform's two-line layout, the name above the
 * address. Taps reach an optional listener with the holder's current position, not the position at
 * bind time.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.struct.ListNetworkBean;

import java.util.List;

/**
 * Service outlets: name and address of each; a tap goes to the listener with the row's position.
 */
public class SalesAdapter extends RecyclerView.Adapter<SalesAdapter.SalesViewHolder> {
    private List<ListNetworkBean> mList;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SalesAdapter(List<ListNetworkBean> list) {
        // Held as given; getItemCount reads its size on every call.
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public SalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so no context needs to be passed in.
        return new SalesViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(final SalesViewHolder holder, int position) {
        holder.name.setText(mList.get(position).networkName);
        holder.address.setText(mList.get(position).address);
        // Each bind replaces the listener left from the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is RecyclerView.NO_POSITION (-1) when the row is being removed
                    // or the data changed since the last layout.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class SalesViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView address;

        SalesViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(android.R.id.text1);
            address = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
