/*
 * Lists the transaction records of a bound card. It starts with the records and total count passed
 * in the launching intent, then fetches further pages of ten from the presenter as the user
 * scrolls. Stopping a scroll with the footer row as the last visible row calls loadMoreData, which
 * sends a "2008" message with the next page number and the card number. receiveMsgPresenter then
 * appends the returned records and refreshes the list. The adapter and the activity share
 * cardRecordArrayList, so records added through either appear in the list. Amounts arrive in fen
 * and are shown in yuan.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.presenter.BindCardPresenter;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.struct.CardRecord;
import com.dalsavel.tsm.tct.citybus.utils.FormatUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BindCardTradeRecordActivity extends CldBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private ImageButton mBtn_Back;
    private TextView mTv_CardNum;
    private TextView mTv_YuE;
    private ListView mListView_BindCard;
    private View loadMoreView;
    private Button mBtn_LoadMore;
    /**
     * Total record count as a string from the intent; it sets the footer label and the highest
     * page number.
     */
    private String totalNum;
    private TextView mTv_NoCardRecord;

    private ArrayList<CardRecord> cardRecordArrayList;
    private BindCardAdapter bindCardAdapter;


    /**
     * Position of the last row on screen, updated by onScroll and compared with the footer's
     * position in onScrollStateChanged.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount;

    private BasePresenter mBasePresenter = null;
    private ArrayList<CardRecord> cardRecordArrayList2;
    private String cardNum;
    /**
     * Page most recently requested; pages hold ten records and are numbered from 1.
     */
    private int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_trade_record);
        mBasePresenter = PresenterManager.getPresenter(this, BindCardPresenter.class);
        initView();
    }

    private void initView() {
        mListView_BindCard = (ListView) findViewById(R.id.listview_bindcard);
        mListView_BindCard.setOnScrollListener(this);
        mBtn_Back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_Back.setOnClickListener(this);
        // The footer row comes after all records, so its position equals the adapter count.
        loadMoreView = getLayoutInflater().inflate(R.layout.listview_loadmore, null);
        mListView_BindCard.addFooterView(loadMoreView);
        mBtn_LoadMore = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        mBtn_LoadMore.setText("上拉加载更多");

        mTv_CardNum = (TextView) findViewById(R.id.tv_cardnum);
        mTv_YuE = (TextView) findViewById(R.id.tv_yue);
        mTv_NoCardRecord = (TextView) findViewById(R.id.tv_nobindcardrecord);

        Intent intent = getIntent();
        totalNum = intent.getStringExtra("totalNum");    //交易总条数
        cardNum = intent.getStringExtra("cardNum");
        mTv_CardNum.setText(cardNum);
        // The adapter constructor stores this list back into cardRecordArrayList, so later
        // additions extend the intent's list.
        cardRecordArrayList = intent.getParcelableArrayListExtra("cardRecordList");
        bindCardAdapter = new BindCardAdapter(this, cardRecordArrayList);
        mListView_BindCard.setAdapter(bindCardAdapter);

    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String cmd = bundle.getString("presenter to ui");
        // Only command "2008" is handled; the reply carries respStatus, respMsg and, on success,
        // the next page of records.
        switch (cmd) {
            case "2008"://获取绑定卡交易记录
                String respStatus = bundle.getString("respStatus");
                String respMsg = bundle.getString("respMsg");
                // A status of "0" counts as success; any other status shows respMsg in a toast.
                if (respStatus.equals("0")) {
                    // Fewer than ten records in total fit on the first page, so the footer button
                    // is hidden.
                    if (totalNum != null && Integer.valueOf(totalNum)<10){
                        mBtn_LoadMore.setVisibility(View.GONE);
                    }else {
                        mBtn_LoadMore.setText("上拉加载更多");
                    }
                    cardRecordArrayList2 = bundle.getParcelableArrayList("cardRecordList");
                    if (cardRecordArrayList2 != null) {
                        if (bindCardAdapter == null) {
                            bindCardAdapter = new BindCardAdapter(this, cardRecordArrayList2);
                            mListView_BindCard.setAdapter(bindCardAdapter);
                        } else {
                            // Each record is appended to the shared list, and the list view
                            // redraws to show the added rows.
                            for (CardRecord cardRecord : cardRecordArrayList2) {
                                bindCardAdapter.addRecord(cardRecord);
                                bindCardAdapter.notifyDataSetChanged();
                            }
                        }
                        mBtn_LoadMore.setText("上拉加载更多");
                    }else {//无交易数据
                        // A missing page combined with a total of "0" means the card has no
                        // records, so the list is replaced by the empty-state text.
                        if (totalNum.equals("0")){
                            mListView_BindCard.setVisibility(View.GONE);
                            mTv_NoCardRecord.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = bindCardAdapter.getCount() - 1;    //数据集最后一项的索引
        // Example: with 10 records the rows occupy positions 0 to 9 and the footer is at position
        // 10.
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项目

        // Loading starts only when scrolling stops with the footer as the last visible row, and
        // only when more than ten records exist in total.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            Log.i("LOADMORE", "loading...");
            if (totalNum != null && Integer.valueOf(totalNum) > 10) {
                mBtn_LoadMore.setText("正在加载中...");
                loadMoreData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.visibleItemCount = visibleItemCount;
        // Example: a first visible position of 5 with 6 visible rows gives a last visible position
        // of 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    /**
     * 上拉加载更多
     */
    private void loadMoreData() {
        // The highest page is totalNum/10+1, which is 3 for 25 records. The next page comes from
        // how many records are already loaded: 20 loaded gives page 3. No request is sent once the
        // loaded count reaches the total.
        if (pageNum<=(Integer.valueOf(totalNum)/10+1)) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("ui to presenter", "2008");
            if (bindCardAdapter != null) {
                int count = bindCardAdapter.getCount();
                if (count < Integer.valueOf(totalNum)) {
                    LogUtil.log("count->" + count);
                    pageNum = count / 10 + 1;
                    bundle.putInt("pageNum", pageNum);
                    bundle.putString("cardNum", cardNum);
                    message.setData(bundle);
                    mBasePresenter.sendSyncMsgPresenter(message);
                }
            }
        }
        // Once the last page has been requested, the footer label is cleared; with 25 records this
        // happens after page 3 is requested.
        if (pageNum == (Integer.valueOf(totalNum)/10+1)){
            mBtn_LoadMore.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }

    }

    class BindCardAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public BindCardAdapter(Context context, ArrayList<CardRecord> list) {
            inflater = LayoutInflater.from(context);
            // This assigns the activity's field, not an adapter field, so getCount, getItem and
            // addRecord all read and change the activity's list.
            cardRecordArrayList = list;
        }

        @Override
        public int getCount() {
            return cardRecordArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return cardRecordArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_bindcard_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textTime = (TextView) convertView.findViewById(R.id.tv_bindcard_time);
                viewHolder.textCount = (TextView) convertView.findViewById(R.id.tv_bindcard_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The first eight characters of time are the date and the rest is the time. A
            // value shorter than eight characters throws.
            String date = cardRecordArrayList.get(position).time.substring(0, 8);
            String dateFormate = FormatUtils.formatDate(date);
            String time = cardRecordArrayList.get(position).time.substring(8);
            String timeFormate = FormatUtils.formatTime(time);
            String dateAndTime = dateFormate + " " + timeFormate;
            viewHolder.textTime.setText(dateAndTime);
            //将分单位换算成元
            String jine = cardRecordArrayList.get(position).count;
            viewHolder.textCount.setText(fen2Yuan(jine)+"元");

            // The header balance comes from the first record and is set again each time any row is
            // drawn.
            String yue = cardRecordArrayList.get(0).balance;
            mTv_YuE.setText(fen2Yuan(yue)+"元");
            return convertView;
        }

        public void addRecord(CardRecord record) {

            cardRecordArrayList.add(record);
        }

    }

    private static class ViewHolder {
        private TextView textTime;
        private TextView textCount;
    }

    private String fen2Yuan(String fen){
        /**
         * 将分化为元
         */
        BigDecimal b = new BigDecimal(fen);
        // BigDecimal division by 100 is exact and keeps the smallest scale that fits: "150" gives
        // "1.5" and "200" gives "2". A non-numeric string throws NumberFormatException when the
        // BigDecimal is built.
        BigDecimal yuan = b.divide(new BigDecimal("100"));
        return yuan.toString();
    }
}
