/*
 * Shows a recharge page in a WebView and links it to native screens for a card recharge or a
 * QR-code recharge. initUI reads RECHARGE_TYPE from the launching Intent and fills either the
 * physical-card header or the QR header. Either path builds one parameter map and sends it through
 * loadUrl as a POST body. The page then calls back through the "android" JavaScript bridge to open
 * the next payment, result, failure or password screen. URL interception opens payment links in
 * other apps, and onActivityResult returns file-chooser picks and payment results to the page as
 * JavaScript calls.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.dalsavel.tsm.tct.citybus.widget.CustomDialog;
import com.dalsavel.tsm.tct.citybus.widget.ProgressWheel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 代码功能描述
 * 主要实现Webview便捷引入并可实现轻松加载H5页面，
 * 不需要浏览器再去操作H5界面，完成H5界面的加载和H5界面的交互功能
 */
public class RechargeThreeActivity extends BaseInterceptActivity {

    /**
     * Static, so it is shared by every instance of this activity in the process. The unionpay
     * bridge call sets it, and onActivityResult compares it to choose which payment result handler
     * runs.
     */
    private static String mPayWay = "";

    private WebView mWebView=null;
    private ProgressWheel mProgress=null;
    private TextView mCardNum=null;
    /**
     * Overwritten in initUI by the RECHARGE_TYPE extra. The values tested in this class are
     * "QR_CODE", "IC_CARD" and "BLUE_DEVICE".
     */
    private                 String mRechargeType="IC_CARD";
    /**
     * Set only on the card path: "01" for IC_CARD and "04" for any other non-QR type. It is sent
     * to the page as the cardType parameter.
     */
    private String cardType;
    /**
     * Kept so readCardNumAndBlance can read the card extras after initUI has stored the launching
     * Intent.
     */
    private Intent intent;
    private TextView mCardBlance=null;
    private PopupWindow popupWindow;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_three);
        ZLog.d("RechargeThreeActivity  -->onCreate");
        /**
         * 获取webview
         * 获取卡号，卡余额控件
         */
        initUI();
    }


    /**
     * The WebView is configured before either branch runs, because both branches end in loadUrl,
     * and that needs the clients and the bridge already attached.
     */
    private void initUI() {
        ImageView iv_switch= (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setVisibility(View.GONE);
        mWebView= (WebView) findViewById(R.id.wb_recharge);
        mProgress=(ProgressWheel) findViewById(R.id.pw_recharge);
        mCardNum=(TextView) findViewById(R.id.card_num);
        mCardBlance = (TextView) findViewById(R.id.card_blance);
        initTitleView();
        initWebview();

        intent=getIntent();

       // The RECHARGE_TYPE extra must be present: the "IC_CARD" default is replaced by whatever
       // getStringExtra returns, and equals is then called on it.
       mRechargeType=intent.getStringExtra("RECHARGE_TYPE");
        /**
         * 根据充值类型判断是二维码充值还是读卡充值
         */
       if(mRechargeType.equals("QR_CODE")){
           initbalance();
       }else {
           readCardNumAndBlance();
       }

    }
    /**
     * Sets up the QR-code header by showing the card icon and hiding the card-number row, its
     * divider, the number and the balance. It then loads the recharge page with the wallet amount
     * taken from the "amt" cache entry.
     */
    private void initbalance() {
        ImageView iv_card= (ImageView) findViewById(R.id.iv_card);
        LinearLayout ll= (LinearLayout) findViewById(R.id.ll);//ll虚拟卡号；
        View v_line = findViewById(R.id.v_line);//分隔线v_line虚拟卡线；
        iv_card.setVisibility(View.VISIBLE);
        ll.setVisibility(View.GONE);
        v_line.setVisibility(View.GONE);

        mCardNum.setVisibility(View.GONE);//虚拟卡号

        String musrWallet = mCacheHelper.getCacheString( "amt");
        mCardBlance.setVisibility(View.GONE);

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("token", mCacheHelper.getCacheString("mResp_Token"));
        args.put("mobileNo", mCacheHelper.getCacheString("mResp_PhoneNumber"));
        args.put("username", mCacheHelper.getCacheString("nicknamekey"));
        args.put("password", mCacheHelper.getCacheString("passwordkey"));
        args.put("alipayapp", "Y");
        args.put("type", "1");
        args.put("url","");
        args.put("appVersion", "");
        args.put("appId", "59806301");
        args.put("reqResource", ConfigParameter.getreqResourceArgument(this));
        args.put("cardType", "06");
        args.put("cardno",mCacheHelper.getCacheString("VirtualCardNumber"));
        // Unlike the card path, this path fills sysVesion, clientVesion, resolution and deviceName
        // with real device data. The card path sends empty strings for sysVesion, resolution and
        // deviceName.
        args.put("sysVesion", "Android"+android.os.Build.VERSION.RELEASE);
        args.put("trMoney", "");
        args.put("clientVesion", getVersion());
        args.put("resolution", getSecreenPixel());
        args.put("deviceName", getModel());
        args.put("version", "1");
        args.put("wallet", musrWallet);

        loadUrl(ConfigParameter.getRechargeUrl(this) ,args);
    }
    //获取分辨率
    public String getSecreenPixel(){
        int weight = 0;
        int height = 0;
        String screenPixel = "";
        try{
            WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
            weight = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
            screenPixel = (String.valueOf(height)+"*" + String.valueOf(weight)) ;
        }catch (Exception e){

            e.printStackTrace();
        }
        return screenPixel;
    }
    //获取品牌型号
    public static String getModel() {
        // Joins BRAND and MODEL and then removes every hyphen by splitting on "-" and
        // concatenating the pieces. For example, "Acme" plus "X-1" gives "AcmeX1".
        String str = android.os.Build.BRAND + android.os.Build.MODEL;
        String model="";
        String[] str1=str.split("-");
        for(int i=0;i<str1.length;i++){
            model +=str1[i];
        }
        return model;
    }

    //获取软件版本号
    public String getVersion() {
        // Stays null if the package manager cannot find this package, so the clientVesion
        // parameter would carry null.
        String versionName = null;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 默认javascript不可用webview的设置项自动设置为false;
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on: the page runs its own logic and calls the native methods exposed
        // in getJsInterface.
        webSettings.setJavaScriptEnabled(true);

        //javascript 可用
        webSettings.setSupportMultipleWindows(true);

        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放到屏幕的大小

        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口（也就是html的window.open）
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);   //开启 database storage API 功能
        webSettings.setAppCacheEnabled(true);//开启 Application Caches 功能

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a static WebView switch, so it enables remote debugging for every WebView in
            // the app, not just this one.
            mWebView.setWebContentsDebuggingEnabled(true);
        }

        // The page reaches the bridge methods as window.android.<method>(...). On API 17 and
        // later, only methods marked @JavascriptInterface are visible to the page.
        mWebView.addJavascriptInterface(getJsInterface(), "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only hides the spinner once progress reaches 100. onPageFinished below also
                // hides it, so whichever event comes first removes it.
                if (mProgress != null) {
                    if (newProgress == 100) {
                        mProgress.setVisibility(View.GONE);

                    }
                }
            }
            /**
             * Webview:支持<input type="file" />
             * <p>
             * 默认的WebChromeClient是不支持文件上传到服务器的。也就是H5中的上传控件<input type=”file”>。
             * openFileChooser是隐藏的方法用于回调文件选择器，
             * 新版本中取而代之的是onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
             * <p>
             * ValueCallback这个是回调接口，会在应用选择文件后回调给H5,存储获取到的文件
             * acceptType用来指定打开的文件的类型，值类似 text/html text/ 或者...
             * capture直接通过相机进行拍照或者拍摄
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*"); //设置文件类型   *.*等于没有指定类型
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);//FILECHOOSER_RESULTCODE requestCode
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A chooser request that is still pending is answered with null first, so the page
                // is not left waiting on a callback that would be replaced.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }

                mUploadMessage5 = filePathCallback;
                Intent intent = fileChooserParams.createIntent();

                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5); //FILECHOOSER_RESULTCODE_FOR_ANDROID_5  requestCode
                } catch (ActivityNotFoundException e) {
                    // Returning false tells the WebView no chooser was shown, and clearing the
                    // field keeps onActivityResult from answering a stale callback.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }
        });
        //监听 当页面加载完成的时候 显示WebView并隐藏进度条
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation forwards to the String overload below, so all URL
                // routing rules live there.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "alipay" prefix also matches "alipays:". Such URLs are handed to an external
                // app and never loaded in the WebView, because the method returns true.
                if ((url.startsWith("alipays:")) || (url.startsWith("alipay"))) {
                    try {
                        RechargeThreeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        // Runs when no app handles the link. Both dialog buttons finish this
                        // activity: "install" first opens a download page, and "cancel" only
                        // closes.
                        new AlertDialog.Builder(RechargeThreeActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。").setCancelable(false).setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                RechargeThreeActivity.this.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                RechargeThreeActivity.this.finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RechargeThreeActivity.this.finish();
                            }
                        }).show();
                    }
                    return true;
                }

                if (url.contains("wx")) {


                        if (url.startsWith("weixin://wap/pay")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } else {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "http://test.example");
                            view.loadUrl(url, extraHeaders);
                        }
                        return true;
                }
                // The "http" prefix already covers "https". Any URL with another scheme reaches
                // the final return true and is silently dropped.
                if (url.startsWith("http") || url.startsWith("https")) {

                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            //证书校验失败时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load, so a page whose certificate fails validation stays
                // blank.
                handler.cancel();
            }


        });
    }

    protected void loadUrl(String url, HashMap<String, String> args) {
        if (args == null) {
            args = new HashMap<String, String>();
        }

        if (url == null) {
            throw new IllegalArgumentException("loadUrl-> url is null");
        }


        /**
         * 添加language参数，请求toTerminal.action时需对url中的language=zh-CN进行过滤
         */
        args.put("language", Locale.getDefault().getLanguage() +"-"+ Locale.getDefault().getCountry());

        if(url.contains("toTerminal.action")) {
            // The "?language=zh-CN" form is removed first and any remaining "language=zh-CN"
            // afterwards, so only the language sent in args reaches toTerminal.action.
            url = url.replace("?language=zh-CN", "");
            url = url.replaceAll("language=zh-CN", "");
        }



        if (args != null && args.size() != 0) {

            if (url.contains("?")) {
                url = url + "&";
            } else {
                url = url + "?";
            }
            // The order of keys follows HashMap iteration and is not fixed. Every value is
            // percent-encoded with Uri.encode, but keys are added as they are.
            Iterator<String> iterator = args.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                url = url + key + "=";
                url = url + Uri.encode(args.get(key));
                url = url + "&";
            }

            // Drops the trailing '&' left by the loop.
            url = url.substring(0, url.length() - 1);
            // 参数中含有token和密码，日志中只输出地址部分
            ZLog.d("loadUrl : " + url.substring(0, url.indexOf('?')));
        }
        // 参数中含有token和密码，放在POST请求体中，不出现在地址里
        mWebView.postUrl(url.substring(0, url.indexOf('?')), url.substring(url.indexOf('?') + 1).getBytes());
    }

    //获取IMEI码
    @Override
    public String getImei() {
        // Returns the device ID reported by TelephonyManager.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        // 手机IMEI号码
        String Imei = telephonyManager.getDeviceId();

        return Imei;
    }


    /**
     * 提供给H5页面调用的原生方法
     *
     * @return
     */
    protected Object getJsInterface() {
        // Bridge methods are called by the WebView on its own bridge thread, not from normal UI
        // code. Several of them post their work to mHandler with a 500 ms delay instead of acting
        // directly.
        Object jsIngerface = new Object() {


            @JavascriptInterface
            public void chargePro(final String amount, final String encParam,final String channelType,final String serialNum) {
                ZLog.e("ChargeFgrequest chargePro: " + amount + " , hash: " + encParam+"channelType: "+channelType);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent;
                        // BLUE_DEVICE goes to BlueRechargeActivity at ChargeStep 4, and every
                        // other type goes to RechargeFourActivity. Either screen receives the four
                        // page values, and this activity finishes.
                        if(mRechargeType.equals("BLUE_DEVICE")) {
                            intent=new Intent(RechargeThreeActivity.this,BlueRechargeActivity.class);
                            intent.putExtra("ChargeStep",4);
                        }else{
                            intent=new Intent(RechargeThreeActivity.this, RechargeFourActivity.class);
                        }

                        intent.putExtra("amount", amount);
                        intent.putExtra("encParam",encParam);
                        intent.putExtra("channelType",channelType);
                        intent.putExtra("serialNum",serialNum);

                        startActivity(intent);
                        RechargeThreeActivity.this.finish();
                    }
                }, 500);
            }

            @JavascriptInterface
            public void msgbox(String result,String amount,String cardno,String opertime) {
                Toast.makeText(RechargeThreeActivity.this, "执行成功", Toast.LENGTH_SHORT).show();
                // "0" opens the success screen with the amount, card number and time, and "1"
                // opens the failure screen, both tagged type "QR". Any other value only shows the
                // toast, and this activity stays open in every case.
                if(result.equals("0"))
                {

                    Intent intent = new Intent(RechargeThreeActivity.this, RechargeResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("amount",amount);
                    bundle.putString("cardno",cardno);
                    bundle.putString("opertime",opertime);
                    bundle.putString("type", "QR");
                    intent.putExtras(bundle);
                    RechargeThreeActivity.this.startActivity(intent);
                }
                else if(result.equals("1"))
                {
                    Intent intent = new Intent(RechargeThreeActivity.this, RechargeFailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "QR");
                    intent.putExtras(bundle);
                    RechargeThreeActivity.this.startActivity(intent);
                }
            }

            @JavascriptInterface
            public void chargeResult(String result,String amount,String cardno,String opertime) {
              // Same result routing as msgbox but without the toast: "0" is success, "1" is
              // failure, and other values do nothing.
              if(result.equals("0"))
              {

                  Intent intent = new Intent(RechargeThreeActivity.this, RechargeResultActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("amount",amount);
                  bundle.putString("cardno",cardno);
                  bundle.putString("opertime",opertime);
                  bundle.putString("type", "QR");
                  intent.putExtras(bundle);
                  RechargeThreeActivity.this.startActivity(intent);
              }
                else if(result.equals("1"))
              {
                  Intent intent = new Intent(RechargeThreeActivity.this, RechargeFailActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("type", "QR");
                  intent.putExtras(bundle);
                  RechargeThreeActivity.this.startActivity(intent);
              }
            }

            @JavascriptInterface
            public void changePwd() {
                ZLog.e("ChargeFgpwdType: ");
                // Opens the DealPwActivity screen after the same 500 ms delay and closes this
                // page.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        RechargeThreeActivity.this.startActivity(new Intent(RechargeThreeActivity.this,DealPwActivity.class));
                        RechargeThreeActivity.this.finish();
                    }
                }, 500);
            }

            @JavascriptInterface
            public void unionpay(final String TN) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting mPayWay to the union-pay value is what later routes
                        // onActivityResult to processUnionPayResult.
                        mPayWay = ConfigParameter.getUnionPayArgument(RechargeThreeActivity.this);
                        onUnionPay(TN);
                    }
                }, 500);
            }

            // Has no @JavascriptInterface, so only native code, such as unionpay above, can call
            // it.
            public void onUnionPay(String TN) {
            }



            /*返回*/
            @JavascriptInterface
            public void backToHome() {

                RechargeThreeActivity.this.finish();
            }
        };
        return jsIngerface;
    }

    /**
     * Shows a message dialog with one confirm button that only dismisses it.
     */
    private void showDialog(String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }






    /**
     * Sets up the physical-card header, with the number row and divider visible and the card icon
     * hidden. It shows CARD_NUM and CARD_BALANCE and sends the hex CARD_PREBALANCE to the page as
     * the wallet amount.
     */
    private void readCardNumAndBlance() {
        ImageView iv_card= (ImageView) findViewById(R.id.iv_card);
        LinearLayout ll= (LinearLayout) findViewById(R.id.ll);
        View v_line= (View) findViewById(R.id.v_line);
        iv_card.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        v_line.setVisibility(View.VISIBLE);
        String cardno=intent.getStringExtra("CARD_NUM");
        String balance=intent.getStringExtra("CARD_BALANCE");
        String prebalance=intent.getStringExtra("CARD_PREBALANCE");
        if(mRechargeType.equals("IC_CARD"))
        {
            mTitle.setText("NFC充值");
            cardType="01";
            mIvSwitch.setImageResource(R.mipmap.nfcon);

        }else{
            cardType="04";
            mTitle.setText("读卡器充值");
            mIvSwitch.setImageResource(R.mipmap.bluetoothquery);

        }
            String tvNum="卡号 : "+cardno+"";
            mCardNum.setText(tvNum);
            String tvmsg ="余额 : "+balance+"";
            mCardBlance.setText(tvmsg);

            HashMap<String, String> args = new HashMap<String, String>();
        args.put("token",  mCacheHelper.getCacheString("mResp_Token"));
        args.put("mobileNo",  mCacheHelper.getCacheString("mResp_PhoneNumber"));
        args.put("username",  mCacheHelper.getCacheString("nicknamekey"));
        args.put("password",  mCacheHelper.getCacheString("passwordkey"));
        args.put("alipayapp", "Y");
        args.put("type", "1");
        args.put("url","");
        args.put("appVersion", "");
        args.put("appId", "59806301");
        args.put("reqResource", ConfigParameter.getreqResourceArgument(this));
        args.put("cardType", cardType);
        args.put("cardno", cardno);
        args.put("sysVesion", "");
        args.put("resolution", "");
        args.put("deviceName", "");
        args.put("version", "1");

        try {
            // 卡内余额为十六进制的分值，转换为元
            long amount= Long.parseLong(prebalance,16);
            int am0 = (int) (amount / 100);
            int am1 = (int) ((amount % 100) / 10);
            int am2 = (int) (amount % 10);
            args.put("wallet",am0+"."+am1+am2);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
            loadUrl(ConfigParameter.getRechargeUrl(this) ,args);
    }



    @Override
    public void receiveMsgPresenter(Message msg) {

    }



    /**
     * 自定义popwindow控件
     */

    private void showPopwindow() {
        view= LayoutInflater.from(this).inflate(R.layout.popwindow, null);
        ImageView iv_keyboard= (ImageView) view.findViewById(R.id.iv_keyboard);
        // Setting a background drawable together with outside-touchable lets a touch outside the
        // window dismiss it.
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);// 设置popupwindow可点击
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup and then opens RechargeFourActivity with no extras, unlike
                // the chargePro path.
                popupWindow.dismiss();
                Intent intent =new Intent(RechargeThreeActivity.this, RechargeFourActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imbtn_back:
                finish();
                break;
            //跳转NFC或蓝牙设置页面
            case R.id.iv_switch:
                Intent intent;
                if(mRechargeType.equals("IC_CARD")){
                    // ACTION_NFC_SETTINGS exists only from API 16 (Jelly Bean), so older devices
                    // get the wireless settings screen. Types other than IC_CARD open Bluetooth
                    // settings.
                    if (android.os.Build.VERSION.SDK_INT >= 16)

                        intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                    else
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                }else{
                    intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);

                }

                startActivity(intent);
                break;
        }
    }

    /**
     * Request codes that tell the two file-chooser paths apart in onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZLog.i("requestCode," + requestCode);
        ZLog.i("resultCode," + resultCode);
        ZLog.i("payWay:" + mPayWay);

        // A chooser code with no pending callback returns at once and skips the payment checks.
        // Otherwise the payment checks below still run after the callback is answered.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri uri = null;
            // A cancelled pick or empty data gives the page null.
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }
            mUploadMessage.onReceiveValue(uri); //得到uri，后面可以是将uri转成file等操作
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) {
                return;
            }
            // parseResult returns null on cancel, and otherwise returns the chosen URIs.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mUploadMessage5 = null;
        }




        // Only the handler whose argument equals mPayWay runs. While mPayWay is still empty,
        // neither runs unless a ConfigParameter value is also empty.
        if (ConfigParameter.getUnionPayArgument(this).equals(mPayWay)) { // 银联支付
            processUnionPayResult(requestCode, resultCode, data);
        }
        if(ConfigParameter.getBestPayArgument(this).equals(mPayWay)){ // 翼支付
            processBestPayResult(requestCode, resultCode, data);
        }

    }

    /**
     * 处理翼支付回调
     */
    private void processBestPayResult(int requestCode, int resultCode, Intent data) {

        // The base class result handling runs only on this path, not for file choosers or union
        // pay.
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK and extras counts. The page is then told 1 with a
        // success toast, and nothing is sent for any other outcome.
        if ((requestCode == 1000) && (resultCode == RESULT_OK) && (data != null)) {
            Bundle b = data.getExtras();
            if (b != null) {
                String resMsg = data.getStringExtra("result");
                ZLog.e("resMsg:" + resMsg);
                String result = "支付成功";
                int resultForWeb = 1;
                showToast(result);
                bestPayResult(resultForWeb);
            }

        }
    }

    /**
     * 处理银联支付回调
     */
    private void processUnionPayResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 maps "success", "fail" and "cancel", ignoring case, to toast texts.
        // Without data, the text stays the default error message.
        if (requestCode == 10) {
            String result = "支付异常";
            if (data != null) {
                String str = data.getExtras().getString("pay_result");
                ZLog.e("str:" + str);
                if (str.equalsIgnoreCase("success")) {
                    result = "支付成功";
                } else if (str.equalsIgnoreCase("fail")) {
                    result = " 支付失败";
                } else if (str.equalsIgnoreCase("cancel")) {
                    result = " 你已取消了本次订单的支付! ";
                }

            }
            showToast(result);
            // Only the exact success text maps to 1. For example, "cancel" shows the cancel toast
            // and sends 0, as do fail, an unknown value or missing data.
            notifyPayResult("支付成功".equals(result) ? 1 : 0);
        }
    }

    public void bestPayResult(int result) {
        ZLog.i("bestPayResult--result:" + result);
        if (mWebView != null) {
            // Calls the page's global bestPayResult function with the integer, so the loaded page
            // must define it.
            mWebView.loadUrl("javascript:bestPayResult(" + result + ")");
        }
    }

    public void notifyPayResult(int result) {
        ZLog.i("notifyPayResult--result:" + result);
        if (mWebView != null) {
            // Calls the page's global unionpayreturn function, 1 for success and 0 for anything
            // else.
            mWebView.loadUrl("javascript:unionpayreturn(" + result + ")");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onStop() {
        super.onStop();
        ZLog.d("RechargeThreeActivity  -->onStop");
    }

}
