/*
 * Hosts the web page for supplementary card recharge. initUI reads the card number and name from
 * the intent, and readCardNumAndBlance collects account and client fields. loadUrl sends those
 * fields as a POST body to the configured recharge address. The page then drives the flow through
 * the bridge object registered as "android": chargeResult opens BdRechargeResultActivity, and
 * unionpay records the pay way in the static mPayWay. Replies from activities started for file
 * picking or payment arrive in onActivityResult. It answers the pending file callback or,
 * depending on mPayWay, reports the payment outcome back to the page by calling a JavaScript
 * function.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.dalsavel.tsm.tct.citybus.widget.ProgressWheel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Extends BaseInterceptActivity, which supplies mCacheHelper, mHandler, initHead and showToast
 * used throughout this class.
 */
public class BdCardRechargeActivity extends BaseInterceptActivity {
    private PopupWindow popupWindow;
    private View view;
    private WebView mWebView;
    private Intent intent;
    private TextView mCardNum = null;           // 卡号
    private TextView mCardBlance = null;        // 卡余额
    private TextView mCardName;
    private String cardType;
    private ProgressWheel mProgress;
    /**
     * Static, so the value outlives any single instance of this activity. Only the unionpay bridge
     * method assigns it, and onActivityResult compares it with the configured pay-way arguments to
     * choose a result handler.
     */
    private static String mPayWay = "";           //当前使用的支付方式,为空代表未选则支付方式，不会进入handler
    /**
     * Request codes for the two file-chooser paths; onActivityResult uses them to decide whether
     * mUploadMessage or mUploadMessage5 receives the pick.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * Pending single-file callback from the older chooser hook; it is held until onActivityResult
     * answers it and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser; WebView expects each such callback to be
     * answered, which is why a new request first answers a leftover one.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bd_card);
        initHead("补登充值");
        // initHead comes from the base class; initUI then wires the views and starts the page
        // load.
        initUI();
    }

    private void initUI() {
        mWebView = (WebView) findViewById(R.id.wb_recharge);
        mProgress = (ProgressWheel) findViewById(R.id.pw_recharge);
        mCardNum = (TextView) findViewById(R.id.tv_cardnum);
        mCardName = (TextView) findViewById(R.id.tv_cardName);
        // The WebView is configured, including the "android" bridge and both clients, before
        // readCardNumAndBlance calls loadUrl, so the first page already sees the bridge and its
        // navigation goes through the override below.
        initWebview();
        intent = getIntent();
        String cardno=intent.getStringExtra("cardnum");
        String cardName=intent.getStringExtra("cardName");
        mCardNum.setText(cardno);
        // An extra holding the literal text "null" is shown as blank; a real null extra is passed
        // to setText unchanged.
        if("null".equals(cardName)){
            mCardName.setText("");
        }else{
            mCardName.setText(cardName);
        }
        readCardNumAndBlance(cardno);
        TextView tv_resultmsg= (TextView) findViewById(R.id.tv_msg);
        // The span covers characters 14 to 20 of the trimmed layout text, so that text must be at
        // least 20 characters long or setSpan throws IndexOutOfBoundsException.
        SpannableString msg=SpannableString.valueOf(tv_resultmsg.getText().toString().trim());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#008CEC"));
        msg.setSpan(colorSpan,14,20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_resultmsg.setText(msg);
    }

    /**
     * Collects the cached token, phone number, user name and password together with fixed request
     * flags, the card number and version details. It hands them to loadUrl, which sends them as a
     * POST body to the address from ConfigParameter.getRechargeUrl.
     */
    private void readCardNumAndBlance(String cardno) {
        HashMap<String, String> args = new HashMap<>();
        args.put("token", mCacheHelper.getCacheString("mResp_Token"));
        args.put("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber"));
        args.put("username", mCacheHelper.getCacheString("nicknamekey"));
        args.put("password", mCacheHelper.getCacheString("passwordkey"));
        args.put("alipayapp", "Y");
        args.put("type", "1");
        args.put("cardType", "05");
        args.put("reqResource", "1");
        args.put("cardno", cardno);
        // Empty values are still sent, as the key followed by an equals sign and nothing after it.
        args.put("trMoney", "");
        args.put("sysVesion", "Android" + Build.VERSION.RELEASE);
        // getVersion can return null, which encodeParam turns into the text "null".
        args.put("clientVesion", getVersion());
        args.put("version", "1");
        args.put("url", "");
        args.put("appVersion", "");
        args.put("appId", "YOUR_APP_ID");
        loadUrl(ConfigParameter.getRechargeUrl(this), args);

    }

    /**
     * Reads versionName of this app's own package; on NameNotFoundException the stack trace is
     * printed and null is returned.
     */
    public String getVersion() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
// 获取webview的设置对象
        WebSettings webSettings = mWebView.getSettings();
// 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
// 设置是否支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean, Message)
        webSettings.setSupportMultipleWindows(true);
        // Wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen; zoom is enabled but the on-screen buttons are hidden, leaving pinch
        // zoom.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
// 禁止file访问
        webSettings.setAllowFileAccess(false);
// 是否允许通过JavaScript打开窗口。默认false。JS中调用window.open时生效
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
// 自动加载图像资源
        webSettings.setLoadsImagesAutomatically(true);
// 设置编码方式
        webSettings.setDefaultTextEncodingName("utf-8");
// 启用DOM存储
        webSettings.setDomStorageEnabled(true);
// 是否使用缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // setWebContentsDebuggingEnabled exists from KITKAT on; remote debugging is turned on only
        // when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

// 添加web和js交互接口类
        mWebView.addJavascriptInterface(getJsInterface(), "android");

        // The chrome client serves file inputs for both old and new WebView callbacks and hides
        // the progress wheel once loading reaches 100.
        mWebView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads are not overrides; older WebView versions look them
            // up by name. Each funnels into the three-argument form, which ignores the requested
            // type and opens a generic any-file picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Stored so that onActivityResult can deliver the picked Uri under request code
                // FILECHOOSER_RESULTCODE.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }
            //For Android 5.0+
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(
                    WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A previous request still waiting is answered with null first, so that input is
                // released before the new callback replaces it.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                // createIntent builds the picker intent from the page's accept types and its
                // multiple-selection flag.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);

                } catch (ActivityNotFoundException e) {
                    // With no activity able to pick files, the field is cleared and false tells
                    // WebView that no chooser was shown.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载完成后隐藏进度条
                if (mProgress != null && newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        // The view client decides where every navigation goes and rejects pages whose certificate
        // fails.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation returns true below, so WebView never follows a link by itself.
                // Links starting with alipay, which also covers alipays:, go to an external app.
                // Other http or https addresses are reloaded explicitly, and any other scheme is
                // dropped.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // When no app can take the link, startActivity throws and a non-cancelable
                        // dialog forces a choice; both buttons finish this activity.
                        new AlertDialog.Builder(BdCardRechargeActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setCancelable(false)
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                        finish();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    }

                } else {
                    // Any address containing "wx" lands here before the plain http check. Those
                    // that also start with the wap-pay scheme go to an external app; the rest are
                    // reloaded with an extra Referer header.
                    if (url.contains("wx")) {
                        if (url.startsWith("weixin://wap/pay")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } else {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", "http://pay-referer.example");
                            view.loadUrl(url, extraHeaders);
                        }
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the WebView and hides the progress wheel when a page finishes;
                // onProgressChanged may already have hidden the wheel.
                mWebView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Any certificate problem makes the load fail, with no prompt offered to proceed.
            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });
    }

    /**
     * 拼接url和参数，加载url
     */
    protected void loadUrl(String url, HashMap<String, String> args) {
        // Works on the parameter reference: a null map becomes a new empty map, and a null url
        // throws IllegalArgumentException before anything is sent.
        if (args == null) {
            args = new HashMap<String, String>();
        }
        if (url == null) {
            throw new IllegalArgumentException("loadUrl-> url is null");
        }
        // language is added on every call, for example "zh-CN" for a Chinese locale in China. This
        // makes the map non-empty, so the size check below always passes and the url always
        // contains '?', which the postUrl split depends on. put also changes the caller's map.
        args.put("language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        // For the terminal page, a hard-coded language=zh-CN in the configured address is removed,
        // so only the locale value from the map is sent.
        if (url.contains("toTerminal.action")) {
            url = url.replace("?language=zh-CN", "").replaceAll("language=zh-CN", "");
        }
        if (args != null && args.size() != 0) {
            // 参数中含有token和密码，日志只记录不带参数的地址
            String baseUrl = url;
            // A '?' already in the address means it carries query parameters, so the new ones are
            // joined with '&'.
            if (url.contains("?")) {
                url = url + "&";
            } else {
                url = url + "?";
            }

            // HashMap gives no defined key order, so parameter order in the body can vary; each
            // value is URL-encoded as UTF-8 and followed by '&'.
            Iterator<String> i = args.keySet().iterator();
            while (i.hasNext()) {
                String name = i.next();
                url = url + name + "=";
                url = url + encodeParam(args.get(name));
                url = url + "&";
            }
            // Drops the trailing '&'. The postUrl call then splits at the first '?':
            // "x/r.action?k=v&language=zh-CN" is posted to "x/r.action" with body
            // "k=v&language=zh-CN". A query already in the configured address also ends up in the
            // body.
            url = url.substring(0, url.length() - 1);
            ZLog.d("loadUrl : " + baseUrl);
        }
        // 参数中含有token和密码，放在POST请求体中，不出现在地址里
        mWebView.postUrl(url.substring(0, url.indexOf('?')), url.substring(url.indexOf('?') + 1).getBytes());
    }

    /**
     * String.valueOf makes a null value encode as the text "null" rather than throw; spaces become
     * '+' and non-ASCII characters become percent-escaped UTF-8 bytes. UTF-8 is a required
     * charset, so the catch returning unencoded text is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns whatever TelephonyManager reports as the device id, read fresh on each call.
     */
    @Override
    public String getImei() {
        String Imei;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        Imei = telephonyManager.getDeviceId();

        return Imei;

    }

    /**
     * 指定Js调用方法的类，将该类以addJavascriptInterface(object, interfaceName)方法传入到WebView中。
     * object表示该类，interfaceName表示js文件中的调用的对象的名称。
     */
    protected Object getJsInterface() {
        // Page JavaScript calls these methods on a WebView background thread, not the UI thread,
        // so most of them defer their activity work through mHandler with a 500 ms delay.
        Object jsIngerface = new Object() {

            @JavascriptInterface
            public void chargeResult(final String result, final String amount, final String cardno, final String opertime) {

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Only "0", which passes the amount with state 0, and "1", which passes
                        // state 1, open the result screen. Any other value does nothing, a null
                        // result throws inside the runnable, and this activity stays open
                        // underneath.
                        if (result.equals("0")) {//成功
                            Intent intent = new Intent(BdCardRechargeActivity.this, BdRechargeResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("amount", amount);//金额
                            bundle.putString("state", "0");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (result.equals("1")) {//失败
                            Intent intent = new Intent(BdCardRechargeActivity.this, BdRechargeResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("state", "1");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }, 500L);
            }

            @JavascriptInterface
            public void showMsg() {
                showToast("11111111");
            }

            /**
             * 充值密码
             */
            @JavascriptInterface
            public void changePwd() {
                ZLog.e("ChargeFgpwdType: ");
                // Opens DealPwActivity and finishes this page, so going back does not return to
                // the recharge page.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(BdCardRechargeActivity.this, DealPwActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 500L);
            }

            @JavascriptInterface
            public void unionpay(final String TN) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Recording the pay way here is what lets onActivityResult send a later
                        // result with request code 10 to processUnionPayResult.
                        mPayWay=ConfigParameter.getUnionPayArgument(BdCardRechargeActivity.this);
                        onUnionPay(TN);
                    }
                }, 500L);
            }

            /**
             * 银联支付
             */
            public void onUnionPay(String TN) {
            }

            @JavascriptInterface
            public void backToHome() {
                // Closes the page at the page's request; unlike the other bridge methods, it calls
                // finish directly from the bridge thread without mHandler.
                finish();
            }

        };
        return jsIngerface;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    /**
     * Builds a full-width popup from R.layout.popwindow whose keyboard icon dismisses it and opens
     * RechargeFourActivity; this method only builds the window and sets its listener.
     */
    private void showPopwindow() {
        view = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
        ImageView iv_keyboard= (ImageView) view.findViewById(R.id.iv_keyboard);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background is what lets outside touches dismiss the window on older platform
        // versions; being focusable lets it receive keys such as back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(BdCardRechargeActivity.this, RechargeFourActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZLog.i("requestCode," + requestCode);
        ZLog.i("resultCode," + resultCode);
        ZLog.i("payWay:" + mPayWay);

        // File-chooser results are matched by request code. If no callback is waiting, the method
        // returns at once and also skips the payment checks below.
        if(requestCode == FILECHOOSER_RESULTCODE){
            if (null == mUploadMessage) return;
            // A cancel or missing data delivers null, which clears the page's file input.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }else if(requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) return;
            // parseResult yields null on cancel and the picked Uri array otherwise.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mUploadMessage5 = null;
        }

        // Payment results are routed by the pay way stored in mPayWay rather than by request code
        // alone; each handler then checks its own code, 10 or 1000.
        if(ConfigParameter.getUnionPayArgument(this).equals(mPayWay)) {
            processUnionPayResult(requestCode,resultCode,data);
        }
        if(ConfigParameter.getBestPayArgument(this).equals(mPayWay)) {
            processBestPayResult(requestCode,resultCode,data);
        }

    }

    /**
     * Handles request code 1000. Only a RESULT_OK reply (-1) that carries extras shows a success
     * toast and reports 1 to the page; every other outcome shows nothing and calls no page
     * function.
     */
    private void processBestPayResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000){
            int resultForWeb = 0;
            if(data == null)return;
            if (resultCode == -1) {
                Bundle b = data.getExtras();

                if (b != null) {
                     String resMsg =data.getStringExtra("result");
                    ZLog.e("resMsg:" + resMsg);
                    String result = "支付成功";
                    resultForWeb = 1;
                    showToast(result);
                    bestPayResult(resultForWeb);
                }

            }

        }

    }

    /**
     * Handles request code 10. pay_result is matched case-insensitively, so "CANCEL" shows the
     * cancellation text and reports 0, and only "success" reports 1. With no data, or an
     * unrecognised value, the default error text is shown and 0 is sent.
     */
    private void processUnionPayResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==10){
            String result = "支付异常";
            if(data != null){
                Bundle b = data.getExtras();
                // data must carry extras with a pay_result entry; a missing bundle or key throws
                // NullPointerException.
                String str = b.getString("pay_result");
                ZLog.e("str:" + str);
            /*
             * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
                if (str.equalsIgnoreCase("success")) {

                    String msg = "支付成功";
                    result = msg;

                } else if (str.equalsIgnoreCase("fail")) {
                    result = " 支付失败";
                } else if (str.equalsIgnoreCase("cancel")) {
                    result = " 你已取消了本次订单的支付! ";
                }
            }
            showToast(result);
            // Success is judged by comparing the chosen message text, so the success text here and
            // at its assignment above must stay identical.
            notifyPayResult("支付成功".equals(result)?1:0);
        }
    }

    /**
     * @param result => 0:支付失败   1:支付成功
     */
    public void bestPayResult(final int result){
        // Calls bestPayResult(result) in the current page by loading a javascript: URL; the page
        // must define that function for anything to happen.
        ZLog.i("bestPayResult--result:"+result);
        if (mWebView != null) {
            mWebView.loadUrl("javascript:bestPayResult("+result+")");
        }
    }

    /**
     * @param result => 0:支付失败   1:支付成功
     */
    public void notifyPayResult(final int result){
        // Uses the same mechanism to call the page's unionpayreturn function with 0 or 1.
        ZLog.i("notifyPayResult--result:"+result);
        if (mWebView != null) {
            mWebView.loadUrl("javascript:unionpayreturn("+result+")");
        }

    }

}
