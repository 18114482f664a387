/*
 * Caches the card type, time and account text views of an item_record row so MyCardRecordAdapter
 * can fill them on each bind without looking them up again.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;

public class MyCardRecordViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private so the adapter in the same package sets them directly.
     */
    TextView mCardType;
    TextView mCardTime;
    TextView mAccount;

    public MyCardRecordViewHolder(View itemView) {
        super(itemView);
        mCardType = (TextView) itemView.findViewById(R.id.tv_cardType);
        mCardTime = (TextView) itemView.findViewById(R.id.tv_cardTime);
        mAccount = (TextView) itemView.findViewById(R.id.tv_account);
    }
}
