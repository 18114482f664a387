/*
 * Shows unbound-card service records in a RecyclerView, one item_record row per
 * ServiceRecordlistBean, using the separate MyCardRecordViewHolder to hold the row's three text
 * views. Rows have no click handling.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.struct.ServiceRecordlistBean;

import java.util.List;

/**
 * 我的—》未绑定——》处理记录
 */
public class MyCardRecordAdapter extends RecyclerView.Adapter {


    /**
     * Kept by reference; getItemCount reads its size on each call, so the list must not be null.
     */
    private List<ServiceRecordlistBean> mDatas;
    private Context mContext;

    public MyCardRecordAdapter(Context mContext, List<ServiceRecordlistBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyCardRecordViewHolder holder = new MyCardRecordViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_record, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Card type "A卡" is shown as 普通卡 and any other value as received, while the record's
        // status text goes into the mAccount view; a null cardType would throw here.
        if (mDatas.get(position).cardType.equals("A卡")) {
            ((MyCardRecordViewHolder) holder).mCardType.setText("普通卡");
        } else {
            ((MyCardRecordViewHolder) holder).mCardType.setText(mDatas.get(position).cardType);
        }
        ((MyCardRecordViewHolder) holder).mCardTime.setText(mDatas.get(position).time);
        ((MyCardRecordViewHolder) holder).mAccount.setText(mDatas.get(position).status);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
