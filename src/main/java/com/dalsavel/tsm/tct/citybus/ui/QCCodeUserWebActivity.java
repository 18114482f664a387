/*
 * Shows a server-hosted page in a WebView, with the page and header title picked by the "webType"
 * string extra: a usage guide, the user agreement, the about page, a personal-information form or
 * the registration agreement. onCreate runs initUi, which finds the views and sets up the WebView
 * with JavaScript, zoom, storage, a script bridge and a chrome client that sends page file inputs
 * to a system picker; getJumpParameter then builds the URL and loads it. Picker results return
 * through onActivityResult to whichever pending ValueCallback matches the request code. Page
 * scripts call back through MyJSInterface to show messages or, after the info form, store a card
 * number and move on to ScanQRCodeActivity.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;

/** 
 * 功能描述:网页展示页面，包含使用指南、用户协议、关于我们、个人信息完善、注册协议
 *
 */
public class QCCodeUserWebActivity extends CldBaseActivity {

	private TextView mTitle;
	private WebView mQcCode;
	private PackageInfo mInfo;
	private String mWebUrl;
	/**
	 * Request code for pickers opened from the older openFileChooser hooks; onActivityResult uses
	 * it to pair the result with mUploadMessage.
	 */
	public static final int FILECHOOSER_RESULTCODE = 5173;
    /**
     * Pending single-file callback from the older hooks, held until the picker returns and then
     * cleared.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code for pickers opened by onShowFileChooser, paired with mUploadMessage5.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * Pending multi-file callback from onShowFileChooser; at most one is held at a time.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Bottom bar with the "already read" button, hidden in initUi and shown only for webType "5".
     */
    private RelativeLayout mRl_bt;

	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qccode_userweb);
        // initUi must run first, because getJumpParameter uses mTitle, mRl_bt and mQcCode that
        // initUi looks up.
        initUi();
        getJumpParameter();
    }
	
	
	/** 
	* 方法描述：获取跳转过来所带的参数，如果webType=0为使用说明
	*/
	private void getJumpParameter() {
		// Each branch picks a base URL from ConfigParameter, appends query parameters and sets the
		// title; a value outside "0" to "5" matches no branch and sets neither.
		String webType = getIntent().getStringExtra("webType");
		if (webType.equals("0")) {
			// For "0" the URL is the guide base plus "?reqCode=1038", the current timeSamp from
			// RequestUtils and the appId.
			mWebUrl = ConfigParameter.getQRCodeGuidelInterface(this)+"?"+"reqCode=1038"
					+"&timeSamp="+RequestUtils.getTimeStamp()
					+"&appId=YOUR_APP_ID";
			
			mTitle.setText("使用指南");
		} else if (webType.equals("1")) {
			mWebUrl = ConfigParameter.getQRCodeProtocolInterface(this)+"?"
					+"reqCode=1037"
					+"&timeSamp="+RequestUtils.getTimeStamp()
					+"&appId=YOUR_APP_ID"
					+"&type="+"0";
			
			mTitle.setText("太仓市民卡用户协议");
		} else if (webType.equals("2")) {
			try {
				// The version name is needed for the appVersion parameter below.
				mInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String appversion = mInfo.versionName;
			// Here the first parameter is joined with "&" rather than "?", and the cached
			// "mResp_Token" is sent as token.
			mWebUrl = ConfigParameter.getAboutUsInterface(this)+  "&"+"reqCode=1032"
					+"&timeSamp="+RequestUtils.getTimeStamp()
					+"&appVersion="+appversion
					+"&token="+mCacheHelper.getCacheString("mResp_Token");
			
			mTitle.setText("关于我们");
		} else if (webType.equals("3")) {
			// This guide URL is loaded as returned, with no parameters added.
			mWebUrl = ConfigParameter.getOperateGuideInterface(this);
			mTitle.setText("使用指南");
		} else if (webType.equals("4")) {
			// The cached "mResp_PhoneNumber" is sent as the phone parameter.
			mWebUrl = ConfigParameter.getAddPersonMsgInterface(this)+"?"
					+"reqCode=1035"
					+"&timeSamp="+RequestUtils.getTimeStamp()
					+"&appId=YOUR_APP_ID"
					+"&phone="
					+mCacheHelper.getCacheString("mResp_PhoneNumber");
			mTitle.setText("个人信息完善");
		} else if (webType.equals("5")){
			// Only the registration agreement shows the bottom bar; its button just closes this
			// page.
			mRl_bt.setVisibility(View.VISIBLE);
			Button mBtnAlreadyread = (Button) findViewById(R.id.btn_alreadyread);
			mWebUrl = ConfigParameter.getRegistrationProtocolInterface(this);
			mBtnAlreadyread.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			mTitle.setText("注册协议");
		}
		// The single load for every branch, run after the URL is chosen.
		mQcCode.loadUrl(mWebUrl);
	}
	
	
	/** 
	 * 方法描述：获取控件并设置
	 */
	private void initUi(){
		mTitle = (TextView) findViewById(R.id.title);
		mRl_bt = (RelativeLayout) findViewById(R.id.rl_bt);
		// Hidden by default so that only webType "5" reveals it.
		mRl_bt.setVisibility(View.GONE);
		ImageView imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
		imbtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);
		iv_switch.setVisibility(View.GONE);
		mQcCode = (WebView) findViewById(R.id.wv_qcCode);
		WebSettings webSettings = mQcCode.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // File access, DOM storage, database and app cache are all enabled for the loaded pages.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);// 加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
		// Exposes MyJSInterface to page scripts as window.android, so they can call returnCardNo
		// and toastMsg.
		mQcCode.addJavascriptInterface(new  MyJSInterface(), "android");
		mQcCode.setWebChromeClient(new WebChromeClient());
		// MIXED_CONTENT_COMPATIBILITY_MODE exists from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= 21){
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		// This client replaces the one set just above; it ignores progress and serves file inputs
		// from pages.
		mQcCode.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress){
            }

            // file upload callback (hidden method)
            @SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg)
            {
                // The older overloads chain down to the three-argument form; acceptType and
                // capture are not used, and the picker asks for any type.
                openFileChooser(uploadMsg, "*/*");
            }

            // file upload callback (hidden method)
            @SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
            {
                openFileChooser(uploadMsg, acceptType, null);
            }

            // file upload callback (hidden method)
            @SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                // Kept so onActivityResult can deliver the chosen file to the page.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // set MIME type to filter
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            // file upload callback (public method)
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                // A leftover callback is answered with null before the new one is held, so the
                // earlier request is not left waiting.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                // Built from the page's file input parameters, such as accepted types.
                Intent intent = fileChooserParams.createIntent();
                try
                {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the intent, the callback is dropped and false tells
                    // the WebView that no chooser was shown.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }
        });	
		
	}
	
	
	/** 
	 * 方法描述：接收Presenter消息
	 */
	@Override
	public void receiveMsgPresenter(Message msg) {
	
	}
	
	/** 
	 * 
	 * 方法描述：上传相关
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are routed by request code to the matching pending callback; other codes are
        // ignored.
        if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage) return;
            // A cancelled picker or missing data gives null, which tells the page that no file was
            // chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
        {
            if (null == mUploadMessage5) return;
            // parseResult yields the chosen Uris or null on cancel; clearing the field afterwards
            // lets the next onShowFileChooser start with nothing pending.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage5 = null;

        }
    }
	
	/** 
	 * 功能描述: 供网页调用的JS接口
	 *
	 */
	class MyJSInterface {
        /**
         * Called by page script after the personal-information form, with the same outcomes as the
         * "3003" reply in QRCodeRegistActivity: type "0" stores cardNo as "VirtualCardNumber",
         * opens ScanQRCodeActivity and closes this page; "1" shows respMsg; anything else shows a
         * fixed retry message.
         */
        @JavascriptInterface
        public void returnCardNo(String cardNo, String type, String respMsg) {
            if (type.equals("0")){
                Intent intent = new Intent(QCCodeUserWebActivity.this, ScanQRCodeActivity.class);
                mCacheHelper.cacheString("VirtualCardNumber", cardNo);
                startActivity(intent);
                finish();
            }else if (type.equals("1")){
                Toast.makeText(QCCodeUserWebActivity.this, respMsg, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(QCCodeUserWebActivity.this, "个人信息完善失败请重试", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Lets the page show any text as a short toast.
         */
        @JavascriptInterface
        public void toastMsg(String respMsg) {
            Toast.makeText(QCCodeUserWebActivity.this, respMsg, Toast.LENGTH_SHORT).show();
        }

    }
	
}
