/*
 * Shows a three-tab pager for querying a transit card, by NFC tap on the first two tabs or by a
 * Bluetooth reader on the third, and opens TradeRecordActivity with the card number, balance and
 * trade records it reads. An NFC tap reaches onSubNewIntent, which asks StuctQueryPresenter to
 * read the card. A move to the third tab starts a Bluetooth check and scan through
 * BleDevicePresenter. Both presenters answer through receiveMsgPresenter, where the string under
 * "presenter to ui" picks the action. Three boolean flags, reset in onResume and partly cleared in
 * onStop, decide which answers are acted on.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.blecitycard.blecitys.BleCityCompatible;
import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.BTAdapter;
import com.dalsavel.tsm.tct.citybus.adapter.CardQueryFragmentAdapter;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BleDevicePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.StuctQueryPresenter;
import com.dalsavel.tsm.tct.citybus.ui.fragment.BindCardFragment;
import com.dalsavel.tsm.tct.citybus.ui.fragment.ReaderCardFragment;
import com.dalsavel.tsm.tct.citybus.ui.fragment.StuctCardFragment;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.fenvator.cardble.bean.BleTradeRecord;
import com.fenvator.cardble.core.BleBaseCityCard;
import com.fenvator.cardble.core.BleCardManager;
import com.fenvator.cardnfc.NFCCardManager;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

import java.util.ArrayList;

public class CardQueryActivity extends BaseInterceptActivity implements View.OnClickListener {

	private TextView mTv_Bind;// 标题1
	private TextView mTv_Stuct;// 标题2
	private TextView mTv_Reader;
	private ImageView mImg_Cursor1;// 文字底部1
	private ImageView mImg_Cursor2;// 文字底部2
	private ImageView mImg_Cursor3;// 文字底部3
	private ImageButton mImgBtn_NFC;
	private ImageButton mBtn_Back;
	private int mCurrIndex;// 图片滚动当前图片下标
	private int line_width;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragments;
	private IPresenter mBasePresenter = null;
	private IPresenter mIPresenter = null;
	private IPresenter mIBlePresenter = null;
	private ArrayList<TradeRecord> mLocalRecordList = null;
	private ArrayList<TradeRecord> mChargeRecordList = null;
	/**
	 * Lets one NFC read through per resume: set true in onResume, cleared after a read is
	 * requested and in onStop, so further taps are ignored until the screen resumes.
	 */
	private boolean mIsFlag = true;
	/**
	 * Gates the Bluetooth read on "blue_devices_init_sucess". It is true after onResume, on the
	 * reader tab, and after a disconnect or failure. It is false on tabs 0 and 1 and after a
	 * successful read, so one card opens TradeRecordActivity only once.
	 */
	private boolean mIsReadCard = true;
	/**
	 * While false, from onStop until the next onResume, receiveMsgPresenter drops every presenter
	 * message, so no dialog or activity is started from a stopped screen.
	 */
	private boolean mRechagerStatus = true;
	/**
	 * Reader chosen from the scan result; its name is shown once the presenter reports it ready.
	 */
	private ScanDeviceBean mBlueDevice = null;
	private TextView mTvBlueToothName;
	private TextView mTvReminder;

	/**
	 * Kept as a field because jugementBluetooth looks up the reminder and device-name views inside
	 * this fragment's view.
	 */
	ReaderCardFragment mFragmentReader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_query);
		mBasePresenter = PresenterManager.getPresenter(this, StuctQueryPresenter.class);
		// 初始化蓝牙
		mIPresenter = PresenterManager.getPresenter(this, BleDevicePresenter.class);
		behaviorRecord("1");
		// The pager is built before the tab titles and cursors are found. This is fine because
		// changeState, which uses them, runs only on a later page change.
		initViewPager();
		initTextView();
	}

	@Override
	protected void onSubNewIntent(Intent intent) {
		// Acts only when NFCCardManager reports an IC tag and no read has been requested since the
		// last resume. The flag is cleared right away so repeated tag intents do not queue more
		// reads.
		if (NFCCardManager.isNFCardIcTag() && mIsFlag) {
			goToReadRecord();
			mIsFlag = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsFlag = true;
		mIsReadCard = true;
		mRechagerStatus = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		mIsFlag = false;
		mRechagerStatus = false;
	}

	private void goToReadRecord() {
		// The presenter answers with the same "mreadrecord" value, which receiveMsgPresenter turns
		// into a TradeRecordActivity launch.
		Message message = getSendMessage("ui to presenter", "mreadrecord");
		mBasePresenter.sendSyncMsgPresenter(message);
	}

	/**
	 * 设置文字监听
	 */
	private void initTextView() {
		mTv_Bind = (TextView) findViewById(R.id.tv_bind);
		mTv_Stuct = (TextView) findViewById(R.id.tv_stuct);
		mTv_Reader = (TextView) findViewById(R.id.tv_reader);
		mImgBtn_NFC = (ImageButton) findViewById(R.id.imbtn_nfc);
		mBtn_Back = (ImageButton) findViewById(R.id.imbtn_back);
		mBtn_Back.setOnClickListener(this);
		mImgBtn_NFC.setOnClickListener(this);
		// Each title carries its pager index (0 bind, 1 stuct, 2 reader). A click only moves the
		// pager, and the page listener then runs changeState.
		mTv_Bind.setOnClickListener(new txtListener(0));
		mTv_Stuct.setOnClickListener(new txtListener(1));
		mTv_Reader.setOnClickListener(new txtListener(2));

		mImg_Cursor1 = ((ImageView) findViewById(R.id.cursor1));
		mImg_Cursor2 = ((ImageView) findViewById(R.id.cursor2));
		mImg_Cursor3 = ((ImageView) findViewById(R.id.cursor3));

		// Shows only the first cursor, to match page 0. The pager does not call changeState for
		// the page shown at start.
		mImg_Cursor2.setVisibility(View.INVISIBLE);
		mImg_Cursor3.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbtn_back:
			finish();
			break;
		// Handles the NFC button only until the first page change. After that, changeState
		// installs its own listener for this button.
		case R.id.imbtn_nfc:
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_NFC_SETTINGS);// nfc
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.myViewPager);
		mFragments = new ArrayList<>();
		BindCardFragment mFragmentBind = new BindCardFragment();
		StuctCardFragment mFragmentStuct = new StuctCardFragment();
		mFragmentReader = new ReaderCardFragment();
		mFragments.add(mFragmentBind);
		mFragments.add(mFragmentStuct);
		mFragments.add(mFragmentReader);
		/**
		 * (FragmentManager fm) CardQueryActivity 继承FragmentActivity
		 * ,getFragmentManager需要api11，getSupportFragmentManager向下兼容
		 */
		mViewPager.setAdapter(new CardQueryFragmentAdapter(getSupportFragmentManager(), mFragments));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeState(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Restyles the titles, cursors and button icon for the selected page. On tabs 0 and 1 it stops
	 * the Bluetooth presenter and blocks Bluetooth reads. On tab 2 it re-enables them and starts
	 * the Bluetooth check and scan.
	 */
	private void changeState(final int position) {
		if (position == 0) {
			mIsReadCard = false;
			// Runs on every move to tab 0 or 1, even when the Bluetooth presenter was never
			// started.
			mIPresenter.onPresenterDestroy();
			mImgBtn_NFC.setImageResource(R.mipmap.nfcofquery);
			mTv_Bind.setTextColor(getResources().getColor(R.color.text_press));
			mTv_Stuct.setTextColor(getResources().getColor(R.color.text_unpress));
			mTv_Reader.setTextColor(getResources().getColor(R.color.text_unpress));
			mImg_Cursor1.setVisibility(View.VISIBLE);
			mImg_Cursor2.setVisibility(View.INVISIBLE);
			mImg_Cursor3.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			mIsReadCard = false;
			mIPresenter.onPresenterDestroy();
			mImgBtn_NFC.setImageResource(R.mipmap.nfcofquery);
			mTv_Bind.setTextColor(getResources().getColor(R.color.text_unpress));
			mTv_Stuct.setTextColor(getResources().getColor(R.color.text_press));
			mTv_Reader.setTextColor(getResources().getColor(R.color.text_unpress));
			mImg_Cursor2.setVisibility(View.VISIBLE);
			mImg_Cursor1.setVisibility(View.INVISIBLE);
			mImg_Cursor3.setVisibility(View.INVISIBLE);
		} else if (position == 2) {
			mIsReadCard = true;
			mImgBtn_NFC.setImageResource(R.mipmap.bluetoothquery);
			mTv_Bind.setTextColor(getResources().getColor(R.color.text_unpress));
			mTv_Stuct.setTextColor(getResources().getColor(R.color.text_unpress));
			mTv_Reader.setTextColor(getResources().getColor(R.color.text_press));
			mImg_Cursor3.setVisibility(View.VISIBLE);
			mImg_Cursor1.setVisibility(View.INVISIBLE);
			mImg_Cursor2.setVisibility(View.INVISIBLE);
			// 判断蓝牙是否打开，并进行搜索...
			BleDevicePresenter tempPresenter = (BleDevicePresenter) mIPresenter;
			// 添加Activity
			tempPresenter.setActivity(this);
			jugementBluetooth();
		}

		// A new listener is installed on each page change and captures that position. The button
		// then opens NFC settings on pages 0 and 1 and Bluetooth settings on page 2. The back
		// button keeps the activity's own onClick.
		mImgBtn_NFC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
				case R.id.imbtn_nfc:
					if (position == 1 || position == 0) {
						intent = new Intent();
						intent.setAction(Settings.ACTION_NFC_SETTINGS);// nfc
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if (position == 2) {
						intent = new Intent();
						intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);// lanya
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		});

	}

	public class txtListener implements View.OnClickListener {
		private int index = 0;

		public txtListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}

	}

	private void jugementBluetooth() {
		// 判空
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Needs the reader fragment's view to exist, which holds here because this runs only when
		// page 2 is selected.
		mTvReminder = (TextView) mFragmentReader.getView().findViewById(R.id.tv_reminder);
		mTvBlueToothName = (TextView) mFragmentReader.getView().findViewById(R.id.tv_bluetooth_type);
		// With no Bluetooth adapter the screen cannot read by reader at all, so it shows a toast
		// and closes.
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The reminder text differs by whether Bluetooth is on, but the scan request is sent
			// in both cases.
			if (!bluetoothAdapter.isEnabled()) {
				mTvReminder.setText(getResources().getString(R.string.ble_reminder2));
			} else {
				mTvReminder.setText(getResources().getString(R.string.ble_reminder));
			}
			mTvBlueToothName.setText("未连接蓝牙读卡器");
			// 搜索设备
			Message msg = getSendMessage("ui to presenter", "blue_devices_scan");
			mIPresenter.sendSyncMsgPresenter(msg);
		}
	}

	@Override
	public void receiveMsgPresenter(Message msg) {
		Bundle bundle = msg.getData();
		String value = bundle.getString("presenter to ui");
		// Every message is dropped while the screen is stopped, including read results that arrive
		// late.
		if (!mRechagerStatus) {
			return;
		}
		switch (value) {
		case "blue_devices_scan_outtime":
			// The scan timeout dialog appears only if the user is still on the reader tab.
			if (mViewPager.getCurrentItem() == 2) {
				showBleDialog("超时", getResources().getString(R.string.charge_reminder15));
			}
			break;
		case "mreadrecord":
			Toast.makeText(getApplicationContext(), "正在读取卡片信息 ...", Toast.LENGTH_SHORT).show();
			String pre_balance = bundle.getString("pre_balance");
			String cardnum = bundle.getString("cardnum");
			mLocalRecordList = bundle.getParcelableArrayList("localRecodeList");
			mChargeRecordList = bundle.getParcelableArrayList("chargeRecodeList");
			ZLog.d("mLocalRecordList->" + mLocalRecordList.size() + "mChargeRecordList->" + mChargeRecordList.size());
			ZLog.d("cardnum->" + cardnum + "..balance->" + pre_balance);
			// Opens the record screen only when both the card number and the raw balance are
			// non-empty; otherwise the user is asked to tap again. Both raw strings are converted
			// by the city card from getBaseCityCard, and the raw balance is also passed as
			// CARD_PREBALANCE. Flag "1" marks NFC data under the LocalRecordList and
			// ChargeRecordList keys.
			if (!TextUtils.isEmpty(cardnum) && !TextUtils.isEmpty(pre_balance)) {
				cardnum = ((CityCompatible) getBaseCityCard()).getCardNum(cardnum);
				String balance = ((CityCompatible) getBaseCityCard()).getCardBalance(pre_balance);
				Intent tradeIntent = new Intent(this, TradeRecordActivity.class);
				tradeIntent.putExtra("CARD_NUM", cardnum);
				tradeIntent.putExtra("CARD_BALANCE", balance);
				tradeIntent.putExtra("CARD_PREBALANCE", pre_balance);
				tradeIntent.putExtra("flag", "1");
				tradeIntent.putParcelableArrayListExtra("LocalRecordList", mLocalRecordList);
				tradeIntent.putParcelableArrayListExtra("ChargeRecordList", mChargeRecordList);
				// Clears pending messages with what == 1 on the inherited handler before leaving
				// for the record screen.
				mHandler.removeMessages(1);
				startActivity(tradeIntent);
			} else {
				Toast.makeText(getApplicationContext(), "请尝试重新贴卡 ...", Toast.LENGTH_SHORT).show();
			}
			break;
		case "blue_devices_list":
			scanBlueDevicesDisplay(msg);
			break;
		case "blue_devices_readcard":
			if (mBlueDevice != null) {
				String deviceName = mBlueDevice.getDevice().getName();
				// Falls back to a generic label when the device reports no name or the literal
				// string "null".
				if (deviceName == null || deviceName.equals("null")) {
					deviceName = "蓝牙设备";
				}
				mTvBlueToothName.setText("已连接 :" + deviceName);
				mTvReminder.setText(getResources().getString(R.string.ble_reminder1));
			}
			break;
		case "blue_devices_init_sucess":
			// Reads the card through the Bluetooth reader only when reads are allowed and the
			// reader tab is current. The balance is converted by the BLE city card, and flag "2"
			// marks the data as Bluetooth records under the Ble-prefixed list keys.
			if (mIsReadCard && mViewPager.getCurrentItem() == 2) {
				String[] cardKeys = { "card_blance", "card_num", "card_local_recode", "card_charge_recode" };
				BleBaseCityCard baseCityCard = BleCardManager.getBaseCityBleCard();
				if (baseCityCard != null) {
					Bundle bundleCard = getBleCardInfo(cardKeys);
					ArrayList<BleTradeRecord> localRecode = bundleCard.getParcelableArrayList("card_local_recode");
					ArrayList<BleTradeRecord> chargeRecode = bundleCard.getParcelableArrayList("card_charge_recode");
					String cardNum = bundleCard.getString("card_num");
					String balance = bundleCard.getString("card_blance");
					if (cardNum != null && balance != null) {
						String Balance = ((BleCityCompatible) baseCityCard).getCardBalance(balance);
						Intent tradeIntent = new Intent(this, TradeRecordActivity.class);
						tradeIntent.putExtra("CARD_NUM", cardNum);
						tradeIntent.putExtra("CARD_BALANCE", Balance);
						tradeIntent.putExtra("flag", "2");
						tradeIntent.putParcelableArrayListExtra("BleLocalRecordList", localRecode);
						tradeIntent.putParcelableArrayListExtra("BleChargeRecordList", chargeRecode);
						startActivity(tradeIntent);
						// Blocks later init messages from reopening the record screen for the same
						// card until a disconnect or failure re-enables reading.
						mIsReadCard = false;
					} else {
						mTvReminder.setText("获取卡号或余额失败，请重新贴卡！");
					}
				}
			}
			break;
		case "blue_devices_disconnect":
			// After a disconnect, reading is re-enabled and a new scan starts at once, so the user
			// can reconnect without leaving the tab.
			mIsReadCard = true;
			mTvReminder.setText(getResources().getString(R.string.ble_reminder));
			mTvBlueToothName.setText("读卡器设备已断开连接！");
			Message msgScan = getSendMessage("ui to presenter", "blue_devices_scan");
			mIPresenter.sendSyncMsgPresenter(msgScan);
			break;
		case "blue_devices_failed":
			mIsReadCard = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Expects msg.obj to be a BTAdapter of found devices. With two or more devices it shows a
	 * single-choice dialog on the UI thread with the first preselected. Picking one sends a
	 * connect request, and cancel closes the activity. With exactly one device it connects
	 * straight away, and with none it does nothing.
	 */
	private void scanBlueDevicesDisplay(Message msg) {
		if (msg.obj == null) {
			return;
		}
		final BTAdapter btAdapter = (BTAdapter) msg.obj;
		if (btAdapter.getCount() > 1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String[] devices = btAdapter.getDeviceName();
					new AlertDialog.Builder(CardQueryActivity.this).setTitle("请选择蓝牙设备").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(devices, 0, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBlueDevice = btAdapter.getItem(which);
							Message msg = getSendMessage("ui to presenter", "blue_devices_connect");
							msg.obj = mBlueDevice;
							// Uses the asynchronous send, so the result comes back later as
							// "blue_devices_readcard", "blue_devices_failed" or a similar message.
							mIPresenter.sendMsgPresenter(msg);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).show();
				}
			});
		} else if (btAdapter.getCount() == 1) {
			mBlueDevice = btAdapter.getItem(0);
			Message msgConnect = getSendMessage("ui to presenter", "blue_devices_connect");
			msgConnect.obj = mBlueDevice;
			mIPresenter.sendMsgPresenter(msgConnect);
		}
	}

	/**
	 * Builds a plain informational dialog whose only button dismisses it.
	 */
	private void showBleDialog(String title, String data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(data);
		builder.setTitle(title);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Bluetooth presenter so scanning or the connection does not outlive the
		// activity.
		mIPresenter.onPresenterDestroy();
	}
}
