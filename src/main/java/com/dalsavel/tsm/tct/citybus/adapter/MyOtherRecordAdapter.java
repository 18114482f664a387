/*
 * Shows charge records for another person's card in a paging list built on BaseLoadAdapter, one
 * item_others_record row per ChargeRecoed with card number, trade time, amount in yuan and pay
 * order number. Whole-row clicks go through this adapter: the row view gets it as click handler,
 * each bind stores the position in the view's tag, and onClick hands that position to the
 * OnItemClickListener. Load-more requests go to the LoadMoreListener given to the constructor.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.struct.ChargeRecoed;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 他人卡查询-处理记录/充值记录适配器
 */
public class MyOtherRecordAdapter extends BaseLoadAdapter<ChargeRecoed> implements
        View.OnClickListener {

    private Context mContext;
    private LoadMoreListener mListener;

    public MyOtherRecordAdapter(Context context, LoadMoreListener listener, List<ChargeRecoed> recordlist) {
        this.mContext = context;
        this.mListener = listener;
        list = recordlist;
    }


    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_others_record, parent, false);
        // Registered once per created view; the position comes later through the tag, since the
        // view is reused for other rows.
        view.setOnClickListener(this);
        return new MyBDNoRecordViewholder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Written on every bind so a recycled row reports its current position when clicked.
        holder.itemView.setTag(position);
        ((MyBDNoRecordViewholder) holder).tv_cardnum.setText(list.get(position).chargeCardNum);
        ((MyBDNoRecordViewholder) holder).tv_cardTime.setText(list.get(position).tradeTime);
        // getMoney divides chargeBalance by 100, e.g. "1250" shows as 12.50元.
        String money = getMoney(list.get(position).chargeBalance);
        // The result text must equal 交易失败 exactly to show the red 充值失败 form; any other text shows
        // the plain amount. Both branches set the colour so recycled rows do not stay red.
        if (list.get(position).chargeResult.equals("交易失败")){
            ((MyBDNoRecordViewholder) holder).tv_account.setText(money + "元       充值失败");
            ((MyBDNoRecordViewholder) holder).tv_account.setTextColor(mContext.getResources().getColor(R.color.red_light));
        }else {
            ((MyBDNoRecordViewholder) holder).tv_account.setText(money + "元");
            ((MyBDNoRecordViewholder) holder).tv_account.setTextColor(mContext.getResources().getColor(R.color.colorTextNormal));
        }
        ((MyBDNoRecordViewholder) holder).tv_ordernum.setText(list.get(position).payOrder);
    }

    /**
     * 返回格式化后的元，保留两位小数
     */
    private String getMoney(String amt) {
        // Returns "0" for the exact string "0"; anything else is parsed as a float, divided by 100
        // and printed with two decimals, e.g. "5" gives 0.05 and "0.0" gives 0.00. A non-numeric
        // string throws NumberFormatException.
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
        TextView tv_cardnum;
        TextView tv_cardTime;
        TextView tv_account;
        TextView tv_ordernum;

        public MyBDNoRecordViewholder(View itemView) {
            super(itemView);
            tv_cardnum = (TextView) itemView.findViewById(R.id.tv_cardnum);
            tv_cardTime = (TextView) itemView.findViewById(R.id.tv_cardTime);
            tv_account = (TextView) itemView.findViewById(R.id.tv_account);
            tv_ordernum = (TextView) itemView.findViewById(R.id.tv_ordernum);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set; the tag is the Integer stored in
        // onBindItemViewHolder.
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
