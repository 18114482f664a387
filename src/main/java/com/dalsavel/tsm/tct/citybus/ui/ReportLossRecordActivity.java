/*
 * Shows the user's card-loss records. When the screen is created it sends a "2006" query through
 * LocalServicePresenter and marks the query as pending, and onResume shows a progress dialog while
 * that flag is set. The "2006" reply clears the flag and either fills the RecyclerView with
 * MyCardRecordAdapter or shows the no-record view, which is also used when the query fails.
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
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 类 描述： 卡片补办记录页面
 */
public class ReportLossRecordActivity extends CldBaseActivity  {
	private BasePresenter basePresenter;
	private LinearLayout ll_noRecord;
	private RecyclerView rv_record;
	/**
	 * True from the moment the query is sent until its reply arrives.
	 */
	private boolean mQueryPending;
	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_make);
		basePresenter = PresenterManager .getPresenter(this, LocalServicePresenter.class);
		initUI();
	}
	 private void initUI() {
		 ImageView imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
		 TextView title = (TextView) findViewById(R.id.title);
		 ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);

		 iv_switch.setVisibility(View.GONE);
		 imbtn_back.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 finish();
			 }
		 });
		 title.setText("挂失记录");
		 ll_noRecord = (LinearLayout) findViewById(R.id.ll_noRecord);
		 rv_record = (RecyclerView) findViewById(R.id.rv_record);
		 Message message = getSendMessage("ui to presenter", "2006");
		 // The flag is set before the request, so a reply delivered during sendSyncMsgPresenter
		 // still clears it and onResume then shows no dialog.
		 mQueryPending = true;
		 basePresenter.sendSyncMsgPresenter(message);
	 }

	 @Override
	 public void onResume() {
		 super.onResume();
		 // The dialog is shown on resume only while the query is pending. It is dismissed in both
		 // branches of the "2006" result.
		 if (mQueryPending) {
			 DialogUtils.ShowProgressDialog("相关记录查询中....", ReportLossRecordActivity.this);
		 }
	 }

	 @Override
	 public void receiveMsgPresenter(Message msg) {
		 Bundle bundle = msg.getData();
		 switch (bundle.getString("presenter to ui")) {
			 case "2006":
				 // Cleared first, so a later onResume will not show the dialog again.
				 mQueryPending = false;
				 String statusCode = bundle.getString("respStatus");
				 String statusDescription = bundle.getString("respMsg");
				 if ("0".equals(statusCode)) {
					 ArrayList<ServiceRecordlistBean> serviceRecordlist = bundle.getParcelableArrayList("serviceRecordlist");
					 // A missing list and an empty list both fall through to the no-record view.
					 if(serviceRecordlist!=null && serviceRecordlist.size()>0){
						 ll_noRecord.setVisibility(View.GONE);
						 rv_record.setVisibility(View.VISIBLE);
						 rv_record.setLayoutManager(new LinearLayoutManager(ReportLossRecordActivity.this));
						 // The adapter is built from the list in the reply; the layout manager and
						 // divider are attached here, not in initUI.
						 MyCardRecordAdapter adapter = new MyCardRecordAdapter(ReportLossRecordActivity.this,serviceRecordlist);
						 rv_record.setAdapter(adapter);
						 rv_record.addItemDecoration(new DividerItemDecoration(ReportLossRecordActivity.this, DividerItemDecoration.VERTICAL));
					 }else{
						 ll_noRecord.setVisibility(View.VISIBLE);
					 }
					 DialogUtils.DismissProgressDialog(ReportLossRecordActivity.this);
				 } else {
					 Toast.makeText(ReportLossRecordActivity.this, statusDescription, Toast.LENGTH_SHORT).show();
					 ll_noRecord.setVisibility(View.VISIBLE);
					 DialogUtils.DismissProgressDialog(ReportLossRecordActivity.this);
				 }
				 break;
		}

	}

}
