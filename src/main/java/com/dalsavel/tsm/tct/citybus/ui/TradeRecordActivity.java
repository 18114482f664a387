/*
 * Shows a transit card's number, balance and trade records, all taken from the launching Intent
 * rather than loaded here. setUpNumAndBalance reads the "flag" extra to pick one of two record
 * sources: TradeRecord lists shown by RecordAdapter, or BleTradeRecord lists shown by
 * BleRecordAdapter. In both cases the charge records come first, followed by the local ones. Each
 * adapter's constructor stores its list in an activity field (mTradeRecords or mBleTradeRecords),
 * and every adapter method reads that field. Tapping a TradeRecord row opens TradeDetailsActivity
 * with that record's type, amount and formatted time, plus the card number and balance.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.FormatUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.fenvator.cardble.bean.BleTradeRecord;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordActivity extends CldBaseActivity implements View.OnClickListener {
    private TextView mTv_CardNum;
    private TextView mTv_Balance;

    private RecordAdapter mAdapter;
    private ListView mListView;
    private TextView mTv_NoRecord;
    /**
     * Set only by RecordAdapter's constructor, so it stays null unless flag "1" built that
     * adapter; the row-click listener and RecordAdapter index into it by list position.
     */
    private List<TradeRecord> mTradeRecords;
    private ArrayList<TradeRecord> mLocalRecordList = null;
    private ArrayList<TradeRecord> mChargeRecordList = null;
    /**
     * Overwritten by each adapter's getView with the type of the row being bound, so it holds the
     * type of the last row bound, not of a selected row.
     */
    String type = null;
    /**
     * cardno and balance are filled from the Intent in setUpNumAndBalance and forwarded unchanged
     * to TradeDetailsActivity on every row click.
     */
    String cardno = null;
    String balance = null;
    private ImageButton mBtn_Back;
    /**
     * Set only by BleRecordAdapter's constructor when flag is "2"; nothing in the click handling
     * reads it.
     */
    private List<BleTradeRecord> mBleTradeRecords;
    private ArrayList<BleTradeRecord> mBleLocalRecordList = null;
    private ArrayList<BleTradeRecord> mBleChargeRecordList = null;
    private BleRecordAdapter mBleAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record);
        initView();
    }

    @Override
    protected int getStatusColors() {
        // Overrides the base activity's hook with the transparent colour resource id.
        return R.color.transparent;
    }

    private void initView() {
        mBtn_Back = findViewById(R.id.btn_back);
        mBtn_Back.setOnClickListener(this);
        mTv_CardNum = findViewById(R.id.tv_cardnum);
        mTv_Balance = findViewById(R.id.tv_yue);
        mListView = findViewById(R.id.listview);
        mTv_NoRecord = findViewById(R.id.tv_norecord);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The BLE list does not fill mTradeRecords
                if (mTradeRecords == null) {
                    return;
                }
                // The ListView position is a direct index into mTradeRecords, because
                // RecordAdapter reports that list's size as its count and the position as the item
                // id.
                String Type = mTradeRecords.get(position).tradeType;
                String amount = mTradeRecords.get(position).amount;
                // Built the same way as the row text in RecordAdapter.getView: formatted date, one
                // space, then formatted time, so the details screen shows the string the row
                // showed.
                String time = FormatUtils.formatDate(mTradeRecords.get(position).tradeDate) + " " + FormatUtils.formatTime(mTradeRecords.get(position).tradeTime);
                Intent intent = new Intent();
                intent.putExtra("Type", Type);
                intent.putExtra("cardno", cardno);
                intent.putExtra("balance", balance);
                intent.putExtra("amount", amount);
                intent.putExtra("time", time);
                intent.setClass(TradeRecordActivity.this, TradeDetailsActivity.class);
                startActivity(intent);
            }
        });
        // Runs after the views above are looked up, because it writes the card fields and attaches
        // the adapter to mListView.
        setUpNumAndBalance();
    }


    /**
     * Without "flag" "1" or "2" (RechargeResultActivity and RechargeActualActivity pass none) the
     * ListView gets no adapter. Card number and balance are shown exactly as
     * the strings passed in.
     */
    private void setUpNumAndBalance() {

        final Intent intent = getIntent();
        cardno = intent.getStringExtra("CARD_NUM");
        balance = intent.getStringExtra("CARD_BALANCE");
        // The previous balance is only logged and is not shown or passed on.
        String prebalance = intent.getStringExtra("CARD_PREBALANCE");
        ZLog.d("cardno->" + cardno + "-balance->" + balance + "-prebalance->" + prebalance);
        mTv_CardNum.setText(cardno);
        mTv_Balance.setText(balance);
        String flag = intent.getStringExtra("flag");
        ZLog.d("flag-->" + flag);
        if ("1".equals(flag)) {
            mLocalRecordList = intent.getParcelableArrayListExtra("LocalRecordList");//本地记录
            mChargeRecordList = intent.getParcelableArrayListExtra("ChargeRecordList");//充值记录

            // mChargeRecordList itself is modified and becomes the displayed list, with local
            // records appended after the charge records.
            mChargeRecordList.addAll(mLocalRecordList);
            // After the addAll this holds only when both extras were empty; the empty adapter is
            // still attached below while the list is hidden and the no-record text shown.
            if ((mChargeRecordList.size() == 0) && (mLocalRecordList.size() == 0)) {
                mTv_NoRecord.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            mAdapter = new RecordAdapter(TradeRecordActivity.this, mChargeRecordList);
            mListView.setAdapter(mAdapter);

        } else if ("2".equals(flag)) {
            mBleLocalRecordList = intent.getParcelableArrayListExtra("BleLocalRecordList");//本地记录
            mBleChargeRecordList = intent.getParcelableArrayListExtra("BleChargeRecordList");//充值记录
            // Same merge order as flag "1": BLE charge records first, then BLE local records, in
            // mBleChargeRecordList.
            mBleChargeRecordList.addAll(mBleLocalRecordList);
            if ((mBleLocalRecordList.size() == 0) && (mBleChargeRecordList.size() == 0)) {
                mTv_NoRecord.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            mBleAdapter = new BleRecordAdapter(TradeRecordActivity.this, mBleChargeRecordList);
            mListView.setAdapter(mBleAdapter);
        }

    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, and it closes the
        // screen.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Holds a row's three TextViews in the row's tag so recycled rows skip findViewById; both
     * adapters use it because both inflate listview_item.
     */
    private static class ViewHolder {
        private TextView mItem_Header;
        private TextView mItem_Time;
        private TextView mItem_Balance;

    }

    /**
     * Binds TradeRecord rows; its constructor replaces the activity's mTradeRecords, so the list
     * given to the latest instance is the one all its methods and the click listener read.
     */
    class RecordAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater = null;

        public RecordAdapter(Context context, List<TradeRecord> objects) {
            layoutInflater = LayoutInflater.from(context);
            mTradeRecords = objects;
        }

        @Override
        public int getCount() {
            return mTradeRecords.size();
        }

        @Override
        public Object getItem(int position) {

            return mTradeRecords.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A null convertView means a new row: inflate it and store a filled holder as its tag;
            // otherwise reuse the holder saved by an earlier call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.listview_item, null);
                holder = new ViewHolder();
                holder.mItem_Header = convertView.findViewById(R.id.tv_item_header);
                holder.mItem_Time = convertView.findViewById(R.id.tv_item_time);
                holder.mItem_Balance = convertView.findViewById(R.id.tv_item_balance);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Writes the activity-level type field as a side effect of binding this row.
            type = mTradeRecords.get(position).tradeType;
            ZLog.d("type --》" + type);

            String time = FormatUtils.formatDate(mTradeRecords.get(position).tradeDate) + " " + FormatUtils.formatTime(mTradeRecords.get(position).tradeTime);
            holder.mItem_Time.setText(time);
            ZLog.d("mItem_Time->" + String.valueOf(holder.mItem_Time));
            // The right-hand text is the record's amount run through FormatUtils.formatAmount, not
            // the card balance.
            String balance = FormatUtils.formatAmount(mTradeRecords.get(position).amount);
            holder.mItem_Balance.setText(balance);

            // Type "02" gets the recharge header and its own amount colour; any other type gets
            // the bus-ride header and the other colour. Both branches set the colour, so a
            // recycled row never keeps the previous row's colour.
            if (type.equals("02")) {
                holder.mItem_Balance.setTextColor(Color.parseColor("#51CFC6"));
                holder.mItem_Header.setText("卡片充值");
            } else {
                holder.mItem_Header.setText("公交刷卡");
                holder.mItem_Balance.setTextColor(Color.parseColor("#666460"));
            }


            return convertView;
        }


    }

    /**
     * Same row binding as RecordAdapter but over BleTradeRecord items, read from the activity's
     * mBleTradeRecords, which its constructor sets.
     */
    class BleRecordAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater = null;

        public BleRecordAdapter(Context context, List<BleTradeRecord> objects) {
            layoutInflater = LayoutInflater.from(context);
            mBleTradeRecords = objects;
            ZLog.d("--BleRecordAdapter--");

        }

        @Override
        public int getCount() {
            return mBleTradeRecords.size();
        }

        @Override
        public Object getItem(int position) {

            return mBleTradeRecords.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.listview_item, null);
                holder = new ViewHolder();
                holder.mItem_Header = convertView.findViewById(R.id.tv_item_header);
                holder.mItem_Time = convertView.findViewById(R.id.tv_item_time);
                holder.mItem_Balance = convertView.findViewById(R.id.tv_item_balance);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            type = mBleTradeRecords.get(position).tradeType;
            ZLog.d("type --》" + type);
            // The bus-ride header is set for every row first and replaced only for type "02", so
            // the else branch below only needs to set the colour.
            holder.mItem_Header.setText("公交刷卡");

            String time = FormatUtils.formatDate(mBleTradeRecords.get(position).tradeDate) + " " + FormatUtils.formatTime(mBleTradeRecords.get(position).tradeTime);
            holder.mItem_Time.setText(time);
            ZLog.d("mItem_Time->" + String.valueOf(holder.mItem_Time));
            String balance = FormatUtils.formatAmount(mBleTradeRecords.get(position).amount);
            holder.mItem_Balance.setText(balance);

            if (type.equals("02")) {
                holder.mItem_Balance.setTextColor(Color.parseColor("#51CFC6"));
                holder.mItem_Header.setText("卡片充值");
            } else {
                holder.mItem_Balance.setTextColor(Color.parseColor("#666460"));

            }


            return convertView;
        }


    }


}
