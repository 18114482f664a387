/*
 * Shows a web page in a tab and links it to native screens. onCreateView builds the start URL from
 * the configured interface address, a timestamp and the installed version name. loadWeb runs on
 * each visibility callback: it configures the WebView, installs its clients and loads that URL.
 * Any finished page other than the start URL is handed to AdvanceActivity. A JavaScript object
 * named "android" lets the page start a login-gated action. File picks requested by the page are
 * launched on the host activity and come back through onActivityResult, which completes the
 * callback stored in mUploadMessage or mUploadMessage5.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.AdvanceActivity;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.dalsavel.tsm.tct.citybus.widget.ProgressWheel;

import tsm.citylink.clespsdk.CldEspUtil;

public class DiscoverFragment extends BaseFragment {
    /**
     * Request codes for the two file-chooser paths; they must differ so onActivityResult can tell
     * which pending callback to complete.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private ImageButton mImbtnBack;
    private TextView mTitle;
    private WebView wbNews;
    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always shows the toast.
     */
    private long mkeyTime;
    private ProgressWheel mProgress;
    private ImageView mSwitch;
    /**
     * Start URL built in onCreateView; onPageFinished compares every finished URL with it to
     * decide whether to open AdvanceActivity.
     */
    private String mUrl;
    /**
     * Pending callback from the older openFileChooser path; set when the chooser starts and
     * cleared once onActivityResult answers it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; a newer request first answers the older one with
     * null.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity; attaching it to any other activity throws
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appversion = packageInfo.versionName;
        // Query carries reqCode 1042, a fresh timestamp, appId and appVersion; because of the
        // timestamp, mUrl differs each time the view is created.
        mUrl=ConfigParameter.getTolifeInterface(activity)+"?reqCode=1042&timeSamp="+RequestUtils.getTimeStamp()+"&appId=YOUR_APP_ID&appVersion="+appversion;
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        mImbtnBack = (ImageButton) view.findViewById(R.id.imbtn_back);
        mTitle = (TextView) view.findViewById(R.id.title);
        mSwitch = (ImageView) view.findViewById(R.id.iv_switch);
        mTitle.setText("惠生活");
        // The back button starts hidden; onPageFinished shows it only for pages whose URL lacks
        // "toLife.action".
        mImbtnBack.setVisibility(View.GONE);
        mSwitch.setVisibility(View.GONE);
        wbNews = (WebView) view.findViewById(R.id.wb_news);
        mProgress = (ProgressWheel) view.findViewById(R.id.pw_recharge);

    }

    /**
     * Runs on every visibility callback, so the settings and clients are reapplied and the start
     * URL is reloaded each time the tab is shown.
     */
    private void loadWeb() {
        WebSettings webSettings = wbNews.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);/*用于设置webview放大*/
        webSettings.setLoadWithOverviewMode(true);
        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        //其他细节操作
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Page scripts reach the object from getJsInterface as window.android; only its
        // @JavascriptInterface methods are callable.
        wbNews.addJavascriptInterface(getJsInterface(), "android");
        // setMixedContentMode exists only from API 21; compatibility mode lets HTTPS pages load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //文件选择
        wbNews.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgress == null) {
                    return;
                }
                // Only the final value 100 hides the wheel; intermediate progress values are
                // ignored.
                if (newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // Started on the activity rather than the fragment, so the result reaches this
                // fragment's onActivityResult only if the activity passes it on.
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Answering the previous callback with null completes it before the new one is
                // stored.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    // Returning true tells WebView the callback will be answered later; if no app
                    // can handle the intent, the field is cleared and false is returned.
                    getActivity().startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }

        });

        wbNews.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any finished page reveals the WebView and hides the wheel.
                wbNews.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                // The click listener is reattached on each matching page and only steps back
                // through WebView history.
                if (!url.contains("toLife.action")) {
                    mImbtnBack.setVisibility(View.VISIBLE);
                    mImbtnBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wbNews.goBack();
                        }
                    });
                } else {
                    mImbtnBack.setVisibility(View.GONE);
                }
                String title = view.getTitle();
                // A title that is exactly this one-character string is replaced by a fixed label;
                // any other title is shown as given.
                if("\u200e".equals(title)){
                    mTitle.setText("太仓市民卡");
                }else{
                    mTitle.setText(title);
                }

                // Any other finished URL, except the bridge-loaded marker, opens in
                // AdvanceActivity through the "out_urls" extra. For example, a link followed from
                // the start page finishes loading here first, then a new AdvanceActivity receives
                // that URL.
                if(!mUrl.equals(url)&& !url.equals("wvjbscheme://__BRIDGE_LOADED__")){
                    Intent intent=new Intent(activity,AdvanceActivity.class);
                    intent.putExtra("out_urls",url);
                    startActivity(intent);
                }
            }
        });

        wbNews.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event acts, so one press is handled once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    if (wbNews != null && wbNews.canGoBack()) {

                        wbNews.goBack();

                    } else if (!wbNews.canGoBack()) {
                        // Exit needs two presses with no history to go back to. Presses at t=0 and
                        // t=1500 ms show the toast and then finish the activity. Presses at t=0
                        // and t=2500 ms show the toast twice.
                        if (System.currentTimeMillis() - mkeyTime > 2000) {
                            mkeyTime = System.currentTimeMillis();
                            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        } else {
                            activity.finish();
                        }
                    }

                }
                // Every back key event, down or up, is consumed, so it does not reach the activity
                // while the WebView has focus.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        wbNews.loadUrl(mUrl);
    }

    /**
     * 配置和页面交互的一些接口回调方法
     *
     * @return 配置js可调用的可调用接口
     */
    protected Object getJsInterface() {
        Object jsIngerface = new Object() {

            @JavascriptInterface
            public void skipPage() {
                // Methods marked @JavascriptInterface run off the UI thread, so starting
                // activities is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cached loginStatus flag chooses between starting CldEspUtil with
                        // "cld_shop" and opening LoginActivity.
                        boolean b = mCacheHelper.getCacheBoolean("loginStatus");
                        if (b) {
                          CldEspUtil.CldEspStart(activity,"cld_shop");
                        } else {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        return jsIngerface;
    }

    @Override
    public void onFirstUserVisible() {
        loadWeb();
    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    public void onUserVisible() {
        loadWeb();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or missing data delivers null, so the page's callback is still
        // completed; clearing the field lets the next request be stored.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5)
                return;

            // parseResult turns the result code and intent into a Uri array, or null on cancel.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mUploadMessage5 = null;
        }
    }
}
