/*
 * Shows one news item in a WebView. The "newsId" extra is URL-encoded, appended to the
 * news-details base from ConfigParameter and loaded once the view is set up. The progress wheel is
 * hidden when loading reaches 100 or the page finishes. The title bar first shows a fixed label,
 * then the page's own title. Back closes the screen.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.dalsavel.tsm.tct.citybus.widget.ProgressWheel;

/**
 * @Title: NewsActivity <br>
 * @Description: 新闻公告详情 <br>
 */

public class NewsActivity extends CldBaseActivity implements View.OnClickListener {
    private ProgressWheel mProgress;
    private WebView wbNews;
    private String mUrl;
    private String mNewsId;
    private ImageButton mImbtnBack;
    private TextView mTitle;
    private ImageView mSwitch;

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_news);
        mNewsId = getIntent().getStringExtra("newsId");
        // Uri.encode escapes characters such as spaces and '&' so the id stays a single value in
        // the URL, e.g. "news 12" becomes "news%2012".
        mUrl = ConfigParameter.getNewsDetailsInterface(this) + Uri.encode(mNewsId);
        initUI();
    }

    private void initUI() {
        mImbtnBack = (ImageButton) findViewById(R.id.imbtn_back);
        wbNews = (WebView) findViewById(R.id.wb_news);
        mProgress = (ProgressWheel) findViewById(R.id.pw_recharge);
        mImbtnBack.setImageResource(R.mipmap.x_white);
        mTitle = (TextView) findViewById(R.id.title);
        mSwitch = (ImageView) findViewById(R.id.iv_switch);
        mSwitch.setVisibility(View.GONE);
        mImbtnBack.setOnClickListener(this);
        // Fixed label shown until onPageFinished replaces it with the page title.
        mTitle.setText("新闻详情");
        getNews();
    }

    /**
     * 获取新闻连接并展示
     */
    private void getNews() {
        WebSettings webSettings = wbNews.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets some http resources load inside an https
            // page; older versions lack this setting.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);//自动加载
        webSettings.setDefaultTextEncodingName("utf-8");
        // 缓存配置
        webSettings.setDomStorageEnabled(true); // DOM
        webSettings.setDatabaseEnabled(true); // 数据库
        webSettings.setAppCacheEnabled(true);   // 缓存
        wbNews.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgress != null) {
                    // Only the final value of 100 hides the wheel; values below 100 leave it
                    // showing.
                    if (newProgress == 100) {
                        mProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
        wbNews.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is made visible here, so if the layout starts it hidden it shows
                // nothing until the first page finishes.
                wbNews.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                String title = view.getTitle();
                // Runs each time a page finishes, so pages reached through links also set the
                // title.
                mTitle.setText(title);
            }
        });
        // Loading starts after both clients are set, so the first load already reaches their
        // callbacks.
        wbNews.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
