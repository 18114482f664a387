/*
 * Singleton SDK entry point that connects a host app to loan, shop, social and insurance modules
 * and reports each module launch to an auth server. Setup (CldAttchBaseContext or CldEspInit)
 * records the package name and key, reads the matching esp_configuration entry and starts a
 * background SyncThread. CldEspVerify then stores user and device data and binds a Handler to that
 * thread's looper. Each CldEspStart call posts a Bundle of this shared state through the handler.
 * On the sync thread, requestCldEspVerify fills an XML request, posts it over HTTP and parses the
 * reply, while the module itself opens on the caller's thread.
 */
package tsm.citylink.clespsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.qibu.sdk.thirdpart.LoanThirdpart;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tsm.citylink.clespsdk.EspActivity;
import tsm.citylink.clespsdk.R;
import tsm.citylink.clespsdk.insurance.InsuranceChooseActivity;
import tsm.citylink.clespsdk.xmlparse.ThreeDES;
import tsm.citylink.clespsdk.xmlparse.XmlNode;
import tsm.citylink.clespsdk.xmlparse.XmlParser;

public class CldCore implements ICldEsp {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance;
     * CldOnDestroy clears it so the next getInstance builds a fresh one with default fields.
     */
    private static volatile CldCore mCldCore = null;
    private final String NO_PERMISSION = "no_permission";
    private final String VERIFY_TYPE = "0000";
    private final String LOAD_TYPE = "0001";
    private final String SHOP_TYPE = "0002";
    private final String MONEY_TYPE = "0003";
    private final String INSURANCE_TYPE = "0004";
    private final String SOCIAL_TYPE = "0005";
    /**
     * CldAttchBaseContext replaces this with the CLD_KEY meta-data; CldEspInit keeps it because it
     * is non-empty.
     */
    private String mCldKey = "000";
    private String mPackage = "";
    private String mPhone = "";
    private String mUserName = "";
    private String mAppId = "";
    private String mSubChannel = "";
    private String mModel = "";
    /**
     * Its looper backs mSyncHandler, so the HTTP request runs off the caller's thread; either
     * setup method creates it.
     */
    private SyncThread mSyncThread = null;
    /**
     * Null until CldEspVerify runs; sendRequestMsg posts through it, so CldEspStart requires
     * CldEspVerify first.
     */
    private Handler mSyncHandler = null;
    private Context mContext = null;
    /**
     * City, app id and URL fields are filled by parseConfigXml from the config entry matching the
     * package, and stay empty when no entry matches.
     */
    private String mCityName = "";
    private String mCityCode = "";
    private String mCertType = "01";
    private String mCerNo = "";
    private String mShopUrl = "";
    private String mSocialUrl = "";

    private CldCore() {
    }

    /**
     * The unsynchronized check avoids locking once the instance exists; the second check inside
     * the lock stops two threads from each creating one.
     */
    public static ICldEsp getInstance() {
        if (mCldCore == null) {
            synchronized (CldCore.class) {
                if (mCldCore == null) {
                    mCldCore = new CldCore();
                }
            }
        }
        return mCldCore;
    }

    @Override
    public void CldEspCreate() {
        LoanThirdpart.onCreate();
    }

    @Override
    public void CldEspStart(Activity activity, String moduleType) {
        // Each handled branch first reports the launch through sendRequestMsg with a type code,
        // then opens the module; an unknown moduleType does nothing, not even the report.
        Resources res = activity.getResources();
        switch (moduleType) {
            case "cld_loan":
                sendRequestMsg("0001");
                // The config marks a denied loan module with no_permission; an empty sub-channel,
                // left when no config entry matched, still reaches startLoan.
                if (!"no_permission".equals(this.mSubChannel)) {
                    int code = LoanThirdpart.startLoan(activity, this.mPhone, "", this.mSubChannel);
                    // Only codes 202 and 201 show a message; any other result returns silently.
                    if (code == 202) {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(activity, res.getString(R.string.esp_string), 0).show();
                        return;
                    } else if (code == 201) {
                        Toast.makeText(activity, res.getString(R.string.esp_string2), 0).show();
                        return;
                    } else {
                        return;
                    }
                }
                Toast.makeText(activity, res.getString(R.string.esp_string3), 0).show();
                return;
            case "cld_shop":
                sendRequestMsg("0002");
                // Rebuilt on each launch so it picks up the current user, phone and city.
                String shopUrl = initModelShopAddress();
                Intent intent = new Intent(this.mContext, EspActivity.class);
                intent.putExtra("URL", shopUrl);
                intent.putExtra("MODULE_TYPE", "cld_shop");
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext may be the Application rather
                // than an activity.
                intent.setFlags(268435456);
                this.mContext.startActivity(intent);
                return;
            default:
                return;
            case "cld_social":
                sendRequestMsg("0005");
                if (!"no_permission".equals(this.mSocialUrl)) {
                    Intent intent2 = new Intent(this.mContext, EspActivity.class);
                    // The phone is appended without encryption or URL encoding, and the leading &
                    // means mSocialUrl must already carry a query.
                    intent2.putExtra("URL", this.mSocialUrl + "&username=" + this.mPhone);
                    intent2.putExtra("MODULE_TYPE", "cld_shop");
                    intent2.setFlags(268435456);
                    this.mContext.startActivity(intent2);
                    return;
                }
                Toast.makeText(activity, res.getString(R.string.esp_string4), 0).show();
                return;
            case "cld_insurance":
                sendRequestMsg("0004");
                Intent intent3 = new Intent(this.mContext, InsuranceChooseActivity.class);
                intent3.setFlags(268435456);
                this.mContext.startActivity(intent3);
                return;
        }
    }

    /**
     * The query string is appended directly to mShopUrl, so mShopUrl is expected to end with ? or
     * &. Every field after certType is added inside one try: if encryption or the version lookup
     * throws, later fields are dropped and the partial URL is returned.
     */
    private String initModelShopAddress() {
        StringBuilder builder = new StringBuilder();
        builder.append("channel=555555&");
        builder.append("os=01&");
        builder.append("userid=&");
        builder.append("certType=" + this.mCertType + "&");
        try {
            // certNo and telePhone are 3DES-encrypted with ThreeDES.KEY, which parseConfigXml sets
            // from shop_key, then URL-encoded.
            builder.append("certNo=" + URLEncoder.encode(ThreeDES.encryptThreeDESECB(this.mCerNo), "UTF-8") + "&");
            builder.append("city=" + this.mCityCode + "&");
            // Sends the host package's versionName, looked up by mPackage.
            builder.append("version=" + this.mContext.getPackageManager().getPackageInfo(this.mPackage, 0).versionName + "&");
            builder.append("userName=" + URLEncoder.encode(this.mUserName, "UTF-8") + "&");
            builder.append("telePhone=" + URLEncoder.encode(ThreeDES.encryptThreeDESECB(this.mPhone), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = this.mShopUrl + builder.toString();
        Log.d("CldEspUtil", "url = " + url);
        return url;
    }

    @Override
    public boolean CldEspVerify(String username, String phone) {
        // Device profile joined by dashes, e.g. "Pixel 4-30-11" for model, SDK level and release;
        // sent as UEPROF in every request.
        this.mModel = Build.MODEL + "-" + Build.VERSION.SDK + "-" + Build.VERSION.RELEASE;
        this.mPhone = phone;
        this.mUserName = username;
        // The handler is created only once; later calls just refresh phone, user name and model.
        // It needs the mSyncThread from a setup method, so setup must run first.
        if (!(this.mSyncHandler != null)) {
            this.mSyncHandler = new Handler(this.mSyncThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    CldCore.this.requestCldEspVerify(msg);
                }
            };
        }
        // Always returns true; the server request happens later, once per module launch, on the
        // sync thread.
        return true;
    }

    @Override
    public void CldEspInit(Context context) {
        // Alternative setup that skips the CLD_KEY meta-data and the loan module's
        // attachBaseContext.
        if (context != null) {
            try {
                this.mPackage = context.getPackageName();
                if (this.mCldKey == null || this.mCldKey.length() < 1) {
                    this.mCldKey = "0000";
                }
                this.mSyncThread = new SyncThread("cld_esp_sync");
                this.mSyncThread.start();
                this.mContext = context;
                // parseConfigXml reads resources through mContext, so mContext must be set before
                // this call.
                parseConfigXml(this.mPackage);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Log.e("CldEspUtil", "CldAttchBaseContext params is null");
    }

    @Override
    public void CldAttchBaseContext(Application application, String env) {
        if (application != null) {
            try {
                // A null env skips all setup and falls through to the error log.
                if (env != null) {
                    this.mPackage = application.getPackageName();
                    // 128 is PackageManager.GET_META_DATA, needed for metaData to be filled.
                    Bundle metaData = application.getPackageManager().getApplicationInfo(this.mPackage, 128).metaData;
                    this.mCldKey = metaData != null ? metaData.getString("CLD_KEY") : null;
                    if (this.mCldKey == null || this.mCldKey.length() < 1) {
                        this.mCldKey = "0000";
                    }
                    this.mSyncThread = new SyncThread("cld_esp_sync");
                    this.mSyncThread.start();
                    this.mContext = application;
                    parseConfigXml(this.mPackage);
                    // "debug" selects the loan module's stg environment; any other env value
                    // selects prd.
                    LoanThirdpart.attachBaseContext(application, env.equals("debug") ? "stg" : "prd");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Log.e("CldEspUtil", "CldAttchBaseContext params is null");
    }

    @Override
    public void CldOnLowMemory() {
        LoanThirdpart.onLowMemory();
    }

    @Override
    public void CldOnTrimMemory(int level) {
        LoanThirdpart.onTrimMemory(level);
    }

    @Override
    public void CldOnConfigurationChanged(Configuration newConfig) {
        LoanThirdpart.onConfigurationChanged(newConfig);
    }

    @Override
    public void CldOnDestroy() {
        // Only drops the singleton reference; the sync thread is not stopped here.
        mCldCore = null;
    }

    @Override
    public void CldSetRes(int appLogo, int navBackgroundResId, int navBackButtonResId, int navTitleTextColor) {
        LoanThirdpart.setRes(appLogo, navBackgroundResId, navBackButtonResId, navTitleTextColor);
        // LoanThirdpart.init uses mContext, so CldSetRes must follow a setup method; the returned
        // code is only logged.
        Log.d("CldEspUtil Loan is", "code = " + LoanThirdpart.init(this.mContext));
    }

    /**
     * Copies the current fields into a Bundle, so the sync thread sends the values as they were at
     * launch even if CldEspVerify changes them later.
     */
    private void sendRequestMsg(String espType) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("UEPROF", this.mModel);
        data.putString("appId", this.mAppId);
        data.putString("userId", this.mPhone);
        data.putString("username", this.mUserName);
        data.putString("packagename", this.mPackage);
        data.putString("cityname", this.mCityName);
        data.putString("citycode", this.mCityCode);
        data.putString("key", this.mCldKey);
        data.putString("espType", espType);
        msg.setData(data);
        this.mSyncHandler.sendMessage(msg);
    }

    protected void requestCldEspVerify(Message msg) {
        // Runs on the sync thread. The request comes from the R.xml.request_100814 template, whose
        // ServiceAuthRequest fields are overwritten with the bundled values and a fresh timestamp.
        XmlNode rootNode = XmlParser.parse(this.mContext.getResources().getXml(R.xml.request_100814));
        Bundle data = msg.getData();
        if (data != null) {
            rootNode.setText("ServiceAuthRequest.TimeStamp", getTimeStamp());
            rootNode.setText("ServiceAuthRequest.UEPROF", data.getString("UEPROF"));
            rootNode.setText("ServiceAuthRequest.appId", data.getString("appId"));
            rootNode.setText("ServiceAuthRequest.userId", data.getString("userId"));
            rootNode.setText("ServiceAuthRequest.packagename", data.getString("packagename"));
            rootNode.setText("ServiceAuthRequest.cityname", data.getString("cityname"));
            rootNode.setText("ServiceAuthRequest.citycode", data.getString("citycode"));
            rootNode.setText("ServiceAuthRequest.key", data.getString("key"));
            rootNode.setText("ServiceAuthRequest.espType", data.getString("espType"));
        }
        String strXml = createrXmL(rootNode);
        Log.d("CldEspUtil", "body: " + strXml);
        InputStream res = postHttpConnection(strXml);
        // A failed request yields no stream to read
        if (res != null) {
            vertifySspPermission(res);
        }
    }

    /**
     * Serializes the node with the cld: prefix and these namespace attributes on the root.
     */
    protected String createrXmL(XmlNode node) {
        StringBuffer rootTab = new StringBuffer();
        rootTab.append(" xmlns:cld=\"http://www.tsm-vendor.example/tsm/\"");
        rootTab.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        rootTab.append(" xsi:schemaLocation=\"http://www.tsm-vendor.example..\\xsds\\online-resp.xsd\"");
        return node.createXMLNs("cld:", rootTab.toString());
    }

    private void parseConfigXml(String pkgName) {
        // Looked up by name in the host app's resources, so the host must provide
        // res/xml/esp_configuration.
        int ids = this.mContext.getResources().getIdentifier("esp_configuration", "xml", this.mContext.getPackageName());
        XmlResourceParser config = this.mContext.getResources().getXml(ids);
        if (config != null) {
            XmlNode rootNode = XmlParser.parse(config);
            int count = rootNode.getChildCount();
            for (int i = 0; i < count; i++) {
                XmlNode node = rootNode.getChildNode(i);
                // Matches by suffix: pkgName com.example.app matches an entry whose package is
                // x.com.example.app. The first match wins and later entries are not read.
                if (node.getAttrValue("package").endsWith(pkgName)) {
                    this.mSubChannel = node.getChildNodeText("loan_subchannel");
                    this.mCityCode = node.getAttrValue("code");
                    this.mCityName = node.getAttrValue("name");
                    this.mAppId = node.getAttrValue("appid");
                    this.mShopUrl = node.getChildNodeText("shop_url");
                    this.mSocialUrl = node.getChildNodeText("social_url");
                    // Sets the shared static key that ThreeDES uses for the shop URL's encrypted
                    // fields.
                    ThreeDES.KEY = node.getChildNodeText("shop_key");
                    return;
                }
            }
        }
    }

    public static String getTimeStamp() {
        // Fourteen digits: year, month, day, 24-hour hour, minute, second.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(new Date());
    }

    private InputStream postHttpConnection(String params) {
        try {
            // The endpoint is the host app's esp_auth_url string resource.
            HttpURLConnection conn = (HttpURLConnection) new URL(this.mContext.getString(this.mContext.getResources().getIdentifier("esp_auth_url", "string", this.mPackage)))
                    .openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            byte[] body = params.getBytes();
            conn.setRequestProperty("Content-Type", "application/xml/html/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", "" + body.length);
            conn.setDoOutput(true);
            conn.getOutputStream().write(body);
            conn.setConnectTimeout(5000);
            // Any status other than 200, or any exception, returns null, which requestCldEspVerify
            // treats as no response.
            if (200 == conn.getResponseCode()) {
                return conn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads every line and adds \n after each, so the text ends with a newline; a null or empty
     * charset falls back to utf-8. On a read or encoding error it returns the last line read, or
     * the empty string, instead of the buffered text.
     */
    public static String InputstrStrReader(InputStream in, String charset) {
        String temp = "";
        try {
            if (charset == null || charset.equals("")) {
                charset = "utf-8";
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in, charset));
            StringBuffer sb = new StringBuffer();
            while (true) {
                temp = br.readLine();
                if (temp != null) {
                    sb.append(temp).append("\n");
                } else {
                    return sb.toString();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return temp;
        } catch (IOException e2) {
            e2.printStackTrace();
            return temp;
        }
    }

    private boolean vertifySspPermission(InputStream is) {
        String result = InputstrStrReader(is, "UTF-8");
        Log.d("CldEspUtil", "result: " + result);
        XmlParser.parse(result, "UTF-8");
        return true;
    }
}
