/*
 * Displays a route as a vertical list of stations in a RecyclerView, with one row per StationType
 * and each row inflated from item_route_line. onBindViewHolder colours a station red when its type
 * is "1" and grey otherwise. It hides the connecting line on the last row so the drawn route ends
 * at the final stop. The adapter reads the list it was given directly, so later changes to that
 * list show only after the adapter is notified.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.struct.StationType;

import java.util.List;

public class RouteLineAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, not copied, so getItemCount and binding both read the caller's list as it
     * stands.
     */
    private List<StationType> mDatas;

    public RouteLineAdapter(List<StationType> datas) {
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_line, parent, false);
        return new MyRouteViewholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches set the colour as well as the text because holders are recycled, and a row
        // bound red would otherwise stay red when reused for a grey station.
        if ("1".equals(mDatas.get(position).type)){
            ((MyRouteViewholder) holder).station.setTextColor(Color.RED);
            ((MyRouteViewholder) holder).station.setText(mDatas.get(position).station);
        } else {
            ((MyRouteViewholder) holder).station.setTextColor(Color.parseColor("#666666"));
            ((MyRouteViewholder) holder).station.setText(mDatas.get(position).station);
        }

        // Visibility is reset in both branches for the same recycling reason. With 5 stations,
        // only position 4 gets INVISIBLE, which keeps its layout space so rows stay aligned.
        if (position == mDatas.size()-1){
            ((MyRouteViewholder) holder).viewline.setVisibility(View.INVISIBLE);
        }else {
            ((MyRouteViewholder) holder).viewline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyRouteViewholder extends RecyclerView.ViewHolder {

        public TextView station;
        public View viewline;

        public MyRouteViewholder(View itemView) {
            super(itemView);

            // Both ids must exist in item_route_line, or these fields are null and binding throws.
            station = (TextView) itemView.findViewById(R.id.tv_station);
            viewline = (View) itemView.findViewById(R.id.route_line_vertical);
        }
    }


}
