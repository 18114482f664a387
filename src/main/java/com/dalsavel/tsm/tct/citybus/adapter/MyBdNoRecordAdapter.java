/*
 * Binds a list of recharge detail records to RecyclerView rows, one item_bd_no_record view per
 * record showing card number, recharge time and amount. Row clicks pass through this adapter: each
 * created row view gets the adapter as its click handler, and each bind stores the row's position
 * in the view tag. onClick reads that tag back and passes it to the listener set with
 * setOnItemClickListener.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.struct.RechargeDetaiListBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的——》已绑定卡未领取-->处理记录适配器
 */
public class MyBdNoRecordAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {

    /**
     * Held by reference, not copied, so records the caller adds show up after a notify call on
     * this adapter.
     */
    private List<RechargeDetaiListBean> mDatas;
    private Context mContext;

    public MyBdNoRecordAdapter(Context context, List<RechargeDetaiListBean> recordlist) {
        mContext = context;
        mDatas = recordlist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bd_no_record, parent, false);
        MyBDNoRecordViewholder holder = new MyBDNoRecordViewholder(view);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rebinding overwrites the tag, so a recycled row reports the position it now shows, not
        // the one it was created for.
        holder.itemView.setTag(position);
        ((MyBDNoRecordViewholder) holder).tv_cardnum.setText("卡号 : " + mDatas.get(position).cardno);
        ((MyBDNoRecordViewholder) holder).tv_cardTime.setText(mDatas.get(position).rechargeDateTime);
        ((MyBDNoRecordViewholder) holder).tv_account.setText("+" + mDatas.get(position).amt + "元");

    }

    /**
     * 返回格式化后的元，保留两位小数
     */
    private String getMoney(String amt) {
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
    public int getItemCount() {
        return mDatas.size();
    }


    public class MyBDNoRecordViewholder extends RecyclerView.ViewHolder {
        TextView tv_cardnum;
        TextView tv_cardTime;
        TextView tv_account;

        public MyBDNoRecordViewholder(View itemView) {
            super(itemView);
            tv_cardnum = (TextView) itemView.findViewById(R.id.tv_cardnum);
            tv_cardTime = (TextView) itemView.findViewById(R.id.tv_cardTime);
            tv_account = (TextView) itemView.findViewById(R.id.tv_account);

        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored; the cast unboxes the Integer tag stored in
        // onBindViewHolder.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Stays null until setOnItemClickListener is called, and only one listener is kept, so a later
     * call replaces the earlier one.
     */
    private OnItemClickListener mOnItemClickListener = null;

    //对外提供设置ItemClick的接口
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
