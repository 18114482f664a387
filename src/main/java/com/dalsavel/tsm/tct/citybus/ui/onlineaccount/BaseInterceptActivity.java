/*
 * Abstract base activity that sends NFC tags to itself and can poll for card presence in the
 * background. onCreate builds a PendingIntent aimed at this same class with SINGLE_TOP, so the
 * foreground dispatch turned on in onResume delivers tags to onNewIntent on this instance instead
 * of starting a new one; onPause turns dispatch off again. Each received intent is kept in
 * mTagIntent and handed to NFCCardManager, onResume passes it to onSubNewIntent for subclasses,
 * and onStop clears it. syncHandlerThread runs a repeating poll on the SyncListenCard thread that
 * reports to mHandler, which forwards to onHandlerMessage.
 */
package com.dalsavel.tsm.tct.citybus.ui.onlineaccount;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.CldBaseActivity;
import com.dalsavel.tsm.tct.citybus.ui.SyncListenCard;
import com.fenvator.cardnfc.NFCCardManager;

public abstract class BaseInterceptActivity extends CldBaseActivity implements View.OnClickListener {
	public TextView mTitle = null;
	public ImageView mIvSwitch = null;
	public ImageButton mBack = null;

	// nfc sensitive
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private Intent mTagIntent = null;

	/**
	 * Poll interval in milliseconds, used both for the first poll delay and for each reschedule.
	 */
	public final int mListenTime = 2000;
	private Handler mSyncListenCard = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// The launch intent is treated as a tag intent only when an adapter exists and is on, so a
		// tag that started the activity is handled too; otherwise mTagIntent stays null.
		if (CheckNFC()) {
			mTagIntent = getIntent();
			onNewIntent(mTagIntent);
		}
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * 开放给子类实现
	 */
	protected void initTitleView() {
		// Call only after setContentView with a layout that has all three ids, or the listener
		// calls below throw NullPointerException.
		mBack = (ImageButton) findViewById(R.id.imbtn_back);
		mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
		mTitle = (TextView) findViewById(R.id.title);

		mBack.setOnClickListener(this);
		mIvSwitch.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		mTagIntent = intent;

		NFCCardManager.initNFCCard(intent, "2154", null);
	}

	/**
	 *
	 * 子类override此法
	 *
	 * @param intent
	 */
	protected void onSubNewIntent(Intent intent) {

	}

	/**
	 * Polls the card state on the listener thread and reports it to mHandler
	 */
	protected void syncHandlerThread() {
		// The thread is started only when not already alive, because calling start on a running
		// thread throws IllegalThreadStateException.
		if (!SyncListenCard.getInstance().isAlive()) {
			SyncListenCard.getInstance().start();
		}

		mSyncListenCard = new Handler(SyncListenCard.getInstance().getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Message msgLis = Message.obtain();
				// Reports 11 when NFCCardManager says no IC tag is present and 12 when one is.
				if (!NFCCardManager.isNFCardIcTag()) {
					msgLis.what = 11;
				} else {
					msgLis.what = 12;
				}

				mHandler.sendMessage(msgLis);

				// Dropping pending what=0 messages before rescheduling keeps only one poll queued,
				// so the loop repeats every 2000 ms until the looper quits.
				mSyncListenCard.removeMessages(0);
				mSyncListenCard.sendEmptyMessageDelayed(0, mListenTime);
			}
		};
		mSyncListenCard.sendEmptyMessageDelayed(0, mListenTime);
	}

	protected void quitSyncHandlerThread() {
		if (mSyncListenCard != null) {
			// Acts only if syncHandlerThread has set up the handler; quitSafely stops delivery of
			// delayed messages, which ends the repeating poll.
			SyncListenCard.getInstance().quitSafely();
		}
	}

	/**
	 * Created with no looper at field setup, so it binds to the thread building the activity, and
	 * onHandlerMessage runs there rather than on the polling thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onHandlerMessage(msg);
		}
	};

	public void onHandlerMessage(Message msg) {

	}

	/**
	 * Also stores the adapter in mNfcAdapter, which onResume and onPause rely on; returns false
	 * when the device has no adapter or NFC is off.
	 */
	private boolean CheckNFC() {
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume with the last stored intent, which is null if no tag intent arrived
		// or if onStop cleared it; subclasses must allow for null.
		onSubNewIntent(mTagIntent);

		if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCCardManager.FILTERS, NFCCardManager.TECHLISTS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared so that a later resume does not replay an old tag to onSubNewIntent.
		mTagIntent = null;
	}

	@Override
	public abstract void receiveMsgPresenter(Message msg);
}
