/*
 * Shows an about screen with the installed app's version name from the package manager, a back
 * button that closes the screen, and a link label that hands a web address to whichever app can
 * view it.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;

public class AboutUsActivity extends CldBaseActivity implements View.OnClickListener {

    //返回按钮
    private ImageButton mImg_Button;
    //版本
    private TextView mAppVersion;
    private TextView mTv_Link;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initUI();
    }

    private void initUI() {
        mImg_Button = (ImageButton) findViewById(R.id.imbtn_back);
        mTv_Link = (TextView) findViewById(R.id.tv_link);
        mAppVersion = (TextView) findViewById(R.id.tv_appversion);
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra package details because only versionName is read. If the
            // app's own package name is not found, the stack trace is printed and the version
            // label keeps its layout text.
            packageInfo =packageManager.getPackageInfo(this.getPackageName(),0);
            String appVersion = packageInfo.versionName;
            mAppVersion.setText("APP 版本 : "+appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mImg_Button.setOnClickListener(this);
        mTv_Link.setOnClickListener(this);
    }

    /**
     * This screen exchanges no messages with a presenter, so incoming messages are ignored.
     */
    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imbtn_back:
                AboutUsActivity.this.finish();
                break;
            case R.id.tv_link:
                Uri uri = Uri.parse("http://www.transitcard.example");
                // ACTION_VIEW with an http URI lets the system choose a browser, and this screen
                // stays on the back stack underneath it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }
}
