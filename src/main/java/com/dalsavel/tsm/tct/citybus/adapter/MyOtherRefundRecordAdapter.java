/*
 * Shows refund records for another person's card in a paging list on BaseLoadAdapter, one
 * item_refun_record row per RefundRecord with card number, time, amount in yuan, order number and
 * a status image. Only the status image is clickable: it gets this adapter as click handler when
 * the row is created, its tag gets the position on each bind, and onClick passes that position to
 * the OnItemClickListener. Load-more requests go to the LoadMoreListener given to the constructor.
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
import com.dalsavel.tsm.tct.citybus.struct.RefundRecord;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 他人卡-退款记录
 */
public class MyOtherRefundRecordAdapter extends BaseLoadAdapter<RefundRecord> implements
        View.OnClickListener {

    private Context mContext;
    private LoadMoreListener mListener;

    public MyOtherRefundRecordAdapter(Context context, LoadMoreListener listener, List<RefundRecord> recordlist) {
        this.mContext = context;
        this.mListener = listener;
        // The caller's list is kept by reference in the inherited field.
        this.list = recordlist;
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_refun_record, parent, false);
        MyBDNoRecordViewholder holder = new MyBDNoRecordViewholder(view);
        // Taps on the rest of the row are not handled, and the view passed to the listener is the
        // image, not the row.
        holder.iv_refundstate.setOnClickListener(this);
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyBDNoRecordViewholder) holder).iv_refundstate.setTag(position);
        ((MyBDNoRecordViewholder) holder).tv_cardnum.setText("卡号 : " + list.get(position).appSerial);
        ((MyBDNoRecordViewholder) holder).tv_cardTime.setText(list.get(position).time);
        // chargeCount is turned into text and then divided by 100 in getMoney, e.g. 1250 shows as
        // 12.50元 and 0 as 0元.
        String money = getMoney(String.valueOf(list.get(position).chargeCount));
        ((MyBDNoRecordViewholder) holder).tv_account.setText(money + "元");
        ((MyBDNoRecordViewholder) holder).tv_ordernum.setText("单号 : " + list.get(position).payOrder);

        // Status "1" shows the refund image, "3" already refunded, "0" cannot refund and "2"
        // refunding, compared as exact strings. Any other status sets no image, so the row keeps
        // the image from the last record bound to this holder.
        if (list.get(position).status.equals("1")) {
            ((MyBDNoRecordViewholder) holder).iv_refundstate.setImageResource(R.mipmap.refund);
        } else if (list.get(position).status.equals("3")) {
            ((MyBDNoRecordViewholder) holder).iv_refundstate.setImageResource(R.mipmap.alreadyrefund);
        } else if (list.get(position).status.equals("0")) {
            ((MyBDNoRecordViewholder) holder).iv_refundstate.setImageResource(R.mipmap.cannotrefund);
        } else if (list.get(position).status.equals("2")) {
            ((MyBDNoRecordViewholder) holder).iv_refundstate.setImageResource(R.mipmap.refunding);
        }

    }

    /**
     * 返回格式化后的元，保留两位小数
     */
    private String getMoney(String amt) {
        // The exact string "0" returns "0" without decimals; other values are parsed as float,
        // divided by 100 and formatted to two places, e.g. "99" gives 0.99.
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
        // The tag read here is the one stored on iv_refundstate in onBindItemViewHolder, so clicks
        // with no listener set are dropped.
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
