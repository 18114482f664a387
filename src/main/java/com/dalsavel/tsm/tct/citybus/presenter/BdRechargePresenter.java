/*
 * Turns UI request codes about cards, wallet records, refunds and a count into HTTPS form posts,
 * and routes the parsed replies back to the UI. The UI sends a Message whose bundle holds a code
 * under "ui to presenter"; syncHandlerUIMsg picks the matching private builder. Each builder fills
 * name-value pairs with a cached phone, a timestamp and sometimes the cached token, then calls
 * requestHTTPS with a CLCApp URL and a tag. Replies arrive in responseResultUI, where the parsed
 * object's class, not the tag, decides which code is echoed back under "presenter to ui".
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.network.SyncNetResponse;
import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.struct.StructUpdateCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AddCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AlreadyBdRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BDReimburse;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRechargeNum;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRefundRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BindCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_DeleteCard;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BdRechargePresenter extends BasePresenter {

	public BdRechargePresenter(Context c, IView iView) {
		super(c, iView);
	}

	@Override
	public void syncHandlerUIMsg(Message msg) {

		// The bundle must hold the "ui to presenter" string, because it is compared with equals
		// without a null check and a missing key throws NullPointerException. Codes that match no
		// branch are ignored and send nothing.
		Bundle data = msg.getData();
		String uiType = data.getString("ui to presenter");

		if (uiType.equals("1039")) {
			queryBindCard();

		} else if (uiType.equals("1041")) {
			String cardCode = data.getString("cardCode");
			String remark = data.getString("remark");
			addBindCard(cardCode, remark);

		} else if (uiType.equals("1040")) {
			String tiedCardId = data.getString("tiedCardId");
			String cardCode = data.getString("cardCode");
			String remark = data.getString("remark");
			updateBindCard(cardCode, remark, tiedCardId);

		} else if (uiType.equals("3025")) {
			// The 3025 path passes an empty page number, and getActualizarRecord only adds it when
			// rectype is "3".
			String rectype = data.getString("rectype");
			getActualizarRecord(rectype, "");

		} else if (uiType.equals("3025-1")) {
			// 3025-1 always sends pageNum and is tagged "3025-1". This keeps it apart from the
			// plain 3025 request, which shares the same URL and reqCode.
			String rectype = data.getString("rectype");
			String pageNum = data.getString("pageNum");
			getAlreadyActualizarRecord(rectype, pageNum);

		} else if (uiType.equals("1061")) {
			String cardCode = data.getString("cardCode");
			deleteBdCard(cardCode);
		} else if (uiType.equals("1045")) {
			String pageNum = data.getString("pageNum");
			getBdRefundRecord(pageNum);
		} else if (uiType.equals("1046")) {
			// The refund amount comes from the "balance" key and the serial from "serilNum", so
			// the UI must use these exact key spellings.
			String money = data.getString("balance");
			String serial = data.getString("serilNum");
			String payOrder = data.getString("mPayOrder");
			bdrefund(money, serial, payOrder);
		} else if (uiType.equals("3027")) {
			getBdRechargeCount();
		}
	}

	/**
	 * Unlike the card calls, this identifies the user by the "usernamekey" cache entry and sends
	 * the cached token with protocol version 0.1.
	 */
	private void getBdRechargeCount() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "3027"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		list.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
		list.add(new BasicNameValuePair("mobile", mCacheHelper
				.getCacheString("usernamekey")));
		list.add(new BasicNameValuePair("protocolVersion", "0.1"));
		list.add(new BasicNameValuePair("token", mCacheHelper
				.getCacheString("mResp_Token")));
		requestHTTPS(CLCApp.mWalletNeedSupplementNum_url, "3027", list);
	}
	// 1046
	private void bdrefund(String money, String serial, String payOrder) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "1046"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		// The timestamp goes out under "sequenceId" here, not "timeSamp" as in the 3025, 3027,
		// 1039 to 1041 and 1061 requests.
		list.add(new BasicNameValuePair("sequenceId", RequestUtils.getTimeStamp()));
		list.add(new BasicNameValuePair("mobileNo", mCacheHelper
				.getCacheString("usernamekey")));
		list.add(new BasicNameValuePair("refundFee", money));
		list.add(new BasicNameValuePair("serial", serial));
		list.add(new BasicNameValuePair("payOrder", payOrder));
		list.add(new BasicNameValuePair("token", mCacheHelper
				.getCacheString("mResp_Token")));
		requestHTTPS(CLCApp.mAppBoardRefund_url, "1046", list);

	}

	// 1045查询邦德退款记录
	private void getBdRefundRecord(String pageNum) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "1045"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		list.add(new BasicNameValuePair("sequenceId", RequestUtils.getTimeStamp()));
		list.add(new BasicNameValuePair("mobileNo", mCacheHelper
				.getCacheString("usernamekey")));
		// Type is fixed at "9" and no token is sent. The page string is passed through as given.
		list.add(new BasicNameValuePair("type", "9"));
		list.add(new BasicNameValuePair("page", pageNum));
		requestHTTPS(CLCApp.mAppGetBoardRecordList_url, "1045", list);

	}

	// 1061删除邦德卡
	private void deleteBdCard(String cardCode) {

		// Sends no token. The phone comes from "usernamekey", and the card code comes straight
		// from the UI bundle.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "1061"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		list.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
		list.add(new BasicNameValuePair("phone", mCacheHelper
				.getCacheString("usernamekey")));
		list.add(new BasicNameValuePair("cardCode", cardCode));
		requestHTTPS(CLCApp.mDeleteBindCard_url, "1061", list);

	}

	// 钱包充值记录信息
	private void getActualizarRecord(String rectype, String pageNum) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "3025"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		list.add(new BasicNameValuePair("protocolVersion", "0.1"));
		list.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
		list.add(new BasicNameValuePair("token", mCacheHelper
				.getCacheString("mResp_Token")));
		list.add(new BasicNameValuePair("mobile", mCacheHelper
				.getCacheString("usernamekey")));
		list.add(new BasicNameValuePair("rectype", rectype));
		// Only rectype "3" carries a page. For other types the request has no pageNum field at
		// all.
		if (rectype.equals("3")) {
			list.add(new BasicNameValuePair("pageNum", pageNum));
		}
		requestHTTPS(CLCApp.mAlletPreChargeLogs_url, "3025", list);
	}

	// 钱包充值记录信息
	private void getAlreadyActualizarRecord(String rectype, String pageNum) {

		// Same URL, reqCode and fields as getActualizarRecord, except that pageNum is sent for
		// every rectype and the request tag is "3025-1".
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "3025"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		list.add(new BasicNameValuePair("protocolVersion", "0.1"));
		list.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
		list.add(new BasicNameValuePair("token", mCacheHelper
				.getCacheString("mResp_Token")));
		list.add(new BasicNameValuePair("mobile", mCacheHelper
				.getCacheString("usernamekey")));
		list.add(new BasicNameValuePair("rectype", rectype));
		list.add(new BasicNameValuePair("pageNum", pageNum));
		requestHTTPS(CLCApp.mAlletPreChargeLogs_url, "3025-1", list);
	}

	// 邦德卡信息升级
	private void updateBindCard(String cardCode, String remark, String tiedCardId) {

		// The three card requests (1039, 1040, 1041) read the phone from "mResp_PhoneNumber" and
		// send no token. The wallet and refund calls use the "usernamekey" cache key instead.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "1040"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		list.add(new BasicNameValuePair("phone", mCacheHelper
				.getCacheString("mResp_PhoneNumber")));
		list.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
		list.add(new BasicNameValuePair("tiedCardId", tiedCardId));
		list.add(new BasicNameValuePair("cardCode", cardCode));
		list.add(new BasicNameValuePair("remark", remark));
		requestHTTPS(CLCApp.mUpdateBindCard_url, "1040", list);

	}

	// 邦德卡信息绑定
	private void addBindCard(String cardCode, String remark) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "1041"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		list.add(new BasicNameValuePair("phone", mCacheHelper
				.getCacheString("mResp_PhoneNumber")));
		list.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
		list.add(new BasicNameValuePair("cardCode", cardCode));
		list.add(new BasicNameValuePair("remark", remark));
		requestHTTPS(CLCApp.mAddBindCard_url, "1041", list);

	}

	// 邦德信息查询
	private void queryBindCard() {

		// Needs no UI input, because the cached phone alone identifies whose cards to list.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("reqCode", "1039"));
		list.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		list.add(new BasicNameValuePair("phone", mCacheHelper
				.getCacheString("mResp_PhoneNumber")));
		list.add(new BasicNameValuePair("timeSamp", RequestUtils.getTimeStamp()));
		requestHTTPS(CLCApp.mQueryBindCard_url, "1039", list);

	}

	@Override
	public Object sendMsgPresenter(Message msg) {

		// Synchronous queries are not served, and callers always get null.
		return null;
	}

	@Override
	public void responseResultUI(SyncNetResponse response) {

		// Routing depends on the parsed object's class, not on the request tag. When parsing
		// yields null, nothing reaches the UI.
		Object mStructInfo = response.getmParserObject();

		if (mStructInfo != null) {
			// The checks are separate ifs rather than else-if, so an object that is an instance of
			// several listed types would produce one message per match. Each message carries the
			// parsed struct itself in obj.
			if (mStructInfo instanceof Struct_BindCard) {
				Message msg = getSendMessage("presenter to ui",
						"1039");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}
			if (mStructInfo instanceof Struct_BdRefundRecord) {
				Message msg = getSendMessage("presenter to ui",
						"1045");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}

			if (mStructInfo instanceof Struct_DeleteCard) {
				Message msg = getSendMessage("presenter to ui",
						"1061");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}

			if (mStructInfo instanceof Struct_AddCard) {
				Message msg = getSendMessage("presenter to ui",
						"1041");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}

			if (mStructInfo instanceof Struct_BdRecord) {
				Message msg = getSendMessage("presenter to ui",
						"3025");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}

			// A Struct_AlreadyBdRecord is reported as "3025-1" and a Struct_BdRecord as "3025".
			// The UI tells the two record lists apart only through the parsed type.
			if (mStructInfo instanceof Struct_AlreadyBdRecord) {
				Message msg = getSendMessage("presenter to ui",
						"3025-1");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}
			if (mStructInfo instanceof Struct_BDReimburse) {
				Message msg = getSendMessage("presenter to ui",
						"1046");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}
			if (mStructInfo instanceof Struct_BdRechargeNum) {
				Message msg = getSendMessage("presenter to ui",
						"3027");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}

			if (mStructInfo instanceof StructUpdateCard) {
				Message msg = getSendMessage("presenter to ui",
						"1040");
				msg.obj = mStructInfo;
				sendMessageToUI(msg);
			}

		}

	}

	/**
	 * Empty, because this class keeps no fields of its own to clear.
	 */
	@Override
	public void onPresenterDestroy() {

	}

}
