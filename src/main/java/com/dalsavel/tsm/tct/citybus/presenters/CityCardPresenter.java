/*
 * Runs server-driven sessions between a city transit card on the Bluetooth reader and the server:
 * checking the card, its date or verification, grabbing balance and last record, and charging.
 * Each event reads the card through loadCardInfo and calls requestApdu with a request code. When
 * the server's RegisterForm carries a non-empty history list, those entries are run on the card as
 * APDUs and the outcome is posted back under the same code, repeating until a reply has no list.
 * That final reply becomes a screen message chosen by code. Card number, balances, last record and
 * charge parameters are fields shared across these rounds.
 */
package com.dalsavel.tsm.tct.citybus.presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.net.NetworkResult;
import com.dalsavel.tsm.blecitycard.core.BleCardFacade;
import com.dalsavel.tsm.blecitycard.core.CardHandlerBase;
import com.dalsavel.tsm.blecitycard.core.CardInfo;
import com.dalsavel.tsm.blecitycard.CityCardHandler;
import com.dalsavel.tsm.blecitycard.bean.ApduResult;
import com.dalsavel.tsm.citycard.util.AmountUtil;
import com.dalsavel.tsm.tct.citybus.presenter.BasePresenter;
import com.dalsavel.tsm.tct.citybus.presenter.PresenterView;
import com.dalsavel.tsm.tct.citybus.struct.RegisterForm;
import com.dalsavel.tsm.tct.citybus.utils.CommonUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CityCardPresenter extends BasePresenter {
	public static final String EVENT_CITY_CARD_ERROR = "ver_check_city_card_error";
	public static final String EVENT_CHECK_CITY_CARD = "ver_check_city_card";
	public static final String EVENT_GRAB_RECORD = "ver_check_grap_reocder";
	public static final String EVENT_CHECK_CARD_DATE = "ver_check_card_date";
	public static final String EVENT_CHECK_CARD_VERIFY = "ver_check_card_vertify";
	public static final String EVENT_CHARGE_REQUEST = "charge_request";
	public static final String EVENT_CARD_INFO = "ver_card_info";
	/**
	 * Used only for the APDU loop between handleResponse and onSyncMessage.
	 */
	private static final String EVENT_SYNC_APDU_LIST = "sync_excu_apdulist";

	private final String SOURCE_CODE="2420";	
	/**
	 * The card fields start empty and change only when loadCardInfo gets both a BLE bundle and a
	 * handler; otherwise the earlier values stay and are sent again.
	 */
	private String cardNum="";
	private String prevBalance="";//充值前余额
	/**
	 * Holds the card_blance string from invokeBle; prevBalance is parsed from it, and requestApdu
	 * formats it with AmountUtil.
	 */
	private String cardBalance="";
	private String lastRecord="";
	/**
	 * The charge fields are set only by EVENT_CHARGE_REQUEST and kept, so later requests with
	 * other codes still send the last charge's values.
	 */
	private String amount="";
	private String encParam="";
	private String payChannel="";
	private String transactionNo="";

	public CityCardPresenter(Context context, PresenterView presenterView) {

		super(context, presenterView);

	}

	@Override
	public Object parseMessage(Message msg) {
		Bundle bundle =msg.getData();
		String msgType = bundle.getString("ui to presenter");
		switch (msgType) {
		
		// Writes the cached card number and balance into the caller's own bundle and returns it;
		// both are empty strings until loadCardInfo has read the card.
		case EVENT_CARD_INFO:
			bundle.putString("card_num", cardNum);
			bundle.putString("card_blance", cardBalance);
			break;


		default:
			bundle = null;
			break;
		}
		return bundle;
	}

	/**
	 * 在此方法中处理UI线程数据，尽量做到不阻塞在UI线程
	 */
	@Override
	public void onSyncMessage(Message msg) {
		LogUtil.log("--syncHandlerUIMsg--");
		Bundle bundle =msg.getData();
		String msgType=bundle.getString("ui to presenter");
		switch (msgType) {
		case EVENT_CHECK_CITY_CARD:
			// initSyncThread returns true once it has reported an error or queued a follow-up
			// event, so only a card whose status is not "1100" starts request 1010 here.
			boolean ability=initSyncThread();
			if(!ability){
				//如果前面有错误不允许继续下面操作
				loadCardInfo();
				requestApdu(null,"", "1010");
			}
			break;
		case EVENT_CHECK_CARD_DATE:
			loadCardInfo();
			requestApdu(null,"", "1012");
			break;
		case EVENT_CHECK_CARD_VERIFY:
			loadCardInfo();
			requestApdu(null,"", "1011");
			break;
		case EVENT_GRAB_RECORD:
			//触发充值前抓余额和记录消息
			loadCardInfo();
			requestApdu(null, "", "1010");
			break;
		case EVENT_CHARGE_REQUEST:
			//触发充值消息
			amount=bundle.getString("amount");
			encParam=bundle.getString("encParam");
			payChannel=bundle.getString("channelType");
			transactionNo=bundle.getString("serialNum");
			loadCardInfo();
			requestApdu(null, "", "1005");
			break;

		case EVENT_SYNC_APDU_LIST:
			CardHandlerBase apduHandler=getBleModule();
			if(apduHandler==null){
				Message msgUI = buildMessage("presenter to ui",	EVENT_CITY_CARD_ERROR);
				msgUI.getData().putString("checkresult", "识别卡片有误请重试！");
				mainHandler.sendMessage(msgUI);
				break;
			}
			// Runs the server's APDUs with the flag set in handleResponse (2) and sends the
			// outcome back under the server's session id and the same request code, so the loop
			// continues.
			requestApdu(((CityCardHandler)apduHandler).executeApdu(bundle.getStringArrayList("apdulist"),bundle.getInt("flag"),null), bundle.getString("sessionid"), bundle.getString("requestid"));
			break;
		default:
			break;
		}
	}


	/**
	 * With no card info it reports an error. For status "1100", a getCardNo value of null or "00"
	 * queues EVENT_CHECK_CARD_VERIFY, "01" queues EVENT_CHECK_CARD_DATE, and any other value is
	 * shown as the error text. Each of these cases returns true, and any other status returns
	 * false.
	 */
	private boolean initSyncThread() {
		boolean ret=false;
		CardInfo info=BleCardFacade.getCityInfo();
		CityCardHandler handle = (CityCardHandler)getBleModule();
		if(info==null){//识别卡错误
			Message msgUI = buildMessage("presenter to ui",	EVENT_CITY_CARD_ERROR);
			msgUI.getData().putString("checkresult", "识别卡片有误请重试！");
			mainHandler.sendMessage(msgUI);
			ret=true;
		}else if(info!=null && info.statusCode.equals("1100")){
			String cardno=handle.getCardNo();
			if (cardno == null || cardno.equals("00")) {
				sendMessage(buildMessage("ui to presenter",EVENT_CHECK_CARD_VERIFY));
				ret=true;
			}else{
				switch (cardno) {
				
				case "00":
					break;
				case "01":
					sendMessage(buildMessage("ui to presenter", EVENT_CHECK_CARD_DATE));
					ret=true;
					break;
				default:
					Message msgUI = buildMessage("presenter to ui",	EVENT_CITY_CARD_ERROR);
					msgUI.getData().putString("checkresult", cardno);
					mainHandler.sendMessage(msgUI);
					ret=true;
					break;
				}
			}
		}
		return ret;
	}
	
	private void loadCardInfo(){
		// Reads three values in one BLE call, and the card handler parses the balance string into
		// prevBalance.
		Bundle bundle = invokeBle(new String[] {"card_blance", "card_num", "card_last_recoder"});
		CardHandlerBase handler = getBleModule();
		if(bundle!=null && handler!=null){
			//现金余额
			cardBalance=bundle.getString("card_blance");
			cardNum=bundle.getString("card_num");
			prevBalance=((CityCardHandler)handler).parseResponse(cardBalance);
			lastRecord=bundle.getString("card_last_recoder");
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public void handleResponse(NetworkResult result) {

		LogUtil.log("ResponseResultUI"+result.getReqCode()+"statuscsode = "+result.getStatusCode());
		Object obj=result.getData();
		if(obj!=null && obj instanceof RegisterForm){
			RegisterForm form=(RegisterForm)obj;
			// A non-empty history means more APDUs to run: they go back to the sync thread with
			// flag 2, the form's address as session id and this request's code.
			if(form.history!=null && form.history.size()>0){
				Message msg=buildMessage("ui to presenter", EVENT_SYNC_APDU_LIST);
				Bundle b=msg.getData();
				b.putInt("flag", 2);
				b.putStringArrayList("apdulist", form.history);
				b.putString("sessionid",form.address);
				b.putString("requestid", result.getReqCode());
				this.sendMessage(msg);
			}else{
				
				Message msg=Message.obtain();
				Bundle bundle=new Bundle();
				
				// Final reply: the form's idNumber and phone fields carry the response status and
				// message.
				bundle.putString("respStatus", form.idNumber);
				bundle.putString("respMsg", form.phone);
				// For a charge (1005) the balance is read again, so the screen gets the balance
				// before and after; if that read fails, balance is null.
				if(result.getReqCode().equals("1005")){
					Bundle b=invokeBle(new String[] {"card_blance"});
					CardHandlerBase handler=getBleModule();
					String curBalance=null;
					if(b!=null && handler!=null){
						String blance=b.getString("card_blance");
						curBalance=((CityCardHandler)handler).parseResponse(blance);
					}
					bundle.putString("presenter to ui", EVENT_CHARGE_REQUEST);
					bundle.putString("prebalance", prevBalance);
					bundle.putString("balance", curBalance);
					bundle.putString("cardnum", cardNum);
					msg.setData(bundle);
					dispatchToView(msg);
				}else if(result.getReqCode().equals("1010")){
					// The grab-record reply (1010) sends the cached number and the unparsed
					// balance string through mainHandler rather than dispatchToView.
					Message msgUI = buildMessage("presenter to ui",	EVENT_GRAB_RECORD);
					Bundle data = msgUI.getData();
					data.putString("card_num", cardNum);
					data.putString("card_blance", cardBalance);
					mainHandler.sendMessage(msgUI);
				}else if(result.getReqCode().equals("1012")){
					bundle.putString("presenter to ui", "1012");
					msg.setData(bundle);
					dispatchToView(msg);
				}else if(result.getReqCode().equals("1011")){
					bundle.putString("presenter to ui", "1011");
					msg.setData(bundle);
					dispatchToView(msg);
				}
			}
		}

	}
	/**
	 * Builds the full parameter set for every code. An empty sessionId is sent on an event's first
	 * request, and a non-null result adds the APDU outcome fields. encParam goes out both as
	 * encParam and as sigNature, and 1010 requests are also added to pendingRequests when that
	 * list exists.
	 */
	private void requestApdu(ApduResult result, String sessionId, String requestType){
		ArrayList<NameValuePair> pair=new ArrayList<>();
		pair.add(new BasicNameValuePair("sequenceId", sessionId));
		pair.add(new BasicNameValuePair("reqCode",requestType));
		pair.add(new BasicNameValuePair("loginUser",prefs.get("usernamekey")));
		pair.add(new BasicNameValuePair("mobileNo", prefs.get("mResp_PhoneNumber")));
		pair.add(new BasicNameValuePair("cardNo",cardNum));
		pair.add(new BasicNameValuePair("money",amount));
		pair.add(new BasicNameValuePair("appId","YOUR_APP_ID"));
		pair.add(new BasicNameValuePair("chargePwd","YOUR_CHARGE_PASSWORD"));
		pair.add(new BasicNameValuePair("payChannel",payChannel));
		pair.add(new BasicNameValuePair("tn",transactionNo));
		pair.add(new BasicNameValuePair("cardBalance",AmountUtil.formatAmount(cardBalance)));
		pair.add(new BasicNameValuePair("lastRecord",lastRecord));
		pair.add(new BasicNameValuePair("meid",prefs.get("meid")));
		pair.add(new BasicNameValuePair("currentAppAid","A0000005980000051200000000000001"));
		pair.add(new BasicNameValuePair("mobileType",CommonUtils.getMobileType(appContext)));
		pair.add(new BasicNameValuePair("encParam",encParam));
		pair.add(new BasicNameValuePair("sigNature",encParam));
		pair.add(new BasicNameValuePair("mode", "04"));
		if(result!=null){
			pair.add(new BasicNameValuePair("apduSum", result.getApduSum()));
			pair.add(new BasicNameValuePair("lastApduSW", defaultIfNull(result.getLastApduSw())));
			pair.add(new BasicNameValuePair("lastData", defaultIfNull(result.getLastData())));
			pair.add(new BasicNameValuePair("lastApdu", result.getLastApdu()));
		}
		if(requestType.equals("1010") && pendingRequests!=null)
			pendingRequests.add("1010");
		
		sendPutRequestWithParams("https://www.buscard.example/unionApp/unionAppWeb/user/appApdu.action", requestType, pair);
	}
	
	private String defaultIfNull(String s){
		// Both null and the literal text "null" become "8800".
		return s==null || s.equals("null")?"8800":s;
	}
}
