/*
 * Shows bound cards in a RecyclerView, one row per TiedCardsBean, with a per-row edit overlay that
 * the edit icon opens and the cancel icon closes. Five action views per row use the adapter itself
 * as click listener. Binding stores the row position in each view's tag, and onClick passes the
 * view and that position to the registered OnItemClickListener. The list is the caller's own
 * object, so it must be non-null and the caller must notify the adapter after changing it.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.struct.TiedCardsBean;

import java.util.ArrayList;
import java.util.List;

public class BdAddCardAdapter  extends RecyclerView.Adapter implements  View.OnClickListener{
	private  OnItemClickListener mOnItemClickListener = null;
	/**
	 * This empty list is replaced by the constructor argument, which is kept by reference, not
	 * copied.
	 */
	private List<TiedCardsBean> mDatas = new ArrayList<TiedCardsBean>();
	private Context mContext;
	
	
	public BdAddCardAdapter(List<TiedCardsBean> data,Context context){
		this.mDatas = data;
		mContext = context;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; passing parent still
		// lets the row take its layout params from it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_bd_card, parent,false);
		BdAddCardHolder holder = new BdAddCardHolder(view);
		ImageView iv_recharge = ((BdAddCardHolder)holder).iv_recharge;
		final TextView tv_delete = ((BdAddCardHolder)holder).tv_delete;
		TextView tv_edtext = ((BdAddCardHolder)holder).tv_edtext;
		((BdAddCardHolder)holder).iv_edit.setOnClickListener(new View.OnClickListener() {
			// Opens the edit overlay. This listener and the cancel one capture the holder, not a
			// position, so they stay correct when the holder is reused for another row.
			@Override
			public void onClick(View v) {
				((BdAddCardHolder)holder).rl_calloffbg.setVisibility(View.VISIBLE);
			}
		});
		((BdAddCardHolder)holder).iv_calloff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BdAddCardHolder)holder).rl_calloffbg.setVisibility(View.INVISIBLE);
			}
		});
		
		// These five views all route to this adapter's onClick. The callback must tell them apart
		// by the view it receives, because the position alone does not say which action was
		// tapped.
		iv_recharge.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_edtext.setOnClickListener(this);
		((BdAddCardHolder)holder).tv_deletecard.setOnClickListener(this);
		((BdAddCardHolder)holder).tv_editcard.setOnClickListener(this);
		return holder;
	}

	/**
	 * Tags are rewritten on every bind because holders are recycled: a holder first bound at 0 and
	 * later at 7 must report 7. The overlay is reset so one opened on a recycled row does not show
	 * on the card now bound to it.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((BdAddCardHolder) holder).iv_recharge.setTag(position);
		((BdAddCardHolder) holder).tv_delete.setTag(position);		
		((BdAddCardHolder) holder).tv_edtext.setTag(position);	
		((BdAddCardHolder) holder).tv_deletecard.setTag(position);
		((BdAddCardHolder) holder).tv_editcard.setTag(position);
		((BdAddCardHolder) holder).rl_calloffbg.setVisibility(View.INVISIBLE);

		// Empty, null and the literal text "null" all count as no remark; setting "" clears text
		// left over from the row's previous card.
		if (!TextUtils.isEmpty(mDatas.get(position).remark) && !mDatas.get(position).remark.equals("null")){
			((BdAddCardHolder)holder).tv_cardName.setText(mDatas.get(position).remark);

		}else {
			((BdAddCardHolder)holder).tv_cardName.setText("");
		}
		((BdAddCardHolder)holder).tv_cardnum.setText("卡号 : " +mDatas.get(position).cardCode);

		// Only needFillUp equal to "0" shows the state label and any other value hides it; a null
		// value would throw, because equals is called on it.
		if (mDatas.get(position).needFillUp.equals("0")){
			((BdAddCardHolder)holder).tv_statebd.setVisibility(View.VISIBLE);
		}else {
			((BdAddCardHolder)holder).tv_statebd.setVisibility(View.GONE);
		}		
				
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public void onClick(View view) {
		if (mOnItemClickListener != null) {       
            // The tag is the Integer stored during binding and unboxed here; every view wired in
            // onCreateViewHolder is tagged when its row is bound.
            mOnItemClickListener.OnItemClick(view, (int) view.getTag());    
        }
		
	}

	public int getCount(){
		return mDatas.size();
	}

	/**
	 * 设置Item的点击事件监听  
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {  
	     mOnItemClickListener = listener;  
	}

	/**
	 * 设置Item的点击监听回调函数 
	 */
	public interface OnItemClickListener {  
	    void OnItemClick(View view, int position);  
	}

	protected class BdAddCardHolder extends RecyclerView.ViewHolder{
		
		private TextView tv_cardName;
		private TextView tv_cardnum;
		private ImageView iv_recharge;
		private TextView tv_edtext;
		private  TextView tv_delete;
		private  ImageView iv_edit;
		private TextView tv_statebd;
		private TextView tv_deletecard;
		private TextView tv_editcard;
		private ImageView iv_calloff;
		private RelativeLayout rl_calloffbg;

		public BdAddCardHolder(View itemView) {
			super(itemView);
			tv_cardName = (TextView) itemView.findViewById(R.id.tv_cardName);
			tv_cardnum = (TextView) itemView.findViewById(R.id.tv_cardnum);
			iv_recharge = (ImageView) itemView.findViewById(R.id.iv_recharge);
			tv_edtext = (TextView) itemView.findViewById(R.id.tv_edtext);
			tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
			iv_edit = (ImageView) itemView.findViewById(R.id.iv_edit);
			tv_statebd = (TextView) itemView.findViewById(R.id.tv_statebd);
			tv_deletecard = (TextView) itemView.findViewById(R.id.tv_deletecard);
			tv_editcard = (TextView) itemView.findViewById(R.id.tv_editcard);
			iv_calloff = (ImageView) itemView.findViewById(R.id.iv_calloff);
			rl_calloffbg = (RelativeLayout) itemView.findViewById(R.id.rl_calloffbg);
		}

		public void setVisible(){
			rl_calloffbg.setVisibility(View.VISIBLE);
		}

		public void setInVisible(){
			rl_calloffbg.setVisibility(View.INVISIBLE);
		}
	}

}
