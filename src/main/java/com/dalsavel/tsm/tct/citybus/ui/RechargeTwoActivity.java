/*
 * Drives the NFC step of a bus card top-up: it waits for a card tap, asks the recharge presenter
 * to check the card, and opens RechargeThreeActivity with the card number and balance once a read
 * succeeds. Replies arrive in receiveMsgPresenter as string codes under "presenter to ui", and the
 * success status of replies 1011 and 1012 each triggers a follow-up request. The boolean mIsFlag
 * is the shared gate: a tap starts a read only while it is true. Starting a read, a check error or
 * onStop clears it, and onResume or a recoverable failure sets it again. Confirming any reminder
 * dialog closes the screen.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.RechargePresenter;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.RequestUtils;
import com.fenvator.cardnfc.NFCCardManager;

public class RechargeTwoActivity extends BaseInterceptActivity {

    private NfcAdapter mNfcAdapter = null;
    private PendingIntent mPendingIntent = null;
    private TextView mTvReminder = null;
    private TextView mTvRead = null;
    private IPresenter mPresenter = null;
    /**
     * Card number and balance after conversion by the current city card; jumpChargeNext sets them
     * to null when a conversion fails.
     */
    private String mCardNum = null;
    private String mBlance = null;
    private String mSerial = null;
    private ObjectAnimator mAnimator = null;
    /**
     * Gate for onSubNewIntent: true means the next tap may start a read. Cleared when a read
     * starts, on a check error and in onStop; set again in onResume when logged in and after a
     * recoverable failure.
     */
    private boolean mIsFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_two);
        behaviorRecord("2");
        mPresenter = PresenterManager.getPresenter(RechargeTwoActivity.this, RechargePresenter.class);
        mTvReminder = (TextView) findViewById(R.id.tv_reminder);
        mTvRead = (TextView) findViewById(R.id.tv_readCard);
        mTvRead.setText(getResources().getString(R.string.card_reminder));
        // 初始化title头
        initTitleView();
        mTitle.setText("NFC充值");
        ImageView iv_read_card_anim = (ImageView) findViewById(R.id.iv_read_card_anim);
        ImageView iv_card = (ImageView) findViewById(R.id.iv_card);
        iv_card.setOnClickListener(this);

        // The image slides between 150 px right of its starting offset and an absolute 10 px every
        // 5 seconds; with a repeat count of Integer.MAX_VALUE it keeps running until onDestroy
        // cancels it through mAnimator.
        float curTranslationX = iv_read_card_anim.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_read_card_anim, "translationX",
                curTranslationX + 150f, 10f, curTranslationX + 150f);
        animator.setDuration(5000);
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        mAnimator = animator;
        // Both checks only warn: an unsupported model gets a dialog that closes the screen on
        // confirm, while a missing or disabled NFC adapter gets a toast and the screen stays open.
        checkDevices();
        CheckNFC();
    }

    /**
     *
     * 判断机型
     */
    private void checkDevices() {
        // Entries are compared with exact equals against RequestUtils.getModel(), so case and
        // spacing must match; the first hit shows one dialog and stops the loop.
        String str[] = { "CoolpadCoolpad 9190L", "CoolpadCoolpad 8970L", "KTouchKTouch T99", "JXDJXDT9002" };
        String mobileType = RequestUtils.getModel();
        for (int i = 0; i < str.length; i++) {
            if(str[i].equals(mobileType)){
                showDialogReminder("不支持该型号手机！");
                break;
            }
        }
    }

    /**
     * 判断NFC是否开启
     */
    private boolean CheckNFC() {
        // Stays false unless an adapter exists and is enabled; getDefaultAdapter returns null on a
        // device without NFC hardware.
        boolean isFlag = false;
        // 判断手机是否支持NFC功能、是否启用NFC功能
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            showToast("设备不支持NFC！");
        } else if (!mNfcAdapter.isEnabled()) {
            showToast("请在系统设置中先启用NFC功能！");
        } else {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * Called with the new Intent when an NFC tag is discovered.
     */
    @Override
    protected void onSubNewIntent(Intent intent) {
        // Only a tap recognised by NFCCardManager while the gate is open starts a read; clearing
        // mIsFlag right after the request stops further taps from starting another check until a
        // failure path or onResume reopens the gate.
        if (NFCCardManager.isNFCardIcTag() && mIsFlag) {// CardManager判断是否是公交卡
            DialogUtils.ShowProgressDialog(getResources().getString(R.string.charge_reminder2), RechargeTwoActivity.this);
            mTvReminder.setText(getResources().getString(R.string.charge_reminder2));
            mTvRead.setText(getResources().getString(R.string.card_reminder2));
            Message msg = getSendMessage("ui to presenter",
                    "ver_check_city_card");
            mPresenter.sendSyncMsgPresenter(msg);
            mIsFlag = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a cached login the screen hands over to LoginActivity and closes; otherwise
        // coming back to the screen reopens the tap gate that onStop closed.
        if (!mCacheHelper.getCacheBoolean("loginStatus")) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        } else {
            mIsFlag = true;
        }
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String value = bundle.getString("presenter to ui");
        // The progress dialog shown in onSubNewIntent is dismissed for every reply before the code
        // is examined, so even a reply that needs no further action clears it.
        DialogUtils.DismissProgressDialog(RechargeTwoActivity.this);
        switch (value) {
        case "ver_check_city_card_error":
            String checkresult = bundle.getString("checkresult");
            showDialogReminder(checkresult);
            // A failed card check shows its message; confirming closes the screen, so the gate
            // stays shut.
            mIsFlag = false;
            break;
        case "request_net_exception":
            // 请求1010、1011、1012 中的任一个超时或者网络错误
            String id = bundle.getString("requestid");
            // Request ids map to a retry path: 1010 to 0, 1012 to 1, 1011 to 2, and any other id
            // to -1, which does nothing.
            int retryPath = -1;
            switch (id) {
            case "1010":
                retryPath = 0;
                break;
            case "1012":
                retryPath = 1;
                break;
            case "1011":
                retryPath = 2;
                break;
            default:
                break;
            }
            switch (retryPath) {
            case 0:
                // 1010
                Message msg1 = getSendMessage("ui to presenter",
                        "ver_card_info");
                // A 1010 failure is retried at once by asking the presenter synchronously for the
                // card info; a null bundle leaves the prompts and the gate as they are.
                Bundle bundle1 = (Bundle) mPresenter.sendMsgPresenter(msg1);
                if (bundle1 != null) {
                    jumpChargeNext(bundle1);
                }
                break;
            // 1012 falls through to the 1011 handling: both reset the prompts and reopen the gate
            // so the user can tap again.
            case 1:
                // 1012
            case 2:
                // 1011
                mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
                mTvRead.setText(getResources().getString(R.string.card_reminder));
                mIsFlag = true;
                break;
            default:
                break;
            }
            break;
        case "1011":
            String respStatus = bundle.getString("respStatus");
            // respStatus "0" moves on to the grab-record request; any other status resets the
            // prompts and shows a reminder whose button closes the screen.
            if (respStatus.equals("0")) {
                Message msg4 = getSendMessage("ui to presenter",
                        "ver_check_grap_reocder");
                mPresenter.sendSyncMsgPresenter(msg4);
            } else {
                mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
                mTvRead.setText(getResources().getString(R.string.card_reminder));
                showDialogReminder(getResources().getString(R.string.charge_reminder14));
            }
            break;
        case "ver_check_grap_reocder":
            // The reply bundle is passed on unchanged; jumpChargeNext reads card_num and
            // card_blance from it.
            jumpChargeNext(bundle);
            break;
        case "1012":
            String respStatus1 = bundle.getString("respStatus");
            // Same shape as the 1011 case, except that success sends the card verify request and
            // failure shows the server's respMsg.
            if (respStatus1.equals("0")) {
                Message msg5 = getSendMessage("ui to presenter",
                        "ver_check_card_vertify");
                mPresenter.sendSyncMsgPresenter(msg5);
            } else {
                mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
                mTvRead.setText(getResources().getString(R.string.card_reminder));
                String respMsg2 = bundle.getString("respMsg");
                showDialogReminder(respMsg2);
            }
            break;
        default:
            break;
        }
    }

    private void showDialogReminder(String data) {
        // The only button dismisses the dialog and then finishes the activity, so each reminder
        // ends this screen.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RechargeTwoActivity.this);
        builder.setMessage(data);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                RechargeTwoActivity.this.finish();
            }
        });
        builder.show();
    }

    private void jumpChargeNext(Bundle bundle) {
        mCardNum = bundle.getString("card_num");
        // Raw values are converted through the current city card. A card that is gone, or a null
        // from either conversion, is treated as a failed read.
        CityCompatible card = (CityCompatible) getBaseCityCard();
        mCardNum = card != null ? card.getCardNum(mCardNum) : null;
        // CARD_BALANCE gets the converted balance while CARD_PREBALANCE keeps the raw bundle
        // value, so the next screen receives both forms.
        String preBalance = bundle.getString("card_blance");
        mBlance = card != null ? card.getCardBalance(preBalance) : null;
        if (mCardNum != null && mBlance != null) {
            // 读卡成功，跳转下一个界面
            Intent intent = new Intent(RechargeTwoActivity.this, RechargeThreeActivity.class);
            intent.putExtra("CARD_NUM", mCardNum);
            intent.putExtra("CARD_BALANCE", mBlance);
            intent.putExtra("CARD_PREBALANCE", preBalance);
            intent.putExtra("RECHARGE_TYPE", "IC_CARD");
            startActivity(intent);
        } else {
            // A failed conversion reopens the gate and asks for another tap instead of leaving the
            // screen.
            mTvReminder.setText(getResources().getString(R.string.charge_reminder10));
            mTvRead.setText(getResources().getString(R.string.card_reminder));
            mIsFlag = true;
        }
    }

    @Override
    public void onStop() {
        // Resetting the prompt and closing the gate means a tag delivered while the screen is
        // hidden does not start a read; onResume reopens it.
        mTvReminder.setText(getResources().getString(R.string.charge_reminder1));
        super.onStop();
        mIsFlag = false;
    }

    @Override
    public void onDestroy() {
        // Cancelling ends the repeat loop started in onCreate.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imbtn_back:
            finish();
            break;
        case R.id.iv_switch:
            Intent intent = null;
            // ACTION_NFC_SETTINGS exists from API 16; older systems get the general wireless
            // settings screen instead.
            if (Build.VERSION.SDK_INT >= 16) {
                intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            }else{
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            }
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
