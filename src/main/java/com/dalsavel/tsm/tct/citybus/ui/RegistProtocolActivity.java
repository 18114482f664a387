/*
 * Shows the user registration agreement in a WebView and closes the screen when the user taps
 * either the back button or the "already read" button. Both buttons are wired in initView, which
 * onCreate calls right after setting the layout.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.dalsavel.tsm.tct.citybus.R;

public class RegistProtocolActivity extends CldBaseActivity implements View.OnClickListener {
	
	private WebView mWebView_RegistProtocol;
	private ImageButton mImg_Back;
	private Button mBtn_AlreadyRead;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_protocol);
		initView();
	}
	private void initView() {
		mImg_Back = (ImageButton) findViewById(R.id.imbtn_back);
		mWebView_RegistProtocol = (WebView) findViewById(R.id.webview_registprotocol);
		// Loading starts as soon as the view is set up, and the page arrives asynchronously in the
		// WebView.
		mWebView_RegistProtocol.loadUrl("https://www.portal.example/unionApp/unionAppWeb/user/toUserRegistrationAgreement.action?appId=YOUR_APP_ID");
		mBtn_AlreadyRead  = (Button) findViewById(R.id.btn_alreadyread);
		mImg_Back.setOnClickListener( this);
		mBtn_AlreadyRead.setOnClickListener(this);
	}
	/**
	 * Messages from the presenter are ignored by this screen.
	 */
	@Override
	public void receiveMsgPresenter(Message msg) {

	}
	@Override
	public void onClick(View v) {
		// Both buttons end in finish(), so "already read" closes the screen exactly as back does
		// and records nothing.
		switch (v.getId()) {
	        case R.id.imbtn_back:
	            finish();
                break;
            case R.id.btn_alreadyread:
                finish();
                break;
        }
		
	}

}
