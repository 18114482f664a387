/*
 * Runs a card recharge through a Bluetooth card reader. It scans for readers, connects to the one
 * found or chosen, reads the card number and balance, and then takes one of two paths. At step 2
 * it checks the card and opens the next recharge page; at step 4 it sends the charge request and
 * shows the result or failure page. Requests go to two presenters: the device presenter handles
 * scanning, connecting and listening, and the recharge presenter handles card checks and charge
 * requests. Replies come back through receiveMsgPresenter, keyed by their "presenter to ui"
 * string, and three boolean flags decide which replies are acted on.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.blecitycard.blecitys.BleCityCompatible;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.BTAdapter;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BleDevicePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.BleRechargePresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.fenvator.cardble.core.BleBaseCityCard;
import com.fenvator.cardble.core.BleCardManager;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

/** 包名：	com.dalsavel.tsm.tct.citybus.ui
 * 接口名：	BlueRechargeActivity.java
 * 类描述：	实现蓝牙充值交互
 */
public class BlueRechargeActivity extends CldBaseActivity implements View.OnClickListener {
	/**
	 * Passed as the RECHARGE_TYPE extra when jumpChargeNext opens RechargeThreeActivity.
	 */
	public final static String RECHARGE_DEVICE = "BLUE_DEVICE";

	/**
	 * 被动充值标志位
	 */
	private boolean mRechagerStatus = true; 
	
	/**
	 * 控制发送主动充值报文唯一性的标志位
	 */
	private boolean mRechargeFlag = true; 

	/**
	 * 是否需要读取蓝牙设备卡信息
	 */
	private boolean mIsReadCard = true;  

	/**
	 * presenter管理类
	 */
	private IPresenter mIPresenter = null;  
	/**
	 * Recharge presenter: receives card checks, card verification and charge requests.
	 * mIPresenter, the device presenter, receives scan, connect and listen requests.
	 */
	private IPresenter mIBlePresenter = null; 

	private TextView mTitle = null;  
	private String mCardNum = null; // 卡号
	private String mBlance = null; // 卡余额 

	private TextView  mTvReminder = null; // 提示语
	private TextView  mTvBleminder = null; // 蓝牙提示
	private LinearLayout mLayoutTwo = null;
	private LinearLayout mLayoutFour = null;
	private ImageButton mImbtnback;
	private ImageView mIvswitch = null;

	/**
	 * These four keep their empty defaults until onNewIntent runs. After that they are null for
	 * any extra the intent lacks, because getStringExtra returns null for a missing key.
	 */
	private String mAmount = ""; // 充值金额
	private String mEncParam = ""; // 服务器反馈加密私钥数据
	private String mChannelType = ""; // 服务器反馈标签
	private String mSerialNum = ""; // 订单号
	/**
	 * Step 2 reads and checks the card before moving on; step 4 charges or reconciles. Handlers
	 * test for exactly 2 or 4, while onResume treats any value other than 4 like step 2 and
	 * onClick treats any value other than 2 like step 4.
	 */
	private int mRechagerStep = 2; // 充值步骤标志
	private ScanDeviceBean mBlueDevice = null;
	private ObjectAnimator mReadCardAnimator = null; // 读卡动画
	/**
	 * 创建蓝牙充值 界面：
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blue_recharge_two); 

		// 获取蓝牙设备管理器发现设备、连接设备
		mIPresenter = PresenterManager.getPresenter(this, BleDevicePresenter.class);
		// The device presenter gets its activity before initUI and jugementBluetooth run, because
		// the scan request is sent at the end of onCreate.
		BleDevicePresenter tempPresenter = (BleDevicePresenter) mIPresenter;
		tempPresenter.setActivity(this);

		// 获取蓝牙卡充值（交易、对账）
		mIBlePresenter = PresenterManager.getPresenter(this, BleRechargePresenter.class);

		// 初始化UI
		initUI();

		// 判断蓝牙设备状态
		jugementBluetooth();
	}

	/**
	 * 复用时，重新获取intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 接收值更新
		mRechagerStep = intent.getIntExtra("ChargeStep", 2); 
		mAmount = intent.getStringExtra("amount");
		mEncParam = intent.getStringExtra("encParam");
		mChannelType = intent.getStringExtra("channelType"); 
		mSerialNum = intent.getStringExtra("serialNum");

	}

	/**
	 * 初始化TextView、ImageView和动画
	 */
	private void initUI() {
		mTitle = (TextView) findViewById(R.id.title);
		mLayoutFour = (LinearLayout) findViewById(R.id.ll_four);
		mLayoutTwo = (LinearLayout) findViewById(R.id.ll_two);
		mTvBleminder  = (TextView) findViewById(R.id.ble_reminder);
		mTvReminder = (TextView) findViewById(R.id.tv_reminder);
		mIvswitch = (ImageView) findViewById(R.id.iv_switch);

		mImbtnback = (ImageButton) findViewById(R.id.imbtn_back);
		ImageView iv_read_card_anim = (ImageView) findViewById(R.id.iv_read_card_anim);
		ImageView iv_card = (ImageView) findViewById(R.id.iv_card);

		iv_card.setOnClickListener(this);
		mImbtnback.setOnClickListener(this);

		mIvswitch.setOnClickListener(this);
		mTitle.setText("读卡器充值");

		mIvswitch.setImageResource(R.mipmap.bluetoothquery);

		// 开启刷新动画
		float curTranslationX = iv_read_card_anim.getTranslationX() + 100.0F;
		ObjectAnimator animator = ObjectAnimator.ofFloat(iv_read_card_anim, "translationX", curTranslationX,
				10.0F, curTranslationX);
		animator.setDuration(2200);
		animator.setRepeatCount(Integer.MAX_VALUE);
		animator.setRepeatMode(ObjectAnimator.RESTART);
		animator.start();
		mReadCardAnimator = animator;
	}

	/**
	 * 判断蓝牙状态
	 */
	private void jugementBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// A null default adapter means the device has no Bluetooth, so the activity closes without
		// scanning.
		if (bluetoothAdapter == null) {

			Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Only the reminder text depends on whether Bluetooth is on; the scan request is sent
			// either way.
			if (!bluetoothAdapter.isEnabled()) {
				mTvReminder.setText(getResources().getString(R.string.ble_reminder2));
			} else {
				mTvReminder.setText(getResources().getString(R.string.ble_reminder));
			}

			// 开始扫描蓝牙设备
			Message msg = getSendMessage("ui to presenter", "blue_devices_scan");
			mIPresenter.sendSyncMsgPresenter(msg);
		}
	}

	/**
	 * 接受被动响应，并通过TextView、ImageView显示
	 */
	@Override
	public void receiveMsgPresenter(Message msg) {

		if (!mRechagerStatus) {
			// 不在前台时不处理响应
		} else {
			Bundle bundle = msg.getData();
			/*
		    * 获取表示是否跳转至下一页的字符串对象
		    */
			String value = bundle.getString("presenter to ui");

			// A Java switch on a null String throws, so every reply must carry the "presenter to
			// ui" key.
			switch (value) {
			case "blue_devices_scan_outtime": {
				showDialog("超时",getResources().getString(R.string.charge_reminder15));
			}
			break;

			case "blue_devices_list": {
				// 扫描蓝牙设备显示
				scanBlueDevicesDisplay(msg);
			}
			break;

			case "blue_devices_readcard": {
				// 读卡器连接提示
				if (mBlueDevice != null) {
					// mBlueDevice is set only when a device is chosen in scanBlueDevicesDisplay.
					// If it is still null, the connect notice is skipped.
					String deviceName = mBlueDevice.getDevice().getName();
					// Falls back to a generic label when the reader reports no name or the literal
					// text "null".
					if (deviceName == null || deviceName.equals("null")) {
						deviceName = "蓝牙设备";
					}

					mTvBleminder.setText(deviceName + "已连接");
					mTvReminder.setText(getResources().getString(R.string.ble_reminder1));
				}
			}
			break;

			case "blue_devices_init_sucess": {
				// 初始化蓝牙设备成功 ：第一次初始化时，读取蓝牙卡信息
				if (mIsReadCard) {
					String share_blance = null; // 卡余额

					String[] keys = new String[]{"card_blance", "card_num"};
					BleBaseCityCard baseCityCard = BleCardManager.getBaseCityBleCard();

					// Without a base city card, mCardNum and mBlance keep whatever values they
					// held before.
					if (null != baseCityCard) {
						Bundle bundleCard = getBleCardInfo(keys);
						share_blance = bundleCard.getString("card_blance");
                        mCardNum = bundleCard.getString("card_num");

						mBlance = ((BleCityCompatible) baseCityCard).getCardBalance(share_blance);
					}

					// Step 4 goes straight to the charge request. Step 2 asks the recharge
					// presenter to check the card. Any other step only reads the card.
					if (mRechagerStep == 4) {
						//进行对账
						sendChargeSyncMsgPresenter();

						mTvReminder.setText(getResources().getString(R.string.ble_reminder3));
					} else if (mRechagerStep == 2) {
						// 检查入网卡
						Message msgCity = getSendMessage("ui to presenter", "ver_check_city_card");
						mIBlePresenter.sendSyncMsgPresenter(msgCity);

						mTvReminder.setText(getResources().getString(R.string.charge_reminder2));
					}

					// Reading stops only when both values were obtained; otherwise the next
					// init-success message reads the card again.
					if (mCardNum != null && mBlance != null) {
						// 停止
						mIsReadCard = false;
					}
				}
			}
			break;

			case "blue_devices_failed": {
				// 重新读卡
				mIsReadCard = true;
				mTvReminder.setText(getResources().getString(R.string.charge_reminder6));
			}
			break;

			case "blue_devices_disconnect": {

				mIsReadCard = true;
				mTvBleminder.setText("读卡器设备已断开！");

				// 重新扫描蓝牙设备
				Message msgScan = getSendMessage("ui to presenter", "blue_devices_scan");
				mIPresenter.sendSyncMsgPresenter(msgScan);

				mTvReminder.setText(getResources().getString(R.string.ble_reminder));
			}
			break;

			case "ver_check_grap_reocder": {
				// At step 4, sendChargeSyncMsgPresenter does nothing if a request was already
				// sent. At step 2 this reply's bundle must carry card_num and card_blance for
				// jumpChargeNext.
				if (mRechagerStep == 4) {

					// 进行对账
					sendChargeSyncMsgPresenter();

				} else if (mRechagerStep == 2) {
					jumpChargeNext(bundle);
				}
			}
			break;

			case "charge_request": {
				// 充值响应： 成功、不成功、失败
				String respStatus = bundle.getString("respStatus");
				String StatusDescription = bundle.getString("respMsg");

				DialogUtils.DismissProgressDialog(this);
				Toast.makeText(getApplicationContext(), StatusDescription, Toast.LENGTH_SHORT).show();

				if ("0".equals(respStatus)) {
					// 成功
					DialogUtils.DismissProgressDialog(this);

					Intent intent = new Intent(this, RechargeResultActivity.class);
					intent.putExtra("old_balance", bundle.getString("prebalance"));
					intent.putExtra("new_balance", bundle.getString("balance"));
					intent.putExtra("cardnum", bundle.getString("cardnum"));
					startActivity(intent);
					finish();
				} else if ("3".equals(respStatus)) {
					startRecharegeFailed(bundle, "");
				} else if ("5".equals(respStatus)) {
					// 交易频繁
					DialogUtils.DismissProgressDialog(this);
					startRecharegeFailed(bundle, "交易过于频繁，请稍后重试!");
				} else if ("4".equals(respStatus)) {
					DialogUtils.DismissProgressDialog(this);
					mTvReminder.setText(getResources().getString(R.string.charge_reminder11));

					startRecharegeFailed(bundle, getResources().getString(R.string.charge_reminder11));
				} else if ("8".equals(respStatus) || "9".equals(respStatus)) {
					DialogUtils.DismissProgressDialog(this);

					startRecharegeFailed(bundle, StatusDescription);

				} else {
					mTvReminder.setText(getResources().getString(R.string.charge_reminder7));

					mRechargeFlag = true;
					mIsReadCard = true;
					// 配置失败交互页面信息
					startRecharegeFailed(bundle, "");
				}
			}
			break;

			case "1011": {

				// Both 1011 and 1012 need a respStatus entry, since equals is called on it
				// directly. On "0" they move on to card verification; otherwise the reminder
				// dialog closes the page when confirmed.
				if (bundle.getString("respStatus").equals("0")) {
					// 进行卡认证
					Message msgVertify = getSendMessage("ui to presenter", "ver_check_card_vertify");
					mIBlePresenter.sendSyncMsgPresenter(msgVertify);
				} else {
					mTvReminder.setText(getResources().getString(R.string.charge_reminder14));
					showDialogReminder(getResources().getString(R.string.charge_reminder14));
				}
			}
			break;

			case "1012": {
				if (bundle.getString("respStatus").equals("0")) {
					// 进行卡认证
					Message msgVertify = getSendMessage("ui to presenter", "ver_check_card_vertify");
					mIBlePresenter.sendSyncMsgPresenter(msgVertify);
				} else {
					mTvReminder.setText(getResources().getString(R.string.charge_reminder13));
					showDialogReminder(getResources().getString(R.string.charge_reminder13));
				}
			}
			break;

			case "ver_check_city_card_error": {
				showDialogReminder(bundle.getString("checkresult"));
				// The check error stops further card reads so the reminder stays until the user
				// confirms it.
				mIsReadCard = false;
			}
			break;

			case "request_net_exception": {
				// 网络请求异常显示
				String errorCode = bundle.getString("requestid");
				// requestid names the request that failed. For 1010, step 4 retries the charge,
				// while step 2 fetches card info with a call that returns its bundle and only
				// continues when that bundle is non-null.
				switch (errorCode) {
				case "1010": {
					if (mRechagerStep == 4) {
						// 进行对账
						sendChargeSyncMsgPresenter();
					} else if (mRechagerStep == 2) {
						// 获取卡信息
						Message msgInfo = getSendMessage("ui to presenter", "ver_card_info");
						Bundle bundleInfo = (Bundle) mIBlePresenter.sendMsgPresenter(msgInfo);
						if (bundleInfo != null) {
							jumpChargeNext(bundleInfo);
						}
					}
				}
				break;

				case "1005": {
					// 对账异常
					mTvReminder.setText(getResources().getString(R.string.charge_reminder8));
					// Re-arms the charge request so another reconcile can be sent after this
					// failure.
					mRechargeFlag = true;
					// 配置失败交互页面信息
					startRecharegeFailed(bundle, getResources().getString(R.string.charge_reminder8));
					DialogUtils.DismissProgressDialog(this);
				}
				break;

				case "1011": {
					if (mRechagerStep == 2) {
						mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
						mIsReadCard = true;
					}
				}
				break;

				case "1012":{
					if (mRechagerStep == 2) {
						mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
						mIsReadCard = true;
					}
				}
				default: {}
				}
			}
			break;

			default: {}
			}
		}
	}

	/**
	 * 扫描蓝牙设备显示
	 */
	private void scanBlueDevicesDisplay(Message msg) {
		if (null != msg.obj) {
			final BTAdapter btAdapter = (BTAdapter) msg.obj;
			// msg.obj must be a BTAdapter. More than one device opens a chooser on the UI thread,
			// one device connects at once, and zero devices does nothing. The chooser's cancel
			// button closes the page.
			if (btAdapter.getCount() > 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final String[] devices = btAdapter.getDeviceName();
						new AlertDialog.Builder(BlueRechargeActivity.this).setTitle("请选择蓝牙设备").setIcon(android.R.drawable.arrow_down_float)
						.setSingleChoiceItems(devices, 0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The choice is stored before the connect request so the
								// blue_devices_readcard handler can show this device's name.
								BlueRechargeActivity.this.mBlueDevice = btAdapter.getItem(which);

								// 发送进行连接和开启轮询的消息
								Message msg = getSendMessage("ui to presenter", "blue_devices_connect");
								msg.obj = mBlueDevice;
								mIPresenter.sendMsgPresenter(msg);

								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								BlueRechargeActivity.this.finish();
							}
						}).show();

					}
				});
			} else if (btAdapter.getCount() == 1) {
				// 注意操作次序
				mBlueDevice = btAdapter.getItem(0);

				// 发送进行连接和开启轮询的消息
				Message msgConnect = getSendMessage("ui to presenter", "blue_devices_connect");
				// mBlueDevice must be assigned before the connect request is sent, since the
				// readcard reply reads it.
				msgConnect.obj = mBlueDevice;
				mIPresenter.sendMsgPresenter(msgConnect);
			}
		}
	}

	/**
	 * 显示充值失败交互页面
	 */
	private void startRecharegeFailed(Bundle bundle, String result) {
		// 交易模式处理                 
		 mChannelType = "FFFF";

		// 重新开始轮询
		Message msg = getSendMessage("ui to presenter", "blue_devices_start_listen");
		// Listening restarts before the failure page opens. The channel type was just replaced by
		// a fixed value, which any later charge request carries until onNewIntent supplies a new
		// one.
		mIPresenter.sendSyncMsgPresenter(msg);

		// 失败页面跳转
		Intent intent = new Intent(this, RechargeFailActivity.class);
		intent.putExtra("type", "blue");
		intent.putExtra("charge_balance", mAmount);
		intent.putExtra("fail_msg", result);
		intent.putExtra("cardnum", bundle.getString("cardnum"));
		startActivity(intent);

		// 不能读判断卡是否存在：应终止之前的操作
		mIsReadCard = false;
		// Replies are ignored from here until onResume, so nothing more happens while the failure
		// page is in front.
		mRechagerStatus = false;
	}

	/**
	 * Confirming the message closes this activity as well as the dialog.
	 */
	private void showDialogReminder(String data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(data);
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BlueRechargeActivity.this.finish();
			}
		});
		builder.show();
	}

	/**
	 * Same as showDialogReminder but with a caller-given title; used for the scan timeout.
	 */
	private void showDialog(String title  , String data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(data);
		builder.setTitle(title);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BlueRechargeActivity.this.finish();
			}
		});
		builder.show();
	}

	/**
	 * 进行卡扣款对账
	 */
	private void sendChargeSyncMsgPresenter() {
		// Listening is stopped and the progress dialog shown before the request goes out. The
		// dialog is dismissed by the charge_request reply or by the 1005 network-error branch.
		if (mRechargeFlag) {
			// 进入充值阶段，获取卡号、余额，向服务器请求充值
			Message msg = getSendMessage("ui to presenter", "blue_devices_stop_listen");
			mIPresenter.sendSyncMsgPresenter(msg);

			DialogUtils.ShowProgressDialog(getResources().getString(R.string.card_reminder1), this);

			// 请求服务器对账
			Message msgCharge = getSendMessage("ui to presenter", "charge_request");
			// The charge parameters are written into the message's own data bundle, alongside the
			// tag set by getSendMessage.
			Bundle bundle = msgCharge.getData();

			bundle.putString("amount", mAmount);
			bundle.putString("encParam", mEncParam);
			bundle.putString("channelType", mChannelType);
			bundle.putString("serialNum", mSerialNum);
			mIBlePresenter.sendSyncMsgPresenter(msgCharge);

			// 屏蔽主动发送过程
			mRechargeFlag = false;
		}
	}

	/**
	 * Converts the raw card_blance through the card's getCardBalance and opens
	 * RechargeThreeActivity only when both card number and converted balance are non-empty. For
	 * example, card_num "" shows reminder 10 and stays on this page.
	 */
	private void jumpChargeNext(Bundle bundle)   {
		mCardNum = bundle.getString("card_num");
		String  preBalance = bundle.getString("card_blance");
		BleBaseCityCard card = getBleBaseCityCard();
		mBlance = card != null ? ((BleCityCompatible) card).getCardBalance(preBalance) : null;
		
		if( mCardNum != null   &&   mBlance != null
			&& mCardNum.length() >= 1
		    && mBlance.length() >= 1 ){
			Intent intent = new Intent(this, RechargeThreeActivity.class);
			intent.putExtra("CARD_NUM", mCardNum);
			intent.putExtra("CARD_BALANCE", mBlance);
			intent.putExtra("CARD_PREBALANCE", preBalance);
			intent.putExtra("RECHARGE_TYPE", RECHARGE_DEVICE);
			startActivity(intent);
		}else{
			mTvReminder.setText(getResources().getString(R.string.charge_reminder10));
		}
	}
	
	/**
	 * 重新回到前台 或第一次进入，唤醒读卡过程
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Re-enables reply handling and card reading every time the page comes to the front,
		// including the first start.
		mRechagerStatus = true;
		mIsReadCard = true;

		if (mRechagerStep == 4) {
			mLayoutTwo.setVisibility(View.GONE);
			mLayoutFour.setVisibility(View.VISIBLE);
			mIvswitch.setImageResource(R.mipmap.tui);
		} else {
			mLayoutTwo.setVisibility(View.VISIBLE);
			mLayoutFour.setVisibility(View.GONE);
			mIvswitch.setImageResource(R.mipmap.bluetoothquery);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbtn_back:

			finish();
			break;
		case R.id.iv_switch:
			// 转至蓝牙设置和退款页面
			if (mRechagerStep == 2) {
				Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, RefundRecordActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 不在前台时停止处理响应
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Replies that arrive while the page is hidden are dropped rather than queued.
		mRechagerStatus = false;
	}

	/**
	 * activity销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//此处退出需要关闭monitor任务
		mIPresenter.onPresenterDestroy();
		if (mReadCardAnimator != null) {
			mReadCardAnimator.cancel();
		}
	}

}
