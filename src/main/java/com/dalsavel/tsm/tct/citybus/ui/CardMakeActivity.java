/*
 * Shows the user's card application records. onCreate gets a LocalServicePresenter and sends a
 * "2005" query while setting up the views; receiveMsgPresenter handles the "2005" reply, filling a
 * RecyclerView through MyCardRecordAdapter when records arrive and showing the empty-state layout
 * otherwise. mQueryPending links these steps: it is set when the query goes out, cleared by the
 * reply, and read by onResume to decide whether to show the progress dialog.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.MyCardRecordAdapter;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LocalServicePresenter;
import com.dalsavel.tsm.tct.citybus.struct.ServiceRecordlistBean;
import com.dalsavel.tsm.tct.citybus.struct.VerifyRecord;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**办卡记录界面
 */
public class CardMakeActivity extends CldBaseActivity {

    private LinearLayout mLl_noRecord;
    private RecyclerView mRv_record;
    private BasePresenter basePresenter;
    private List<VerifyRecord> mTradeRecords;//存储交易数据
    /**
     * True from sending "2005" until its reply is handled.
     */
    private boolean mQueryPending;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_make);
        // The presenter must exist before initUI, which sends the query through it.
        basePresenter = PresenterManager.getPresenter(this,
                LocalServicePresenter.class);
        initUI();
    }

    private void initUI() {
        ImageView imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
        TextView title = (TextView) findViewById(R.id.title);
        ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setVisibility(View.GONE);

        TextView tv_record = (TextView) findViewById(R.id.tv_record);
        TextView tv_record2 = (TextView) findViewById(R.id.tv_record2);
        mLl_noRecord = (LinearLayout) findViewById(R.id.ll_noRecord);
        mRv_record = (RecyclerView) findViewById(R.id.rv_record);


        imbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardMakeActivity.this.finish();
            }
        });

        title.setText("办卡记录");
        tv_record.setText("未查询到相关办卡记录");
        tv_record2.setText("真的木有办卡记录赶快去办一张卡片吧~!!");

        //向presenter发送消息  查询办卡人信息 办卡记录
        Message message = getSendMessage("ui to presenter", "2005");
        // Set before sending, so a reply delivered inside sendSyncMsgPresenter still clears it and
        // onResume then skips the spinner.
        mQueryPending = true;
        basePresenter.sendSyncMsgPresenter(message);


    }


    @Override
    public void onResume() {
        super.onResume();
        //加载弹窗
        if (mQueryPending) {
            DialogUtils.ShowProgressDialog("相关记录查询中....",this);
        }
    }

    private void initAdapter() {
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String value = bundle.getString("presenter to ui");

        switch (value) {
            case "2005":
                //查询后台返回消息
                mQueryPending = false;
                String statusCode = bundle.getString("respStatus");
                String statusDescription = bundle.getString("respMsg");
                // "0" means success; a null status falls into the failure branch because the
                // literal is on the left.
                if ("0".equals(statusCode)) {
                    ArrayList<ServiceRecordlistBean> serviceRecordlist = bundle.getParcelableArrayList("serviceRecordlist");

                    // A null or empty list counts as no records and shows the empty layout.
                    if (serviceRecordlist != null && serviceRecordlist.size() > 0) {
                        //显示Recycler  隐藏背景
                        mLl_noRecord.setVisibility(View.GONE);
                        mRv_record.setVisibility(View.VISIBLE);
                        mRv_record.setLayoutManager(new LinearLayoutManager(this));
                        mRv_record.setAdapter(new MyCardRecordAdapter(this, serviceRecordlist));
                        mRv_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                    } else {
                        mLl_noRecord.setVisibility(View.VISIBLE);
                    }
                    // Dismissed on both branches, so the spinner from onResume ends whatever the
                    // outcome.
                    DialogUtils.DismissProgressDialog(this);
                } else {
                    //显示提示
                    Toast.makeText(this, statusDescription, Toast.LENGTH_SHORT).show();
                    mLl_noRecord.setVisibility(View.VISIBLE);
                    DialogUtils.DismissProgressDialog(this);
                }
                break;

        }


    }
}
