/*
 * Sets up the app process. attachBaseContext installs MultiDex first. onCreate then initialises
 * the ESP, BLE card, presenter and NFC layers, prepares the Umeng share API, fills the static
 * endpoint URL fields from ConfigParameter and registers the share platform keys. Other code reads
 * the public static fields, so they hold null, or the literal for mGuideUrl, until onCreate has
 * run. mCurrentActivity is a process-wide soft reference that onTerminate clears.
 */
package com.dalsavel.tsm.tct.citybus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.android.citylink.syncnetwork.utilstool.NetLog;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.fenvator.cardble.core.BleCardManager;
import com.fenvator.cardnfc.NFCCardManager;
import com.tkb.webcard.AppInitContent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.lang.ref.SoftReference;

import tsm.citylink.clespsdk.CldEspUtil;

/**
 * <p>
 * Description:程序入口的继承处理
 * </p>
 */
public class CLCApp extends Application {
    public final static String protocolVersion = "0.1";
    public static String appName = "com.dalsavel.tsm.tct.citybus"; //包名
    public final static String mAppAid = "A0000005980000051200000000000001";
    public final static String mAppId = "YOUR_APP_ID";
    /**
     * Held softly so the Activity can still be collected under memory pressure; readers must
     * null-check both the reference and its get() result.
     */
    public static SoftReference<Activity> mCurrentActivity = null;
    /**
     * Each endpoint field below is null until initInterfaceParameters runs during onCreate, and
     * every value comes from a ConfigParameter getter.
     */
    public static String mBalance_url;
    public static String mResetpwd_url; //修改密码
    public static String mRegister_url; //注册
    public static String mSendSMS_url; //发送短信验证码
    public static String mLogin_url; //登录
    public static String mLogout_url; //会话注销
    public static String mWalletNeedSupplementNum_url; //查询钱包器是否需要补登
    public static String mSetAction_url; //提交用户操作行为用于统计
    public static String mPic_url; //查询图片
    public static String mCityLocal_url; //获取城市编号
    public static String mApdu_url; //后台获取APDU指令
    public static String mRefund_url; //提现
    public static String mChangePSByOld_ulr; //使用原密码修改密码
    public static String mAppInfo_url; //应用信息
    public static String mNetworkInfo_url; //网络检测接口
    public static String mFeedBack_url; //用户意见反馈接口
    public static String mChargeRecord_url; //获取充值记录
    public static String mQueryQRAccount_url; //查询二维钱包账户资金
    public static String mQueryQRRecord_url; //查询二维钱包明细
    public static String mAlletPreChargeLogs_url; //查询充值记录
    public static String mAdvert_url; //广告轮播图
    public static String mNews_url; //热点新闻
    public static String mAddPerson_url; //添加乘车人
    public static String mAddBindCard_url; //云端绑定卡片
    public static String mQueryBindCard_url; //查询绑定卡片
    public static String mUpdateBindCard_url; //添加/编辑绑定卡片信息
    public static String mDeleteBindCard_url; //删除绑定卡片
    public static String mAppGetBoardRecordList_url; //根据账户查询补登记录
    public static String mAppBoardRefund_url; //补登退货
    /**
     * Only code that runs before onCreate reaches initInterfaceParameters sees this literal.
     */
    public static String mGuideUrl = "http://guide.example/api/AppApis/AdvertList";




    @Override
    public void onCreate() {
        super.onCreate();
        // NetLog.isInput is set to true again before each of the ESP, BLE and NFC setups, with the
        // same value each time.
        NetLog.isInput = true;
        CldEspUtil.CldEspInit(this);
        //AppInitContent初始化，在BleCardManager.registBleCardServer(this, null);之前
        AppInitContent.init(this);
        NetLog.isInput = true;
        BleCardManager.registBleCardServer(this, null);

        // getApplicationContext gives the presenter manager a context that lives as long as the
        // process rather than a shorter-lived one.
        PresenterManager.initPresenterManager(getApplicationContext());
        //注册支持的NFC卡
        NetLog.isInput = true;
        // NFC card types are registered after the BLE server, so both card channels are set up in
        // Application.onCreate, before any Activity is created.
        NFCCardManager.registNFCCard(this);
        // Both Umeng flags are set before UMShareAPI.get(this), so they are already in place when
        // that call runs.
        Config.DEBUG = true;
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);
        //初始化接口地址
        initInterfaceParameters();
        //友盟分享设置第三方平台配置
        initShareConfig();
    }

    /**
     * 初始化第三方平台配置
     */
    private void initShareConfig(){
        // Each PlatformConfig call registers one platform's ID and secret read from
        // ConfigParameter; Weibo also takes a third value from getweibourl.
        PlatformConfig.setWeixin(ConfigParameter.getWeChatID(this), ConfigParameter.getWeChatSecret(this));
        PlatformConfig.setSinaWeibo(ConfigParameter.getweiboID(this), ConfigParameter.getweiboSecret(this), ConfigParameter.getweibourl(this));
        PlatformConfig.setQQZone(ConfigParameter.getQQID(this), ConfigParameter.getQQSecret(this));
    }


    /**
     * 初始化接口地址
     */
    private void initInterfaceParameters(){
        // Runs once per process from onCreate. Each endpoint field is filled from ConfigParameter.
        // mGuideUrl comes from the guide_url setting, which replaces its literal value.
        // The fields stay public and mutable, so a later assignment anywhere replaces these values.
        mGuideUrl = getString(R.string.guide_url);
        // Each field is set from its own ConfigParameter getter and none reads another, so the
        // order of these assignments does not matter.
        mResetpwd_url = ConfigParameter.getResetPasswordInterface(this);
        mRegister_url = ConfigParameter.getRegisterInterface(this);
        mSendSMS_url = ConfigParameter.getSendSMSInterface(this);
        mLogin_url = ConfigParameter.getLoginInterface(this);
        mLogout_url = ConfigParameter.getLogoutInterface(this);
        mSetAction_url = ConfigParameter.getSetActionInterface(this);
        mPic_url = ConfigParameter.getPicInterface(this);
        mBalance_url = ConfigParameter.getBalanceInterface(this);
        mCityLocal_url = ConfigParameter.getCityLocalInterface(this);
        mApdu_url = ConfigParameter.getApduInterface(this);
        mRefund_url = ConfigParameter.getRefundInterface(this);
        mChangePSByOld_ulr = ConfigParameter.getchangePSByOldInterface(this);
        mAppInfo_url = ConfigParameter.getAppInfoInterface(this);
        mNetworkInfo_url = ConfigParameter.getNetworkInfoInterface(this);
        mFeedBack_url =ConfigParameter.getFeedBackInterface(this);
        mChargeRecord_url = ConfigParameter.getChargeRecordInterface(this);
        mQueryQRAccount_url = ConfigParameter.getQueryQRAccountInterface(this);
        mQueryQRRecord_url = ConfigParameter.getQueryQRRecordInterface(this);
        mAdvert_url = ConfigParameter.getAdvertInterface(this);
        mNews_url = ConfigParameter.getNewsInterface(this);
        mAddPerson_url = ConfigParameter.getAddPersonInterface(this);
        mQueryBindCard_url = ConfigParameter.getQueryBindCardInterface(this);
        mAddBindCard_url = ConfigParameter.getAddBindCardInterface(this);
        mUpdateBindCard_url = ConfigParameter.getUpdateBindCardInterface(this);
        mDeleteBindCard_url = ConfigParameter.getDeleteBindCardInterface(this);
        mAppGetBoardRecordList_url = ConfigParameter.getAppGetBoardRecordListInterface(this);
        mAppBoardRefund_url = ConfigParameter.getAppBoardRefundInterface(this);
        mAlletPreChargeLogs_url = ConfigParameter.gewAlletPreChargeLogsInterface(this);
        mWalletNeedSupplementNum_url =ConfigParameter.getWalletNeedSupplementNumInterface(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed after super.attachBaseContext gives the Application its context and before
        // onCreate, so classes in secondary dex files can load by the time onCreate runs.
        MultiDex.install(this);
    }

    /**
     * onLowMemory, onTrimMemory and onConfigurationChanged only delegate to Application; nothing
     * here releases memory or reacts to configuration changes.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on a device the
        // shared activity reference is not cleared here.
        mCurrentActivity = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
