/*
 * Base class for presenters that sit between a view and the network and card layers. The
 * constructor binds a handler to the shared SyncFrameThread, starting that thread if it is not
 * alive, so messages passed to sendSyncMsgPresenter run syncHandlerUIMsg off the main thread. A
 * second handler on the main looper forwards messages to the view. The request helpers send packs
 * through the sync network manager using mNetCallBack. Its unpack step reports a null result to
 * the view, and its result step either calls responseResultUI or shows an error toast. onClear
 * nulls the callback, both handlers and the view.
 */
package com.dalsavel.tsm.tct.citybus.frame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.android.citylink.syncnetwork.network.INetCallBack;
import com.android.citylink.syncnetwork.network.ISyncNetManager;
import com.android.citylink.syncnetwork.network.ISyncNetManagerImpl;
import com.android.citylink.syncnetwork.network.SyncNetRequest;
import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.android.citylink.syncnetwork.utilstool.SendPackPair;
import com.android.citylink.syncnetwork.utilstool.SendPackString;
import com.android.citylink.syncnetwork.utilstool.XmlNode;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.fenvator.cardble.core.BleBaseCityCard;
import com.fenvator.cardble.core.BleCardManager;
import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.NFCCardManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BasePresenter implements IPresenter{
	
	//打印类名
	protected final String TAG = getClass().getSimpleName();
	//消息发送ID
	public static final String PRESENT_MSG_ID = "presenter to ui";
	//UI消息ID
	public static final String UI_MSG_ID = "ui to presenter";
	
	//错误消息返回
	public static final String RESULT_ERROR = "网络繁忙,请稍后重试！";
	/**
	 *NETWORK_EXCEPTION 网络异常
	 */
	public static final String NETWORK_EXCEPTION = "request_net_exception";
	
	protected SharedCache mCacheHelper = null;
	protected Handler mSyncHandler = null;
	protected Handler mUIHandler = null;
	/**
	 * Becomes null after onClear, and every path that hands a message to the view checks it first.
	 */
	private IView mIView = null;
	//上下文
	protected Context mContext = null;
	// 同步请求ID
	public ArrayList<String> mRequestId = null;
	public ISyncNetManager mSyncNetManager = null;

	public BasePresenter(Context context,IView iView){
		mIView = iView;
		// Request ids listed here mark requests whose null result must not raise the generic error
		// toast; ResponseNetResultUI removes each id as it is matched.
		mRequestId = new ArrayList<String>();
		
		
		// Stored as the application context, which showToast uses.
		mContext = context.getApplicationContext();
		mCacheHelper = SharedCache.getInstance(context);
		
		// Must run before any sendSyncMsgPresenter call because it creates mSyncHandler. The
		// thread is one process-wide instance shared by every presenter.
		syncHandlerThread();
		
		// Messages posted here are delivered on the main thread, where the view may update
		// widgets.
		mUIHandler = new Handler(context.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mIView != null)
					mIView.receiveMsgPresenter(msg);	
			}
			
		};
	
		mSyncNetManager = ISyncNetManagerImpl.getInstance(context);
		
	}

	@Override
	public abstract Object sendMsgPresenter(Message msg);

	@Override
	public void sendSyncMsgPresenter(Message msg) {

		// Messages sent after onClear are dropped because the handler is null by then.
		if (mSyncHandler != null)
			mSyncHandler.sendMessage(msg);
	}

	/**
	 * Unlike mUIHandler, this calls the view on the caller's own thread, so a call from the sync
	 * thread reaches the view off the main thread.
	 */
	protected void sendMessageToUI(Message msg) {

		if (mIView != null)
			mIView.receiveMsgPresenter(msg);
		else
			ZLog.d(" mIView  is  null " +this.getClass().getSimpleName());

	}

	private void syncHandlerThread() {

		// Start happens once, because calling start on a live thread throws
		// IllegalThreadStateException.
		if (!SyncFrameThread.getInstance().isAlive()) {

			SyncFrameThread.getInstance().start();

		}

		// getLooper waits until the started thread has prepared its looper, so this handler binds
		// to that background looper.
		mSyncHandler = new Handler(SyncFrameThread.getInstance().getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				syncHandlerUIMsg(msg);
			}

		};
	}

	public abstract void syncHandlerUIMsg(Message msg);

	
	/**
	 * Called through mNetCallBack when the network layer asks for a pack. It returns an empty
	 * string unless overridden.
	 */
	public Object syncPerformPack(String requetid, int sparecode) {

		return "";
	}
	
	public abstract void responseResultUI(SyncNetResponse result);
	
	/**
	 * Passes the cld: prefix and a fixed string of namespace and schema-location attributes to
	 * XmlNode.createXMLNs.
	 */
	protected String createrXmL(XmlNode xmlNode){
		StringBuffer sb = new StringBuffer();
		sb.append(" xmlns:cld=\"http://www.fenvator.com/tsm/\"");
		sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
		sb.append(" xsi:schemaLocation=\"http://www.fenvator.com..\\xsds\\online-resp.xsd\"");
		
		return xmlNode.createXMLNs("cld:", sb.toString());
	}

	// 网络请求回调
	INetCallBack mNetCallBack = new INetCallBack(){

		@Override
		public Object syncNetPerformPack(String requetid, int sparecode) {
			return syncPerformPack(requetid, sparecode);
		}

		@Override
		public Object syncNetPerformUnpack(String result, String requestid,
				int sparecode) {
			
			// A null result tells the view NETWORK_EXCEPTION, tagged with the request id and
			// delivered on the main thread. Unpacking still proceeds afterwards.
			if(result == null)
				if(mIView != null){
					Message msg = getSendMessage(PRESENT_MSG_ID, NETWORK_EXCEPTION);
					msg.getData().putString("requestid", requestid);
					mUIHandler.sendMessage(msg);
				}
			
			return SyncUnpackImpl.getInstance().syncNetPerformUnpack(result, requestid, sparecode);
		}

		@Override
		public void ResponseNetResultUI(SyncNetResponse result) {
		
			// For a null response result, a request id found in mRequestId is removed and its
			// toast is suppressed, while any other id shows RESULT_ERROR. For example, with
			// ["a","b"] and a null result for "b", the list becomes ["a"] and no toast appears.
			if(result.getResponseResult() == null){
				boolean ErrorDialog = true;
				if(mRequestId != null){
					for(String request : mRequestId){
						if(result.getmRequestId().equals(request)){
							ErrorDialog = false;
							// The break right after the remove stops the for-each from advancing
							// its iterator over the changed list.
							mRequestId.remove(request);
							break;
						}
					}
				}
				
				if(ErrorDialog){
					showToast(RESULT_ERROR);
				}
				
			}else{
				ZLog.d("ResponseNetResultUI -- stratus code =  " +result.getmStatusCode());
				responseResultUI(result);
			}
			
		}
		
	};

	protected void requestHTTP(String url,String requestId,String string) {

		SendPackString sendPackString = new SendPackString(url, mNetCallBack, requestId, 0);
		// The HTTP helpers pass POST, and the HTTPS helpers pass HTTPS.
		sendPackString.setmMethods(SyncNetRequest.Method.POST);
		sendPackString.setmPack(string);
		mSyncNetManager.RequestSendpack(sendPackString);
		
		ZLog.d(url+ "\n" +string);
		
	}

	/**
	 * Sends form pairs by POST. Unlike the other helpers, it does not log the request.
	 */
	protected void requestPairHTTP(String url,String requestId,ArrayList<NameValuePair> nameValuePairs) {
	
		SendPackPair sendPackPair = new SendPackPair(url, mNetCallBack, requestId, 0);
		sendPackPair.setmMethods(SyncNetRequest.Method.POST);
		sendPackPair.setmList(nameValuePairs);
		mSyncNetManager.RequestSendpack(sendPackPair);
		
	}
	
	/**
	 * Same as requestHTTP, except the pack uses the HTTPS method.
	 */
	protected void requestHTTPS(String url,String requestId,String string) {

		SendPackString sendPackString = new SendPackString(url, mNetCallBack, requestId, 0);
		sendPackString.setmMethods(SyncNetRequest.Method.HTTPS);
		sendPackString.setmPack(string);
		mSyncNetManager.RequestSendpack(sendPackString);
		
		ZLog.d(url+ "\n" +string);
		
	}
	
	protected void requestHTTPS(String url, String requestId,
			List<NameValuePair> nameValuePairs) {
		SendPackPair sendPackPair = new SendPackPair(url, mNetCallBack,
				requestId, 0);
		sendPackPair.setmMethods(SyncNetRequest.Method.HTTPS);
		sendPackPair.setmList(nameValuePairs);
		mSyncNetManager.RequestSendpack(sendPackPair);

		ZLog.d(url + "\n" + nameValuePairs);
	}

	
	protected void showToast(String msg){
		
		// Toast.makeText needs the calling thread to have a looper.
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 生成消息对象
	 * @param BASE_MSG_ID  PRESENT_MSG_ID
	 * @param content
	 * @return
	 */
	public Message getSendMessage(String BASE_MSG_ID,String content){
		
		// The content goes into a fresh Bundle with the id string as its key, so receivers read it
		// with getString on that same id.
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString(BASE_MSG_ID, content);
		msg.setData(bundle);
		return msg;
	}
	

	
	/**
	 * Call this when the view goes away. Afterwards sendSyncMsgPresenter does nothing and messages
	 * reach no view, but mRequestId keeps its entries.
	 */
	public void onClear(){
		mNetCallBack = null;
		mSyncHandler = null;
		mUIHandler = null;
		mIView = null;
	}

	/**
	 * 公共卡中获取BaseCityCard类
	 * @return
	 */
	public BaseCityCard getBaseCityCard() {
		BaseCityCard baseCityCard = null;
		// A card is returned only when the NFC manager reports an IC tag or the IC flag; otherwise
		// the result is null.
		if(NFCCardManager.isNFCardIcTag() || NFCCardManager.isIcFlag()) {
			baseCityCard = NFCCardManager.getCityCard();
		}
		return baseCityCard;
	}

	/**
	 * 公共卡获取信息
	 * @return
	 */
	public Bundle getCardInfo(String[] command) {
		
		Bundle bundleInfo = null;
		BaseCityCard baseCityCard = getBaseCityCard();
		// With no card, an empty Bundle is returned instead of null, so callers can read keys
		// without a null check.
		if(baseCityCard == null) {
			bundleInfo = new Bundle();
		}else{
		Message message = baseCityCard.getCardInfo(command);
		bundleInfo = message.getData();
		}
		return bundleInfo;
	}

	public BleBaseCityCard getBleBaseCityCard() {
		// The result may be null, which getBleCardInfo turns into an empty Bundle.
		return BleCardManager.getBaseCityBleCard();
	}
	
	public Bundle getBleCardInfo(String[] command){
		Bundle bundleInfo = null;
		BleBaseCityCard baseCityCard = getBleBaseCityCard();
		if(baseCityCard == null) {
			bundleInfo = new Bundle();
		}else{
		Message message = baseCityCard.getCardInfo(command);
		bundleInfo = message.getData();
		}
		return bundleInfo;
	}
	
}
