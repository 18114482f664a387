/*
 * Shows the user's own refund records in a paging list on BaseLoadAdapter, one item_refun_record
 * row per BoardRecordListBean with card number, order time, amount in yuan, action number and a
 * status image. The status image is the only click target: each bind stores the position in its
 * tag, and onClick forwards it to the OnItemClickListener. Load-more requests go to the
 * LoadMoreListener from the constructor.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.struct.BoardRecordListBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的模块-退款记录
 */
public class MyRefundRecordAdapter extends BaseLoadAdapter<BoardRecordListBean> implements
        View.OnClickListener {

    private Context mContext;
    private LoadMoreListener mListener;

    public MyRefundRecordAdapter(Context context, LoadMoreListener listener, List<BoardRecordListBean> recordlist) {
        this.mContext = context;
        this.mListener = listener;
        this.list = recordlist;
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_refun_record, parent, false);
        MyBDNoRecordViewholder holder = new MyBDNoRecordViewholder(view);
        // Wired once per created holder; the position comes from the tag set on each bind.
        holder.iv_refundstate.setOnClickListener(this);
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyBDNoRecordViewholder) holder).iv_refundstate.setTag(position);
        ((MyBDNoRecordViewholder) holder).tv_cardnum.setText(" 卡   号 : " + list.get(position).card_no);
        ((MyBDNoRecordViewholder) holder).tv_cardTime.setText(list.get(position).order_time);
        // money goes through String.valueOf before getMoney divides it by 100, e.g. 300 shows as
        // 3.00元.
        String money = getMoney(String.valueOf(list.get(position).money));
        ((MyBDNoRecordViewholder) holder).tv_account.setText(money + "元");
        ((MyBDNoRecordViewholder) holder).tv_ordernum.setText("流水编号 : " + list.get(position).action_no);

        // status is numeric here: 0 shows the refund image, 5 already refunded, and every other
        // value cannot refund. Since the last branch covers all remaining values, each bind sets
        // an image.
        if (list.get(position).status == 0) {
            ((MyBDNoRecordViewholder) holder).iv_refundstate.setImageResource(R.mipmap.refund);
        } else if (list.get(position).status == 5) {
            ((MyBDNoRecordViewholder) holder).iv_refundstate.setImageResource(R.mipmap.alreadyrefund);
        } else {
            ((MyBDNoRecordViewholder) holder).iv_refundstate.setImageResource(R.mipmap.cannotrefund);
        }

    }

    /**
     * 返回格式化后的元，保留两位小数
     */
    private String getMoney(String amt) {
        // The exact string "0" returns "0"; other input is parsed as float, divided by 100 and
        // formatted with two decimals, so "1" gives 0.01. A float keeps about seven significant
        // digits, so very large amounts may print with rounding error.
        String money;
        if (amt.equals("0")) {
            money = "0";
        } else {
            float money1 = Float.parseFloat(amt) / 100;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            money = decimalFormat.format(money1);
        }
        return money;
    }

    @Override
    protected void LoadingMore() {
        if (mListener != null) {
            mListener.loadMoreData();
        }
    }


    public class MyBDNoRecordViewholder extends RecyclerView.ViewHolder {

        TextView tv_cardnum, tv_cardTime, tv_account, tv_ordernum;
        ImageView iv_refundstate;

        public MyBDNoRecordViewholder(View itemView) {
            super(itemView);
            tv_cardnum = (TextView) itemView.findViewById(R.id.tv_cardnum);
            tv_cardTime = (TextView) itemView.findViewById(R.id.tv_cardTime);
            tv_account = (TextView) itemView.findViewById(R.id.tv_account);
            tv_ordernum = (TextView) itemView.findViewById(R.id.tv_ordernum);
            iv_refundstate = (ImageView) itemView.findViewById(R.id.iv_refundstate);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on the image do nothing.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    private OnItemClickListener mOnItemClickListener = null;

    //对外提供设置ItemClick的接口
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface LoadMoreListener {
        void loadMoreData();
    }
}
