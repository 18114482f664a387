/*
 * Shows two recharge-record lists inside the RechargeRecordActivity it attaches to, both fetched
 * through a BdRechargePresenter with Bundle messages. On view creation it sends request "3025"
 * (rectype 1) and then "3025-1" (rectype 3 with a page number). receiveMsgPresenter passes both
 * replies to disposResponse, which tells them apart by the reply object's class. A Struct_BdRecord
 * reply fills the top list in one go, while each Struct_AlreadyBdRecord reply is appended to
 * listRecord as one page, with rechargeCount and next tracking paging. loadMoreData, the adapter's
 * load-more callback, requests the next page only while next is "0", and tapping a row in either
 * list opens BdDetailsActivity with that row's fields.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.LoadMoreScrollListener;
import com.dalsavel.tsm.tct.citybus.adapter.MyBDRecordAdapter;
import com.dalsavel.tsm.tct.citybus.adapter.MyBdNoRecordAdapter;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BdRechargePresenter;
import com.dalsavel.tsm.tct.citybus.struct.RechargeDetaiListBean;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AlreadyBdRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRecord;
import com.dalsavel.tsm.tct.citybus.ui.BdDetailsActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeRecordActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class BDRecordFragment extends Fragment implements IView, MyBDRecordAdapter.LoadMoreListener {
    /**
     * Set in onAttach by casting the context, so attaching to any other activity throws
     * ClassCastException; used as the Context for dialogs, adapters and intents.
     */
    RechargeRecordActivity activity;
    private EditText mEdt_BindCardNum;
    private Button mBtn_Query;

    private View view = null;
    private IPresenter mBasePresenter = null;
    private TextView mNobdrecord;
    private RecyclerView mRvnobdrecord;
    private RecyclerView mRvbdrecord;
    private MyBDRecordAdapter myBDRecordAdapter;
    private TextView mBdrecord;
    /**
     * Accumulates every page of "3025-1" results in arrival order; bottom-list row clicks index
     * into it by adapter position.
     */
    private List<RechargeDetaiListBean> listRecord = new ArrayList<>();
    /**
     * Page number sent with the next "3025-1" request; it starts at 1 and grows by one only after
     * a page arrives with at least one record.
     */
    private int rechargeCount = 1;
    /**
     * Paging flag copied from the last non-empty page reply; loadMoreData asks for another page
     * only while it is "0", and an empty page sets it to "1".
     */
    private String next;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (RechargeRecordActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bdrecord, container, false);
        // The presenter is obtained before initView because initView sends its requests through
        // it.
        mBasePresenter = PresenterManager.getPresenter(this, BdRechargePresenter.class);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mBdrecord = view.findViewById(R.id.tv_bdrecord);
        mNobdrecord = view.findViewById(R.id.tv_nobdrecord);
        mRvnobdrecord = view.findViewById(R.id.rv_nobdrecord);
        mRvbdrecord = view.findViewById(R.id.rv_bdrecord);

        // The "ui to presenter" value is the request code that receiveMsgPresenter matches against
        // "presenter to ui" in the reply.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("ui to presenter", "3025");
        bundle.putString("rectype", "1");
        msg.setData(bundle);
        // A progress dialog is shown for each request, and receiveMsgPresenter dismisses it on
        // each reply.
        DialogUtils.ShowProgressDialog("查询中", activity);
        mBasePresenter.sendSyncMsgPresenter(msg);//发送消息

        // The adapter takes this fragment as its LoadMoreListener and starts on the still-empty
        // listRecord; pages are pushed in later through refreshList.
        myBDRecordAdapter = new MyBDRecordAdapter(activity, this, listRecord);
        myBDRecordAdapter.setOnItemClickListener(new MyBDRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转
                Intent intent = new Intent(activity, BdDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("actionno", listRecord.get(position).actionno);
                bundle.putString("cardno", listRecord.get(position).cardno);
                bundle.putString("rechargeDateTime", listRecord.get(position).rechargeDateTime);
                bundle.putString("state", listRecord.get(position).state);
                bundle.putString("amt", listRecord.get(position).amt);
                // rechargetype "3" matches the rectype used to fetch this list; clicks in the top
                // list send "1" instead.
                bundle.putString("rechargetype", "3");
                bundle.putString("cardName", listRecord.get(position).cardName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        int size = listRecord.size();
        Log.e("test", "" + size);
        mRvbdrecord.setLayoutManager(new LinearLayoutManager(activity));
        mRvbdrecord.setAdapter(myBDRecordAdapter);
        mRvbdrecord.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // Only the paged list gets the load-more scroll listener, because the top list is filled
        // by a single reply.
        mRvbdrecord.setOnScrollListener(new LoadMoreScrollListener(mRvbdrecord));
        //已绑定记录
        getBdRecord();

    }

    /**
     * Asks for page rechargeCount of rectype 3 without changing the counter, so a second call
     * before a successful reply asks for the same page again.
     */
    private void getBdRecord() {
        Message msg1 = Message.obtain();
        Bundle bundle1 = new Bundle();
        bundle1.putString("ui to presenter", "3025-1");
        bundle1.putString("rectype", "3");
        bundle1.putString("pageNum", String.valueOf(rechargeCount));
        msg1.setData(bundle1);
        DialogUtils.ShowProgressDialog("查询中", activity);
        mBasePresenter.sendSyncMsgPresenter(msg1);//发送消息
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        // Dismissed before the switch, so the dialog closes even when the code matches neither
        // case.
        DialogUtils.DismissProgressDialog(activity);
        String value = msg.getData().getString("presenter to ui");
        // Both codes go to disposResponse, which uses the reply object's class rather than this
        // code to choose which list to fill.
        switch (value) {
            case "3025":
                disposResponse(msg.obj);
                break;
            case "3025-1":
                disposResponse(msg.obj);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing so it does not outlive the fragment.
        DialogUtils.DismissProgressDialog(activity);
    }

    private void disposResponse(Object object) {
        if (object != null) {
            if (object instanceof Struct_BdRecord) {
                Struct_BdRecord response = (Struct_BdRecord) object;
                // "0" means success; any other status hides both top views and shows the reply's
                // respMsg as a toast.
                if ("0".equals(response.respStatus)) {
                    if (null != response.rechargeDetaiList && response.rechargeDetaiList.size() > 0) {
                        mNobdrecord.setVisibility(View.VISIBLE);
                        mRvnobdrecord.setVisibility(View.VISIBLE);
                        final List<RechargeDetaiListBean> rechargeDetaiList = response.rechargeDetaiList;
                        // Each successful non-empty reply sets a new layout manager, another
                        // divider and a fresh adapter; the click handler indexes the final list
                        // captured here.
                        mRvnobdrecord.setLayoutManager(new LinearLayoutManager(activity));
                        final MyBdNoRecordAdapter myBDRecordAdapter = new MyBdNoRecordAdapter(activity, rechargeDetaiList);
                        mRvnobdrecord.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                        mRvnobdrecord.setAdapter(myBDRecordAdapter);
                        myBDRecordAdapter.setOnItemClickListener(new MyBdNoRecordAdapter.OnItemClickListener(){
                            @Override
                            public void onItemClick(View view, int position) {
                                RechargeDetaiListBean rechargeDetaiListBean = rechargeDetaiList.get(position);
                                //跳转
                                Intent intent = new Intent(activity, BdDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("actionno", rechargeDetaiListBean.actionno);
                                bundle.putString("cardno", rechargeDetaiListBean.cardno);
                                bundle.putString("rechargeDateTime", rechargeDetaiListBean.rechargeDateTime);
                                bundle.putString("state", rechargeDetaiListBean.state);
                                bundle.putString("amt", rechargeDetaiListBean.amt);
                                bundle.putString("rechargetype", "1");
                                bundle.putString("cardName", rechargeDetaiListBean.cardName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        mNobdrecord.setVisibility(View.GONE);
                        mRvnobdrecord.setVisibility(View.GONE);
                    }
                } else {
                    mNobdrecord.setVisibility(View.GONE);
                    mRvnobdrecord.setVisibility(View.GONE);
                    Toast.makeText(activity, response.respMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Checked outside the null test above; instanceof is false for null, so a null reply
        // reaches neither branch.
        if (object instanceof Struct_AlreadyBdRecord) {
            final Struct_AlreadyBdRecord itemEntity = (Struct_AlreadyBdRecord) object;
            if (itemEntity.respStatus.equals("0")) {
                if (null != itemEntity.rechargeDetaiList && itemEntity.rechargeDetaiList.size() > 0) {
                    next = itemEntity.next;
                    List<RechargeDetaiListBean> rechargeDetaiList = itemEntity.rechargeDetaiList;
                    // Example with ten records per page: the first reply makes listRecord 10 long
                    // and rechargeCount 2, the second makes it 20 and rechargeCount 3.
                    listRecord.addAll(rechargeDetaiList);
                    myBDRecordAdapter.refreshList(listRecord);
                    rechargeCount++;
                } else {
                    // An empty page ends paging: next becomes "1", so later loadMoreData calls
                    // only mark the list as finished.
                    next = "1";
                }
            } else {
                Toast.makeText(activity, itemEntity.respMsg, Toast.LENGTH_SHORT).show();
                // A failed page clears only the loading flag, so a later scroll retries with the
                // same page number and next value.
                myBDRecordAdapter.setLoading(false);
            }
        }
    }

    @Override
    public void loadMoreData() {
        // The adapter's loading flag blocks overlapping calls; it is set here before deciding
        // whether to fetch or finish.
        if (!myBDRecordAdapter.isLoading()) {
            myBDRecordAdapter.setLoading(true);
            // Only "0" fetches the next page; "1" and any other value mark the list as having
            // reached its end.
            if (next.equals("0")) {
                getBdRecord();
            } else if (next.equals("1")) {
                myBDRecordAdapter.setLastedStatus();
            } else {
                myBDRecordAdapter.setLastedStatus();
            }

        }
    }
}
