/*
 * Shows a usage-guide screen: a web view loads a fixed remote page, the header title gets the
 * guide label, the back icon closes the screen and the right header icon is hidden.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;

public class OperatingGuideActivity extends CldBaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_guide);
        // initUI must run after setContentView, because findViewById finds nothing before the
        // layout is set.
        initUI();
    }

    private void initUI(){
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("使用指南");
        ImageView backButton = (ImageView) findViewById(R.id.imbtn_back);
        mWebView = (WebView) findViewById(R.id.wevview_operateguide);

        // The page is requested once per onCreate.
        mWebView.loadUrl("https://www.transit.example/unionApp/unionAppWeb/user/toOperatingGuide.action?appId=YOUR_APP_ID");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatingGuideActivity.this.finish();
            }
        });

        // 隐藏右侧按钮
        ImageView rightButton = (ImageView) findViewById(R.id.iv_switch);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Messages from the presenter are ignored on this screen.
     */
    @Override
    public void receiveMsgPresenter(Message msg) {

    }
}
