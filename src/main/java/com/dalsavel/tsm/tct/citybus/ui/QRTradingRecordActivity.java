/*
 * Shows the virtual card's balance and one list of recharge and consumption records, newest first,
 * loaded page by page. On start it asks LoginActivityPresenter for the balance ("3001") and page 1
 * of consumption ("3004") and recharge ("3002"); replies arrive in receiveMsgPresenter, are
 * appended to listRecord and the list is re-sorted. The flags isRequestCost and isRequestRecharge
 * are cleared when a request goes out and set when its reply or network error arrives, so the
 * adapter is refreshed only after both streams have answered. loadMoreData asks for the next page
 * of each stream that still has records and marks the list finished when neither does.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.LoadMoreScrollListener;
import com.dalsavel.tsm.tct.citybus.adapter.MyLoadMoreAdapter;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.struct.ConsumeDetailListBean;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述: 交易记录
 */
public class QRTradingRecordActivity extends CldBaseActivity implements
        MyLoadMoreAdapter.LoadMoreListener {

    private BasePresenter mPresenter;
    private TextView mCardnum;
    private TextView mBalance;
    private RecyclerView mQRRecord;
    /**
     * Recharge total from the server's "totalNum", -1 once it reports listState "1", and 0 before
     * any reply.
     */
    private int totalRechargeCount;
    private int totalCostCount;
    /**
     * The list the adapter shows; both streams append here and it is kept sorted newest first.
     */
    private List<ConsumeDetailListBean> listRecord = new ArrayList<>();
    private MyLoadMoreAdapter mMoreAdapter;
    /**
     * Next recharge page to ask for, starting at 1; loadMoreData takes (rechargeCount - 1) * 10 as
     * the number already loaded.
     */
    private int rechargeCount = 1;
    private int costCount = 1;
    /**
     * False while a consumption request is outstanding, true once it is answered.
     */
    private boolean isRequestCost = false;
    /**
     * The adapter is refreshed only when this and isRequestCost are both true.
     */
    private boolean isRequestRecharge = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_trading_record);
        mPresenter = PresenterManager.getPresenter(this, LoginActivityPresenter
                .class);
        initUi();
    }


    /**
     * 方法描述：获取控件并设置
     */
    private void initUi() {
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("交易记录");
        ImageView imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
        imbtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setVisibility(View.GONE);
        mQRRecord = (RecyclerView) findViewById(R.id.rv_qrRecord);
        mCardnum = (TextView) findViewById(R.id.tv_cardnum);
        mBalance = (TextView) findViewById(R.id.tv_balance);
        // Card number cached by QRCodeRegistActivity or by the web page's returnCardNo.
        String virtualcardnumber = mCacheHelper.getCacheString("VirtualCardNumber");
        mCardnum.setText("卡号 : " + virtualcardnumber);
        // Balance request; its reply fills mBalance and caches "amt".
        Message message = getSendMessage("ui to presenter", "3001");
        mPresenter.sendSyncMsgPresenter(message);
        mMoreAdapter = new MyLoadMoreAdapter(this, this, listRecord);
        int size = listRecord.size();
        Log.e("test", "" + size);
        mQRRecord.setLayoutManager(new LinearLayoutManager(this));
        mQRRecord.setAdapter(mMoreAdapter);
        mQRRecord.setOnScrollListener(new LoadMoreScrollListener(mQRRecord));
        // Both first pages are requested; each call clears its own flag, so the list first appears
        // after both replies.
        getCostRecord();
        getRechargeRecord();
    }

    // 获取充值记录
    private void getRechargeRecord() {
        // Cleared so a reply to the consumption stream alone cannot refresh the list before this
        // page arrives.
        isRequestRecharge = false;
        Message message2 = getSendMessage("ui to presenter", "3002");
        Bundle bundle1 = message2.getData();
        bundle1.putString("currPageNum", String.valueOf(rechargeCount));
        bundle1.putString("code", "3009"); // 充值记录分页
        mPresenter.sendSyncMsgPresenter(message2);
    }

    // 获取消费记录
    private void getCostRecord() {
        isRequestCost = false;
        Message message1 = getSendMessage("ui to presenter", "3004");
        Bundle bundle = message1.getData();
        bundle.putString("currPageNum", String.valueOf(costCount));
        bundle.putString("code", "3010"); // 消费记录分页
        mPresenter.sendSyncMsgPresenter(message1);
    }

    /**
     * 方法描述：接收Presenter消息
     */
    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String value = bundle.getString("presenter to ui");
        String respStatus = bundle.getString("respStatus");
        // "presenter to ui" names the request each reply answers.
        switch (value) {
            case "3001":// 账户余额记录
                if (respStatus.equals("0")) {
                    String amt = bundle.getString("amt");
                    mBalance.setText("余额 : " + amt + "元");
                    mCacheHelper.cacheString("amt", amt);
                } else {
                    Toast.makeText(this, bundle.getString("respMsg"), Toast.LENGTH_SHORT).show();
                }
                break;
            case "3004":// 消费记录
                // Set before the status check, so a failed reply also counts as answered.
                isRequestCost = true;
                if (respStatus.equals("0")) {
                    // listState "0" carries a page of records; "1" means there are none more.
                    if (bundle.getString("listState").equals("0")) {
                        totalCostCount = bundle.getInt("totalNum");
                        List<ConsumeDetailListBean> list =
                                bundle.getParcelableArrayList("consumeDetailList");
                        listRecord.addAll(list);
                        // The merged list is re-sorted after every page so both kinds of record
                        // interleave by time.
                        listRecord = invertOrderList(listRecord);
                        if (isRequestRecharge) {
                            if (isRequestCost) {
                                mMoreAdapter.refreshList(listRecord);
                            }
                        }
                        // Only a delivered page moves the counter on, so a failed page is asked
                        // for again on the next loadMoreData.
                        costCount++;

                    } else if (bundle.getString("listState").equals("1")) {
                        // -1 is never greater than a loaded count, so loadMoreData stops asking
                        // for consumption pages.
                        totalCostCount = -1;
                        if (isRequestRecharge) {
                            mMoreAdapter.refreshList(listRecord);
                        }
                    }

                } else {
                    Toast.makeText(this, bundle.getString("respMsg"), Toast.LENGTH_SHORT).show();
                    // Even on error the list is refreshed once the recharge side has answered too.
                    if (isRequestRecharge) {
                        mMoreAdapter.refreshList(listRecord);
                    }
                }
                break;
            case "3002":// 充值记录
                isRequestRecharge = true;
                if (respStatus.equals("0")) {
                    if (bundle.getString("listState").equals("0")) {
                        totalRechargeCount = bundle.getInt("totalNum");
                        List<ConsumeDetailListBean> list =
                                bundle.getParcelableArrayList("consumeDetailList");
                        listRecord.addAll(list);
                        listRecord = invertOrderList(listRecord);
                        if (isRequestRecharge) {
                            if (isRequestCost) {
                                mMoreAdapter.refreshList(listRecord);
                            }
                        }
                        // Same page counting as costCount, for the recharge stream.
                        rechargeCount++;
                    } else if (bundle.getString("listState").equals("1")) {
                        totalRechargeCount = -1;
                        if (isRequestCost) {
                            mMoreAdapter.refreshList(listRecord);
                        }
                    }
                } else {
                    Toast.makeText(this, bundle.getString("respMsg"), Toast.LENGTH_SHORT).show();
                    if (isRequestCost) {
                        mMoreAdapter.refreshList(listRecord);
                    }
                }
                break;

            // A network failure counts as the answer to the request it names, so the list can
            // still refresh when the other stream has replied.
            case "request_net_exception":
                String requestId = bundle.getString("requestid");
                if (requestId.equals("3002")) {
                    isRequestRecharge = true;
                    if (isRequestRecharge) {
                        if (isRequestCost) {
                            mMoreAdapter.refreshList(listRecord);
                        }
                    }
                } else if (requestId.equals("3004")) {
                    isRequestCost = true;
                    if (isRequestRecharge) {
                        if (isRequestCost) {
                            mMoreAdapter.refreshList(listRecord);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    // 按交易时间倒序排列
    private List<ConsumeDetailListBean> invertOrderList(List<ConsumeDetailListBean>
                                                                listRecord1) {
        ConsumeDetailListBean temp_r;
        // Trade times are parsed with this pattern for comparison.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ConsumeDetailListBean reverseClass = new ConsumeDetailListBean();
        // Sorts in place, newest tradeTime first: for each position i, any later record with a
        // newer time is swapped into i. With times 10:00, 12:00, 11:00, pass i=0 gives 12:00,
        // 10:00, 11:00 and pass i=1 gives 12:00, 11:00, 10:00; the work grows with the square of
        // the list size.
        for (int i = 0; i < listRecord1.size() - 1; i++) {
            for (int j = i + 1; j < listRecord1.size(); j++) {
                Date d1 = null;
                Date d2 = null;
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                d1 = sdf.parse(listRecord1.get(i).tradeTime, pos1);
                d2 = sdf.parse(listRecord1.get(j).tradeTime, pos2);
                if (d1.before(d2)) {
                    temp_r = listRecord1.get(i);
                    listRecord1.set(i, listRecord1.get(j));
                    listRecord1.set(j, temp_r);
                }
            }
        }
        return listRecord1;

    }

    @Override
    public void loadMoreData() {
        // Calls while a load is marked in progress are ignored.
        if (!mMoreAdapter.isLoading()) {
            mMoreAdapter.setLoading(true);
            // Pages are counted as 10 records: with totalNum 25, rechargeCount 2 gives 25 > 10 and
            // page 2 is requested, while rechargeCount 4 gives 25 > 30, false, and nothing is
            // sent.
            if (totalRechargeCount > (rechargeCount - 1) * 10) {
                // When only one stream is requested, the other flag is still true from its last
                // reply, so this reply alone triggers the refresh.
                getRechargeRecord();
            }
            if (totalCostCount > (costCount - 1) * 10) {
                getCostRecord();
            }
            // If one stream reported no more records (-1), the list is finished once the other is
            // fully loaded; otherwise both must be fully loaded.
            if (totalCostCount == -1) {
                if (totalRechargeCount <= (rechargeCount - 1) * 10) {
                    mMoreAdapter.setLastedStatus();
                }
            } else if (totalRechargeCount == -1) {
                if (totalCostCount <= (costCount - 1) * 10) {
                    mMoreAdapter.setLastedStatus();
                }
            } else if (totalRechargeCount <= (rechargeCount - 1) * 10 && totalCostCount <= (costCount - 1) * 10) {
                mMoreAdapter.setLastedStatus();
            }
        }
    }
}
