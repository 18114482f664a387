/*
 * Shows a web page whose URL arrives in the "out_urls" extra, with a progress wheel until it loads
 * and the page's title in the header. When the "type" extra is "-1", which AdvertActivity sets
 * when its ad image is tapped, leaving the page does not just close: autoLogin either asks
 * LoginActivityPresenter to log in with the cached session or opens MainActivity directly, and the
 * presenter's "autologin" reply in receiveMsgPresenter opens MainActivity. For any other type,
 * Back steps through the page history and then closes.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.dalsavel.tsm.tct.citybus.widget.ProgressWheel;

public class AdvanceActivity extends CldBaseActivity implements View.OnClickListener{
    private WebView wbNews;
    private ImageButton mImbtnBack;
    private ProgressWheel mProgress;
    private TextView mTitle;
    private ImageView mSwitch;
    private String mUrl;
    /**
     * Obtained in onCreate; used only to send the "autologin" request.
     */
    private IPresenter mBasePresenter = null;
    /**
     * Value of the "type" extra; "-1" marks a launch from the startup ad, and it is null when the
     * extra is absent, which the "-1".equals checks tolerate.
     */
    private String mType;
    /**
     * type==-1时 为启动页的广告页面
     * @param msg
     */
    @Override
    public void receiveMsgPresenter(Message msg) {
        ZLog.d("--receiveMsgPresenter--");
        Bundle bundle = msg.getData();
        String value = bundle.getString("presenter to ui");
        switch (value) {
            case "autologin":
                String respStatus = bundle.getString("respStatus");
                String respMsg = bundle.getString("respMsg");
                // Both branches end on MainActivity and finish this screen; they differ only in
                // the cached loginStatus, which becomes true only when respStatus is "0".
                if (respStatus.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    mCacheHelper.cacheBoolean("loginStatus", true);
                } else {
                    mCacheHelper.cacheBoolean("loginStatus", false);
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_news);
        mBasePresenter = PresenterManager.getPresenter(this, LoginActivityPresenter.class);
        mType = getIntent().getStringExtra("type");
        // Read before initUI, because getNews loads mUrl straight away.
        mUrl = getIntent().getStringExtra("out_urls");
        initUI();
    }

    private void initUI() {
        mImbtnBack = (ImageButton)findViewById(R.id.imbtn_back);
        wbNews = (WebView)findViewById(R.id.wb_news);
        mProgress = (ProgressWheel) findViewById(R.id.pw_recharge);
        mImbtnBack.setImageResource(R.mipmap.x_white);
        mTitle = (TextView) findViewById(R.id.title);
        mSwitch = (ImageView) findViewById(R.id.iv_switch);
        mSwitch.setVisibility(View.GONE);

        mImbtnBack.setOnClickListener(this);
        mTitle.setText("详情");
        getNews();

    }

    /**
     * 自动登录发送的消息
     */
    private void autoLogin(){
        // A cached loginStatus of true means a session to renew, so the presenter is asked and
        // navigation waits for its reply; otherwise MainActivity opens at once.
        if (mCacheHelper.getCacheBoolean("loginStatus")) {
            Message msg = getSendMessage("ui to presenter",
                    "autologin");
            mBasePresenter.sendSyncMsgPresenter(msg);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private void getNews() {
        WebSettings webSettings = wbNews.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // File access from the page and from file URLs is switched off, while JavaScript, DOM
        // storage, database and app cache stay on for the remote page.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        wbNews.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Hides the wheel once loading reports 100; onPageFinished hides it again, so
                // either callback is enough.
                if (mProgress != null && progress == 100) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });

        wbNews.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wbNews.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                String title = view.getTitle();
                // When the title is exactly that single invisible character a fixed app name is
                // shown; otherwise the page's own title is used.
                if ("\u200e".equals(title)) {
                    mTitle.setText("太仓市民卡");
                } else {
                    mTitle.setText(title);
                }
            }

        });
        wbNews.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With page history, Back steps back inside the page. For the ad launch ("-1") it runs
        // autoLogin and consumes the key instead. Other keys are left to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK && "-1".equals(mType)) {
            autoLogin();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && wbNews.canGoBack()) {
            wbNews.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

        }
        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back://返回
                // The header close button follows the same rule as Back for the ad launch, but for
                // other launches it finishes at once without stepping back through page history.
                if ("-1".equals(mType)) {
                    autoLogin();
                }else {
                    finish();
                }

                break;

        }
    }
}
