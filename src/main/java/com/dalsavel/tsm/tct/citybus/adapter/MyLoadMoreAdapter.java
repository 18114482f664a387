/*
 * Lists consumption and recharge details in a paging RecyclerView built on BaseLoadAdapter,
 * overriding its item and load-more hooks. Each ConsumeDetailListBean becomes a loadmore_layout
 * row with a label, trade time and signed amount. Load-more requests are passed to the
 * LoadMoreListener given to the constructor.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.struct.ConsumeDetailListBean;

import java.util.List;

/**
 * 消费明细
 */
public class MyLoadMoreAdapter extends BaseLoadAdapter<ConsumeDetailListBean> {

    private Context mContext;
    private LoadMoreListener mListener;

    public MyLoadMoreAdapter(Context mContext, LoadMoreListener listener,List<ConsumeDetailListBean> recordlist) {
        this.mContext = mContext;
        this.mListener = listener;
        // list is the inherited field; the caller's List is kept by reference, so records the
        // listener appends to it are seen by the adapter.
        list = recordlist;
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.loadmore_layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_behavior, tv_time,tv_money;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_behavior = (TextView) itemView.findViewById(R.id.tv_behavior);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With an empty list nothing is bound.
        if (list.size()>0){
            // Type "3009" rows show a plus sign, the rela_background colour and the label 充值.
            // Every other type shows a minus sign, the normal text colour and a label built from
            // line and car number, e.g. lineNo 12 and carNo 806 give 扫码乘车-12路-车号806. Both branches
            // set the colour, so a recycled row never keeps the other branch's colour.
            if (list.get(position).type.equals("3009")) {
                ((MyViewHolder)holder).tv_money.setText("+"+list.get(position).amt+"元");
                ((MyViewHolder)holder).tv_money.setTextColor(mContext.getResources().getColor(R.color.rela_background));
                ((MyViewHolder) holder).tv_behavior.setText("充值");
            }else {
                ((MyViewHolder)holder).tv_money.setText("-"+list.get(position).amt+"元");
                ((MyViewHolder)holder).tv_money.setTextColor(mContext.getResources().getColor(R.color.colorTextNormal));
                ((MyViewHolder) holder).tv_behavior.setText("扫码乘车-"+list.get(position).lineNo+"路-车号"+list.get(position).carNo);
            }
            ((MyViewHolder) holder).tv_time.setText(list.get(position).tradeTime);
        }
    }

    @Override
    protected void LoadingMore() {
        // Does nothing when no listener was passed to the constructor.
        if (mListener != null) {
            mListener.loadMoreData();
        }
    }
    public interface LoadMoreListener {
        void loadMoreData();
    }
}
