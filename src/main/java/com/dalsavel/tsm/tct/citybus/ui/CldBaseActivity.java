/*
 * Shared base for the app's screens: onCreate hides the title bar, fetches the SharedCache and, on
 * API 19 and up, makes the status bar translucent and tints it with the colour from
 * getStatusColors, which subclasses may override. Subclasses call initHead after setContentView to
 * wire a back button, a title and an optional switch icon that opens a full-screen popup.
 * Presenter traffic uses Messages built by getSendMessage, whose Bundle holds one head/value pair,
 * and replies arrive through the abstract receiveMsgPresenter. onResume records the activity in
 * CLCApp.mCurrentActivity and the lifecycle hooks forward to MobclickAgent, while the card helpers
 * wrap the NFC and BLE card managers and return an empty Bundle when no card is available.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.commom.SystemBarTintManager;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BehaviorRecordPresenter;
import com.dalsavel.tsm.tct.citybus.utils.PermissionUtils;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;
import com.fenvator.cardble.core.BleBaseCityCard;
import com.fenvator.cardble.core.BleCardManager;
import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.NFCCardManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础Activity
 */
public abstract class CldBaseActivity extends FragmentActivity implements IView
{
	private LayoutInflater mInflater = null;

	public SharedCache mCacheHelper;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any setContentView; subclasses call setContentView only after
		// super.onCreate returns, so the order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		
		mCacheHelper = SharedCache.getInstance(getApplicationContext());

		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar; on newer ones the tint manager paints behind the translucent bar with the
		// resource from getStatusColors().
		if (Build.VERSION.SDK_INT >= 19)// KitKat
		{
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(getStatusColors());
		}
		mInflater = LayoutInflater.from(this);
	}
	
	
	/**
	 * Needs a layout containing imbtn_back, title and iv_switch, so call it after setContentView;
	 * if an id is missing, findViewById returns null and the first setOnClickListener call throws.
	 * In this overload the switch icon always opens the popup.
	 */
	public void initHead(String name) {
		ImageButton imbtn_back = (ImageButton) findViewById(R.id.imbtn_back);
		TextView title = (TextView) findViewById(R.id.title);
		ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);
		imbtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(name);
		iv_switch.setImageResource(R.mipmap.icon_bd);
		iv_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopwindow();		
			}
		});
	}
	/**
	 * Same wiring as initHead(String), but isClick chooses between showing the switch icon with
	 * its popup and hiding it with GONE, which also removes the space it takes in the layout.
	 */
	public void initHead(String name,boolean isClick) {
		ImageButton imbtn_back = (ImageButton) findViewById(R.id.imbtn_back);
		TextView title = (TextView) findViewById(R.id.title);
		ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);
		imbtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(name);
		if(isClick)
		{
			iv_switch.setImageResource(R.mipmap.icon_bd);
			iv_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow();		
			}
			});
		}
		else
		{
			iv_switch.setVisibility(View.GONE);
		}
	}
	
	private View view;
	private PopupWindow window;
	/**
	 * Each call inflates a fresh layout and creates a new full-screen PopupWindow placed at the
	 * decor view's top-left corner (0,0); the close icon dismisses the popup stored in window.
	 */
	private void showPopwindow() {
		view = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setAnimationStyle(R.style.popup_window_anim);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#60000000")));
		window.setOutsideTouchable(false);
		window.update();
		window.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
	}
	/**
	 * 处理权限回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Only request code 1 is handled, so PermissionUtils must request with that code; any
		// other code is ignored. An empty grantResults, as when the request is cancelled, sends no
		// callback at all.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0) {
					List<String> deniedPermissions = new ArrayList<>();
					List<String> grantedPermissions=new ArrayList<>();
					// permissions and grantResults are parallel arrays: index i of one matches
					// index i of the other.
					for (int i = 0; i < grantResults.length; i++) {
						int grantResult = grantResults[i];
						String permission = permissions[i];
						if (grantResult != PackageManager.PERMISSION_GRANTED) {
							deniedPermissions.add(permission);
						} else {
							grantedPermissions.add(permission);
						}
					}
					// PermissionUtils.mListener must be set before the request; it gets exactly
					// one callback, either onAllGranted or onDenied with only the refused
					// permissions.
					if (deniedPermissions.isEmpty()) {
						PermissionUtils.mListener.onAllGranted();
					} else {
						PermissionUtils.mListener.onDenied(deniedPermissions);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 行为统计
	 * @param activityName 需要上传的页面名称
	 */
	protected void behaviorRecord(String activityName)
	{
		// Looks up the presenter bound to this activity and sends it a synchronous message whose
		// Bundle holds the "1029" head plus the page name under "behavior".
		BasePresenter presenter = PresenterManager.getPresenter(this,BehaviorRecordPresenter.class);
		Message msg = getSendMessage("ui to presenter", "1029");

		// getData returns the Bundle that getSendMessage attached, so the put below adds to the
		// same message.
		Bundle data = msg.getData();
		data.putString("behavior", activityName);

		presenter.sendSyncMsgPresenter(msg);
	}

	@Override
	public void onResume() {
		// Each resumed screen replaces CLCApp.mCurrentActivity with a SoftReference to itself, so
		// the app-wide field holds it only softly and it can still be garbage collected.
		super.onResume();
		
		// 保存当前Activity
		CLCApp.mCurrentActivity = new SoftReference<>(this);

		MobclickAgent.onResume(this); //友盟统计

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this); //友盟统计

	}
	


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * 处理Presenter返回消息
	 * 
	 * @param msg
	 */
	@Override
	public abstract void receiveMsgPresenter(Message msg);
	
	
	
	
	/**
	 * 设置状态栏颜色
	 * 
	 */
	protected int getStatusColors()
	{
		// Default tint resource for the status bar on API 19 and up; subclasses override it, as
		// DevelopingActivity does.
		return R.color.colorPrimary;
	}

	/**
	 * 设置透明状态栏
	 * 
	 * @param on
	 */
	private void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// on sets the flag bit with OR and off clears it with AND-NOT, leaving every other window
		// flag untouched; setAttributes then applies the change.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on)
		{
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	
	/**
	 * 获取手机 IMEI
	 * 
	 * @return
	 */
	public String getImei() {

		// getDeviceId needs the READ_PHONE_STATE permission; without it there is no IMEI (null).
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String Imei = null;
		try {
			// The SecurityException is only printed, so callers must cope with a null result.
			Imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return Imei;

	}
	
	
	public void showToast(String str) {
		
		// LENGTH_LONG keeps the message visible longer than the SHORT toasts the subclasses show.
		Toast.makeText(this, str, Toast.LENGTH_LONG)
		.show();
	}
	
	/**
	 * Uses the passed context, not necessarily this activity; returns true only when an active
	 * network exists, reports isConnected and is in state CONNECTED, and returns false if there is
	 * no ConnectivityManager or no active network.
	 */
	public boolean isNetworkAvailable(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the envelope used for all presenter traffic: head is the key and sendContent its
	 * value, e.g. getSendMessage("ui to presenter", "1004") gives a Bundle {"ui to presenter":
	 * "1004"}; Message.obtain takes a Message from the platform pool.
	 */
	public Message getSendMessage(String head,String sendContent)
	{
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString(head, sendContent);
		msg.setData(data);
		return msg;
	}
	
	/**
	 * 获取NFC卡
	 * @return
	 */
	public BaseCityCard getBaseCityCard(){
		BaseCityCard baseCityCard = null;
		// A card is fetched only when one of the two NFCCardManager flags is set; otherwise the
		// result is null.
		if(NFCCardManager.isNFCardIcTag()||NFCCardManager.isIcFlag()){
			baseCityCard = NFCCardManager.getCityCard();
		}
		return baseCityCard;
	}

	/**
	 * 获取卡信息
	 * @return
	 */
	public Bundle getCardInfo(String[] sendKeys) {
		Bundle data = null;
		BaseCityCard baseCityCard = getBaseCityCard();
		// No card gives an empty Bundle instead of null, so callers can read keys without a null
		// check; if a card is present, the Bundle comes from its getCardInfo Message.
		if (baseCityCard == null) {//判断卡当前卡是否为空
			data =  new Bundle();
		} else {
			Message message = baseCityCard.getCardInfo(sendKeys);
			 data = message.getData();
		}
		return data;
	}

	/**
	 * 获取蓝牙卡
	 * @return
	 */
	public BleBaseCityCard getBleBaseCityCard(){
		return BleCardManager.getBaseCityBleCard();
	}

	/**
	 * 获取卡信息
	 * @return
	 */
	public Bundle getBleCardInfo(String[] sendKeys) {
		Bundle data = null;
		BleBaseCityCard bleBaseCityCard = getBleBaseCityCard();
		// Same rule as getCardInfo: when BleCardManager has no card, the result is an empty
		// Bundle.
		if (bleBaseCityCard == null) {//判断卡当前卡是否为空
			data =  new Bundle();
		} else {
			Message message = bleBaseCityCard.getCardInfo(sendKeys);
			data = message.getData();
		}
		return data;
	}

}
