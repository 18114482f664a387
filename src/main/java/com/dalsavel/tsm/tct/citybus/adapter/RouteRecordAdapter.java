/*
 * Lists route records, each showing a title and an icon chosen by its type, and reports row taps
 * to one optional listener. onCreateViewHolder registers the adapter itself as click listener on
 * every row view. onBindViewHolder stores the row position as the view tag, and onClick reads that
 * tag back to tell the listener which position was tapped. Taps do nothing until
 * setOnItemClickListener has been called.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;

import java.util.ArrayList;
import java.util.List;

public class RouteRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * The empty list is replaced by the constructor argument, which is then used by reference.
     */
    private List<RouteType> mData = new ArrayList<>();

    public RouteRecordAdapter(List<RouteType> data){
        mData = data;
    }

    public static enum ITEM_TYPE {
        ITEM1,
        ITEM2
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {

        // Taps made while no listener is set are dropped.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder holder = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_record, parent, false);
        holder = new RouteViewHolder(view);
        // One listener object serves all rows, and the tag set during binding tells them apart.
        view.setOnClickListener(RouteRecordAdapter.this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RouteViewHolder) holder).stationPoint.setText(mData.get(position).title);
        // The position is re-tagged on every bind because recycled views move between positions,
        // and a tag set only at creation would report a stale index.
        holder.itemView.setTag(position);
        // Type "1" shows the station icon and "2" the bus-line icon. Any other value sets no
        // image, so the view keeps the icon from its previous binding.
        if (mData.get(position).type.equals("1")){
            ((RouteViewHolder) holder).ivRouteType.setImageResource(R.mipmap.stationpoint);
        } else if(mData.get(position).type.equals("2")){
            ((RouteViewHolder) holder).ivRouteType.setImageResource(R.mipmap.busline);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static class RouteViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivRouteType;
        public TextView stationPoint;

        public RouteViewHolder(View itemView) {
            super(itemView);

            ivRouteType = (ImageView) itemView.findViewById(R.id.iv_routetype);
            stationPoint = (TextView) itemView.findViewById(R.id.tv_stationpoint);

        }
    }

}
