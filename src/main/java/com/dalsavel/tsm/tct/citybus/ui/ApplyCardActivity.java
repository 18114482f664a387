/*
 * Card-services menu: a grid filled by MyGridAdapter and three text links each log a Umeng
 * analytics event with a fixed code and then open the matching screen, while the back bar finishes
 * the activity. Nothing is sent to a presenter, so receiveMsgPresenter is empty.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.widget.MyGridAdapter;
import com.dalsavel.tsm.tct.citybus.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

public class ApplyCardActivity extends CldBaseActivity implements View.OnClickListener{
	private MyGridView mGridview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_card);
		initUI();
	}

	@Override
	protected int getStatusColors() {
		return R.color.transparent;
	}
	private void initUI(){
		TextView tv_makeCard = (TextView) findViewById(R.id.tv_makeCard);
		TextView tv_reportLoss = (TextView) findViewById(R.id.tv_reportLoss);
		TextView tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// All three links go to onClick, which tells them apart by view id.
		tv_makeCard.setOnClickListener(this);
		tv_recharge.setOnClickListener(this);
		tv_reportLoss.setOnClickListener(this);
		mGridview = (MyGridView) findViewById(R.id.gridview);
		mGridview.setAdapter(new MyGridAdapter(this));
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the adapter's order; 0 to 3 each log an event and then start an
				// activity, and any other position does nothing.
				switch (position){
					case 0://办理市民卡
						MobclickAgent.onEvent(ApplyCardActivity.this, "003");
						// Declared in case 0 and reassigned in later cases because all cases share
						// one switch scope.
						Intent intent = new Intent(ApplyCardActivity.this, GeneralCardAManageActivity.class);
						startActivity(intent);
						break;
					case 1://修改市民卡信息
						MobclickAgent.onEvent(ApplyCardActivity.this, "004");
						intent = new Intent(ApplyCardActivity.this, DevelopingActivity.class);
						startActivity(intent);
						break;
					case 2://市民卡申报
						MobclickAgent.onEvent(ApplyCardActivity.this, "005");
						intent = new Intent(ApplyCardActivity.this, CardReportActivity.class);
						startActivity(intent);
						break;
					case 3://市民卡挂失解挂
						MobclickAgent.onEvent(ApplyCardActivity.this, "006");
						intent = new Intent(ApplyCardActivity.this, ReportLossActivity.class);
						startActivity(intent);
						break;
				}
			}
		});

	}
	@Override
	public void receiveMsgPresenter(Message msg) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_makeCard://制卡进度
				// Event codes 007 to 009 continue the grid's 003 to 006 series.
				MobclickAgent.onEvent(this, "007");
				// Same shared-scope pattern as the grid listener: intent is declared here and
				// reused in the cases below.
				Intent intent = new Intent(this, CardMakeActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_reportLoss://挂失记录

				MobclickAgent.onEvent(this, "008");
				intent = new Intent(this, ReportLossRecordActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_recharge://充值记录
				MobclickAgent.onEvent(this, "009");
				intent = new Intent(this, RechargeOneActivity.class);
				startActivity(intent);
				break;

		}
	}
}
