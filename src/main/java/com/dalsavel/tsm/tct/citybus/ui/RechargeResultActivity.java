/*
 * Shows the outcome of a card recharge. For a "QR" recharge it takes the amount, card number and
 * time from the intent extras. It then sends message code "3001" to the presenter and shows a
 * progress dialog; receiveMsgPresenter closes the dialog and fills in or hides the balance line
 * when the reply arrives. Other recharges take the old and new balances and the card number from
 * the extras and stamp the local time. The back key and the back button both open MainActivity.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeResultActivity extends BaseInterceptActivity {

	private TextView mTvPreBalance = null;
	private TextView mTvBalance = null;
	private TextView mTvCardNum = null;
	private TextView mTvTime = null;
	private BasePresenter mPresenter;

	@Override
	public void receiveMsgPresenter(Message msg) {
		
		Bundle bundle = msg.getData();
		// The reply's code arrives under "presenter to ui"; it matches the code sent in
		// getBalance.
		String presenter_TO_UI = bundle.getString("presenter to ui");
		
		switch (presenter_TO_UI) {
		// 余额查询结果
		case "3001":
			
			DialogUtils.DismissProgressDialog(RechargeResultActivity.this);
			
			String respStatus = bundle.getString("respStatus");
			// Only status "0" caches and shows the amount. Any other status hides the balance
			// line, so the screen shows no balance at all.
			if (respStatus.equals("0")) {
				String amt = bundle.getString("amt");
				mCacheHelper.cacheString("amt", amt);
				mTvBalance.setText("当前余额 : " + amt+"元");
            } else {
                mTvBalance.setVisibility(View.GONE);
            }
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recharge_result);
		
		initUI();
	}

	private void initUI() {
		initTitleView();
		
		mTvPreBalance = (TextView) findViewById(R.id.tv_result_prebalance);
		mTvBalance = (TextView) findViewById(R.id.tv_result_balance);
		mTvCardNum = (TextView) findViewById(R.id.tv_result_cardnum);
		mTvTime = (TextView) findViewById(R.id.tv_result_time);
		mTitle.setText("卡片充值");
		mIvSwitch.setVisibility(View.GONE);

		Button bt_invoice = (Button) findViewById(R.id.bt_invoice);
		Button bt_trading_record = (Button) findViewById(R.id.bt_trading_record);

		bt_invoice.setOnClickListener(this);
		bt_trading_record.setOnClickListener(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// The QR extras carry no balance, so it is requested from the presenter. Until the reply
		// arrives, mTvBalance keeps whatever text the layout gives it.
		if ("QR".equals(bundle.getString("type"))) {
			getBalance();
			mTvPreBalance.setText("充值金额 : " + bundle.getString("amount")+"元");
			mTvCardNum.setText("充值卡号 : " + bundle.getString("cardno"));
			mTvTime.setText("交易时间 : " + bundle.getString("opertime"));
		} else {
			String balance = intent.getStringExtra("new_balance");
			String prebalance = intent.getStringExtra("old_balance");
			String cardnum = intent.getStringExtra("cardnum");
			// A literal "null" string is handled the same as a missing extra.
			if (cardnum == null || cardnum.equals("null")) {
				cardnum = "获取卡号失败";
			}
			if (balance == null || balance.equals("null")) {
				balance = "获取金额失败";
			}
			// prebalance gets no such check, so a missing extra shows as "null".
			mTvPreBalance.setText("充前余额 : " + prebalance);
			mTvBalance.setText("当前余额 : " + balance);
			mTvCardNum.setText("充值卡号 : " + cardnum);
			mTvTime.setText("交易时间 : " + getCurrentTime());
		}
	}
	
	/**
	 * 网络请求获取账户余额，用于充值完成时实时显示余额
	 */
	private void getBalance() {
		mPresenter = PresenterManager.getPresenter(RechargeResultActivity.this, 
				LoginActivityPresenter.class);
		// 发送消息给presenter
		Message msg = getSendMessage("ui to presenter", "3001");
		mPresenter.sendSyncMsgPresenter(msg);

		// The dialog shown here is dismissed only by the "3001" branch of receiveMsgPresenter.
		DialogUtils.ShowProgressDialog("请求中", RechargeResultActivity.this);
	}

	private String getCurrentTime() {
		// The pattern has three spaces between the date and the time.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image button starts MainActivity rather than finishing this screen, matching
		// the back-key handling in onKeyDown.
		case R.id.imbtn_back:
			Intent intent = new Intent(RechargeResultActivity.this,
					MainActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_invoice:
			Intent intentSendMail = new Intent(RechargeResultActivity.this,
					SendMailActivity.class);
			startActivity(intentSendMail);
			break;
		case R.id.bt_trading_record:
			Intent main = new Intent(RechargeResultActivity.this,
					TradeRecordActivity.class);
			startActivity(main);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Returning true consumes the back key, so the default finish never runs and MainActivity
		// is started instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RechargeResultActivity.this,
					MainActivity.class);
			startActivity(intent);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
