/*
 * Lists recharge records through the overrides BaseLoadAdapter defines: one row per
 * RechargeDetaiListBean, a whole-row click that reports its position, and a load-more hook
 * forwarded to LoadMoreListener.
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

public class MyBDRecordAdapter  extends BaseLoadAdapter<RechargeDetaiListBean> implements View.OnClickListener{
	private Context mContext;
	private  LoadMoreListener mListener;
	private  OnItemClickListener mOnItemClickListener = null;

	public MyBDRecordAdapter(Context context,LoadMoreListener listener,List<RechargeDetaiListBean> record) {
		mContext = context;
		mListener = listener;
		// The caller's list is stored by reference in the inherited list field, so rows reflect
		// later changes once the adapter is notified.
		this.list = record;
	}

	@Override
	protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_bd_no_record, parent,false);
		// The whole row is the click target; onClick reads back the position tag that
		// onBindItemViewHolder stores on this same view.
		view.setOnClickListener(this);
		return new MyBDNoRecordViewholder(view);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		// amt is shown exactly as received, with "+" before it and 元 after it.
		holder.itemView.setTag(position);
		((MyBDNoRecordViewholder) holder).tv_cardnum.setText("卡号 : "+list.get(position).cardno);
		((MyBDNoRecordViewholder) holder).tv_cardTime.setText(list.get(position).rechargeDateTime);
		((MyBDNoRecordViewholder) holder).tv_account.setText("+" + list.get(position).amt + "元");
		((MyBDNoRecordViewholder) holder).tv_account.setTextColor(mContext.getResources().getColor(R.color.colorTextNormal));
	}

	/**
	 * Treats money as cents: "1234" becomes 12.34, formatted "12.34", and "5" becomes "0.05",
	 * while "0" returns "0" rather than "0.00". Non-numeric text makes parseFloat throw.
	 */
	private String getMoney(String money) {
		if (money.equals("0")) {
			money = "0";
		} else {
			float ma = Float.parseFloat(money) / 100;
			DecimalFormat format = new DecimalFormat("0.00");
			money = format.format(ma);
		}
		return money;
	}

	@Override
	protected void LoadingMore() {
		// With no listener set, a load-more request is dropped.
		if (mListener != null) {
			mListener.loadMoreData();
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			//注意这里使用getTag的方法获取position
			mOnItemClickListener.onItemClick(v,(int)v.getTag());
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	/**
	 * 加载更多的监听
	 */
	public interface LoadMoreListener{
		void loadMoreData();
	}

	public class MyBDNoRecordViewholder extends RecyclerView.ViewHolder{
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
}
