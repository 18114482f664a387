/*
 * Startup splash: marks the build as "release" in the cache, asks LoginActivityPresenter for the
 * server app version ("1030") and the guide picture ("1080"), caches the installed version name,
 * then runs a six-tick countdown. Replies arrive in receiveMsgPresenter: the picture reply shows
 * the first ad and makes it open AdvanceActivity, the version reply may switch the cache flag to
 * "debug", and the login reply or a network failure leads to MainActivity. The countdown ending, a
 * tap on the skip label and a tap on the ad each stop the timer and move on.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.struct.Struct_GuidePic;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertActivity extends CldBaseActivity {
    private ImageView mIvguide;
    private Timer timer;
    /**
     * Starts at 6 and is decremented before the first message is sent, so the label starts at 5.
     */
    private  int count=6;
    private TextView mTVtime;
    private IPresenter mBasePresenter = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        mBasePresenter = PresenterManager.getPresenter(this, LoginActivityPresenter.class);
        //设置版本为正式版本
        mCacheHelper.cacheString("hasTestMoney", "release");
        initUI();
        getAppInfo();
        getAppversion();
        getGuidePic();
        addSendSmsTimer();
    }
    private void initUI(){
        mIvguide= (ImageView) findViewById(R.id.iv_guide);
        mTVtime= (TextView) findViewById(R.id.tv_time);
        mTVtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the timer and drops any queued tick so handleMessage cannot call
                // autoLogin a second time after this tap.
                resetTimer();
                mCountHandler.removeMessages(1001);
                autoLogin();
            }
        });
    }
    private void addSendSmsTimer() {
        // Cancels any previous timer so only one task ticks, and restores count to 6.
        resetTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                count--;
                Message mes = new Message();
                mes.what = 1001;
                mes.obj = count;
                mCountHandler.sendMessage(mes);
            }
        };
        // First run at delay 0, then every 1000 ms: ticks carry 5, 4, 3, 2, 1 and 0, so the sixth
        // tick, about five seconds in, triggers autoLogin.
        timer.schedule(task,0, 1000);
    }
    /**
     * 定时器
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
        }
        count = 6;
    }
    /**
     * Ticks are posted from the Timer's background thread; this handler, created with the activity
     * on the main thread, applies them to the views there.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
             if((Integer) msg.obj>0){
                 // The test and the label both use the value sent with the message.
                 mTVtime.setText(" "+"跳过"+"("+msg.obj+"s)");
             }else{
                 // At 0 the countdown ends: login proceeds and the timer is stopped so no further
                 // ticks are scheduled.
                 autoLogin();
                 timer.cancel();
             }

            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep posting to this handler after the screen is gone.
        resetTimer();
    }
    private void getGuidePic() {
        Message message = getSendMessage("ui to presenter", "1080");
        mBasePresenter.sendSyncMsgPresenter(message);
    }
    /**
     * 获取APP本地版本
     */
    private void getAppversion() {
        try {
            String appversion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            mCacheHelper.cacheString("atappVersion", appversion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取后台app版本信息
     */
    private void getAppInfo() {
        Message message = getSendMessage("ui to presenter", "1030");
        mBasePresenter.sendSyncMsgPresenter(message);

    }
    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }
    /**
     * 自动登录发送的消息
     */
    private void autoLogin(){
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
    private void disposResponse(Object obj) {
        // Anything other than a Struct_GuidePic, including null, leaves the image as the layout
        // set it.
        if (obj != null && obj instanceof Struct_GuidePic) {
            final Struct_GuidePic struct_guidePic = (Struct_GuidePic) obj;

            if (struct_guidePic.success) {
                if (struct_guidePic.data != null && struct_guidePic.data.size() > 0) {
                    // Only the first ad entry is used, both for the picture and for the link
                    // opened on tap.
                    Glide.with(this)
                            .load(struct_guidePic.data.get(0).AD_PICTURE)
                            .into(mIvguide);
                    mIvguide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetTimer();
                            mCountHandler.removeMessages(1001);
                            Intent intent=new Intent(AdvertActivity.this,AdvanceActivity.class);
                            // "-1" tells AdvanceActivity to run its own autoLogin when the user
                            // leaves the ad page.
                            intent.putExtra("type", "-1");
                            intent.putExtra("out_urls",struct_guidePic.data.get(0).AD_URL);
                            startActivity(intent);
                            finish();

                        }
                    });
                } else {//没有广告
                    mIvguide.setImageResource(R.mipmap.guide);
                }

            } else {
                mIvguide.setImageResource(R.mipmap.guide);
            }
        }
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        ZLog.d("--receiveMsgPresenter--");
        Bundle bundle = msg.getData();
        String value = bundle.getString("presenter to ui");
        switch (value) {
            case "autologin":
                String respStatus = bundle.getString("respStatus");
                String respMsg = bundle.getString("respMsg");
                // Either way MainActivity opens and this screen finishes; respStatus "0" is the
                // only value that caches loginStatus as true.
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
            case "1080":
                disposResponse(msg.obj);
                break;
            case "1030":
                String appVersion = bundle.getString("appVersion");
                // An empty or missing server version keeps the "release" flag.
                if (TextUtils.isEmpty(appVersion)) {
                    mCacheHelper.cacheString("hasTestMoney", "release");
                    return;
                }
                try {
                    String appversion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                    // The flag becomes "debug" only when the server version string equals the
                    // installed versionName exactly, e.g. "2.1.0" against "2.1.0"; "2.1.0" against
                    // "2.1" gives "release".
                    if (appversion.equals(appVersion)){
                        mCacheHelper.cacheString("hasTestMoney", "debug");
                    }else {
                        mCacheHelper.cacheString("hasTestMoney", "release");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "request_net_exception": {
                // A failed request is treated as a failed login: the cached session flag is
                // cleared and MainActivity opens.
                mCacheHelper.cacheBoolean("loginStatus", false);
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        }

    }
    /**
     * Runnable wrapper whose run simply calls autoLogin.
     */
    class splashhandler implements Runnable {

        @Override
        public void run() {
           autoLogin();
        }
    }
}
