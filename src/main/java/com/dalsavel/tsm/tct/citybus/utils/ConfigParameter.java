/*
 * Returns server addresses and payment and share settings, each read from fixed positions in
 * string-array resources. Endpoint getters join element 1 of request_url with a path held in a
 * separate string resource. Nothing is cached: every call looks the resources up again, and an
 * array shorter than the index being read throws ArrayIndexOutOfBoundsException.
 */
package com.dalsavel.tsm.tct.citybus.utils;

import android.content.Context;

import com.dalsavel.tsm.tct.citybus.R;

public class ConfigParameter {
    public static String getUpdateUrl(Context context) {
        // Indexes are fixed positions, so reordering request_url in resources silently changes
        // which URL each getter returns.
        return context.getResources().getStringArray(R.array.request_url)[0];
    }

    public static String getRequestUrl(Context context) {
        // This base is prepended by every *Interface getter below; element 2 of request_url is not
        // read anywhere in this class.
        return context.getResources().getStringArray(R.array.request_url)[1];
    }
    public static String getRechargeUrl(Context context) {
        // Reads recharge_config rather than request_url; element 1 of recharge_config is not read
        // here.
        return context.getResources().getStringArray(R.array.recharge_config)[0];
    }

    public static String getWeStoreUrl(Context context) {
        // Needs request_url to hold at least four entries.
        return context.getResources().getStringArray(R.array.request_url)[3];
    }

    public static String getResetPasswordInterface(Context context) {
        // The join adds no separator: a base of base/ and a path of x gives base/x, so one of the
        // two resources must supply the slash.
        return getRequestUrl(context) + context.getResources().getString(R.string.reset_pwd);
    }

    public static String getRegisterInterface(Context context) {
        return getRequestUrl(context) + context.getResources().getString(R.string.register);
    }

    public static String getSendSMSInterface(Context context) {
        return getRequestUrl(context) + context.getResources().getString(R.string.send_sms);
    }

    public static String getLoginInterface(Context context) {
        return getRequestUrl(context) + context.getResources().getString(R.string.login);
    }

    public static String getLogoutInterface(Context context) {
        return getRequestUrl(context) + context.getResources().getString(R.string.logout);
    }

    public static String getSetActionInterface(Context context) {
        return getRequestUrl(context) + context.getResources().getString(R.string.set_action);
    }

    public static String getPicInterface(Context context) {
        return getRequestUrl(context) + context.getResources().getString(R.string.get_pics);
    }

    public static String getBalanceInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.get_balance);
    }

    public static String getCityLocalInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.citylocal_service);
    }

    public static String getApduInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.apdu);
    }

    public static String getRefundInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.app_refund);
    }

    public static String getchangePSByOldInterface(Context context){
        // The path comes from the change_password string resource.
        return getRequestUrl(context)+context.getResources().getString(R.string.change_password);
    }

    public static String getFeedBackInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.feed_back);
    }

    public static String getChargeRecordInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.charge_record);
    }

    public static String getAppInfoInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.app_info);
    }

    public static String getNetworkInfoInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.network_info);
    }

    public static String getOperateGuideInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.operate_guide);
    }

    public static String getRegistrationProtocolInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.registration_protocol);
    }

    public static String getAboutUsInterface(Context context){
        // The path comes from the abut_us string resource, so the resource name must match it
        // exactly.
        return getRequestUrl(context)+context.getResources().getString(R.string.abut_us);
    }

    public static String getAddPersonMsgInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.add_person_msg);
    }

    public static String getQRCodeProtocolInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.qrcode_protocol);
    }

    public static String getQRCodeGuidelInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.qrcode_guide);
    }

    public static String getQueryQRAccountInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.queryqracount);
    }

    public static String getQueryQRRecordInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.queryqrrecord);
    }

    public static String getAdvertInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.getadvert);
    }

    public static String getNewsInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.getnews);
    }

    public static String getNewsDetailsInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.newsdetails);
    }

    public static String getTolifeInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.tolife);
    }

    public static String getAddPersonInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.add_person);
    }

    public static String getQueryBindCardInterface(Context context){
        // The four bind-card getters share the same base and differ only in the queryCard,
        // insertCard, updateCard and deleteCard path strings.
        return getRequestUrl(context)+context.getResources().getString(R.string.queryCard);
    }

    public static String getAddBindCardInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.insertCard);
    }


    public static String getUpdateBindCardInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.updateCard);
    }

    public static String getDeleteBindCardInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.deleteCard);
    }

    public static String gewAlletPreChargeLogsInterface(Context context){
        // The path comes from the walletPreChargeLogs string resource.
        return getRequestUrl(context)+context.getResources().getString(R.string.walletPreChargeLogs);
    }

    public static String getAppGetBoardRecordListInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.appGetBoardRecordList);
    }

    public static String getAppBoardRefundInterface(Context context){
        return getRequestUrl(context)+context.getResources().getString(R.string.appBoardRefund);
    }

    public static String getWalletNeedSupplementNumInterface(Context context){
        // The path comes from the walletNeedSupplementNum string resource, the last endpoint built
        // on the request base.
        return getRequestUrl(context)+context.getResources().getString(R.string.walletNeedSupplementNum);
    }


    //charge parter

    public static String isRechargeTest(Context context) {
        // Returns the raw text of element 2, not a boolean, so callers must compare the string
        // themselves.
        return context.getResources().getStringArray(R.array.recharge_config)[2];
    }

    public  static String getRechargeType(Context context) {
        // Elements 3 through 8 of recharge_config are returned exactly as stored, with no parsing
        // or checking.
        return context.getResources().getStringArray(R.array.recharge_config)[3];
    }

    public  static String getAlipayArgument(Context context) {
        return context.getResources().getStringArray(R.array.recharge_config)[4];
    }

    public static String getUnionPayArgument(Context context) {
        return context.getResources().getStringArray(R.array.recharge_config)[5];
    }

    public static String getBestPayArgument(Context context) {
        return context.getResources().getStringArray(R.array.recharge_config)[6];
    }

    public static String getreqResourceArgument(Context context) {
        return context.getResources().getStringArray(R.array.recharge_config)[7];
    }
    public static String getUnionPayPath(Context context) {
        return context.getResources().getStringArray(R.array.recharge_config)[8];
    }


        //微信应用id
    public static String getWeChatID(Context context){
        // share_config is read by position, elements 0 to 8 in order, and each getter returns one
        // entry as plain text.
        return context.getResources().getStringArray(R.array.share_config)[0];
    }
    //微信（密钥）
    public static String getWeChatSecret(Context context){
        return context.getResources().getStringArray(R.array.share_config)[1];
    }
    public static String getQQID(Context context){
        return context.getResources().getStringArray(R.array.share_config)[2];
    }
    public static String getQQSecret(Context context){
        return context.getResources().getStringArray(R.array.share_config)[3];
    }
    public static String getweiboID(Context context){
        return context.getResources().getStringArray(R.array.share_config)[4];
    }
    public static String getweiboSecret(Context context){
        return context.getResources().getStringArray(R.array.share_config)[5];
    }

    public static String getweibourl(Context context){
        // Element 6 is returned as stored and is not joined with any base URL.
        return context.getResources().getStringArray(R.array.share_config)[6];
    }
    public static String getShareTitle(Context context){
        return context.getResources().getStringArray(R.array.share_config)[7];
    }
    public static String getShareContentUrl(Context context){
        // Element 8, the last index read, so share_config needs at least nine entries.
        return context.getResources().getStringArray(R.array.share_config)[8];
    }
}
