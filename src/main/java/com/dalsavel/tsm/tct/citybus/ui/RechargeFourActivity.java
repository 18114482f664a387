/*
 * Drives the NFC recharge step. It takes amount, encParam, channelType and serialNum from the
 * launching Intent, waits for a card tap, then sends a "charge_request" message carrying those
 * values through a RechargePresenter. Tag arrivals come in through onSubNewIntent, and handler
 * messages 11 and 12 rewrite the prompt texts while mCardListenFlag stays true.
 * receiveMsgPresenter picks the next screen. Status "0" opens RechargeResultActivity and finishes.
 * Any other status, and a network exception whose requestid is "1005", opens RechargeFailActivity,
 * and this screen stays open underneath it.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.RechargePresenter;
import com.dalsavel.tsm.tct.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.fenvator.cardnfc.NFCCardManager;

public class RechargeFourActivity extends BaseInterceptActivity {

    /**
     * mCardTv and mTvReminder are the two status lines rewritten on every card event and presenter
     * reply. mTvChargeBalance shows the amount with a leading plus sign.
     */
    private TextView mCardTv = null;
    private TextView mTvReminder = null;
    private TextView mTvChargeBalance = null;
    /**
     * Copied from the Intent in onCreate and put unchanged into each charge request's bundle.
     */
    private String mAmount = "";
    private String mEncParam = "";
    private String mChannelType = "";
    private String mSerialNum = "";

    private IPresenter mIPresenter = null;
    /**
     * True while the screen should react to handler messages 11 and 12.
     */
    private boolean mCardListenFlag = true;
    private ObjectAnimator mAnimator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_four);
        // initUI must run before the text at 157 is set, because initUI is where mTvChargeBalance
        // is looked up.
        initUI();

        Intent intent = getIntent();
        // If the "amount" extra is absent, mAmount is null and the balance line reads "+null".
        mAmount = intent.getStringExtra("amount");
        mEncParam = intent.getStringExtra("encParam");
        mChannelType = intent.getStringExtra("channelType");
        mSerialNum = intent.getStringExtra("serialNum");

        mIPresenter = PresenterManager.getPresenter(RechargeFourActivity.this,
                RechargePresenter.class);

        mTvChargeBalance.setText("+" + mAmount);
    }

    private void initUI() {
        syncHandlerThread();

        ImageView iv_card = findViewById(R.id.iv_card);
        ImageView iv_read_card_anim = findViewById(R.id.iv_read_card_anim);

        initTitleView();
        mTitle.setText("NFC充值");
        mIvSwitch.setImageResource(R.mipmap.tui);

        iv_card.setOnClickListener(this);
        iv_card.setOnClickListener(this);

        // The icon slides from 150 px right of its start to x=10 and back, taking 5 seconds per
        // cycle and restarting until onDestroy cancels it.
        float curTranslationX = iv_read_card_anim.getTranslationX() + 150;

        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_read_card_anim, "translationX",
                curTranslationX, 10, curTranslationX);
        animator.setDuration(5000);
        //设置动画重复次数
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        // Kept so onDestroy can cancel it. With a repeat count of Integer.MAX_VALUE the animator
        // would otherwise keep running.
        mAnimator = animator;

        mCardTv = findViewById(R.id.tv_readCard);
        mTvReminder = findViewById(R.id.card_reminder);
        mTvChargeBalance = findViewById(R.id.tv_charge_balance);
    }

    @Override
    protected void onSubNewIntent(Intent intent) {
        if (intent != null && NFCCardManager.isNFCardIcTag()) {
            mCardTv.setText(getResources().getString(R.string.card_reminder1));
            mTvReminder.setText(getResources().getString(R.string.charge_reminder5));
            sendChargeSyncMsgPresenter();
        }else {
            mCardTv.setText(getResources().getString(R.string.card_reminder));
            mTvReminder.setText(getResources().getString(R.string.charge_reminder4));
        }
    }

    private void sendChargeSyncMsgPresenter() {
        // receiveMsgPresenter dismisses this dialog on a charge_request reply, or on a
        // request_net_exception whose requestid is "1005".
        DialogUtils.ShowProgressDialog(getResources().getString(R.string.card_reminder1),RechargeFourActivity.this);
        Message msgCharge = getSendMessage("ui to presenter", "charge_request");
        // Message.getData() returns the message's own bundle, so the values put here travel with
        // msgCharge.
        Bundle bundle = msgCharge.getData();
        bundle.putString("amount", mAmount);
        bundle.putString("encParam", mEncParam);
        bundle.putString("channelType", mChannelType);
        bundle.putString("serialNum", mSerialNum);
        mIPresenter.sendSyncMsgPresenter(msgCharge);
    }

    // 此方法由实现了 handler 对应线程消息机制的方法调用
    @Override
    public void onHandlerMessage(Message msg) {
        if (mCardListenFlag) {
            switch (msg.what) {
                // Message 11 with no accepted tag resets the prompt to ask for the card. Message
                // 12 with an accepted tag shows the reading prompt. Neither one sends a charge
                // request.
                case 11:
                    if (!NFCCardManager.isNFCardIcTag()) {
                        mCardTv.setText(getResources().getString(R.string.card_reminder));
                        mTvReminder.setText(getResources().getString(R.string.charge_reminder6));
                    }
                    break;
                case 12:
                    if (NFCCardManager.isNFCardIcTag()) {
                        mCardTv.setText(getResources().getString(R.string.card_reminder1));
                        mTvReminder.setText(getResources().getString(R.string.charge_reminder5));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        ZLog.d("--receiveMsgPresenter--");
        Bundle bundle = msg.getData();
        String value = bundle.getString("presenter to ui");
        // Only the charge_request and request_net_exception reply kinds change anything; other
        // kinds fall through.
        switch (value) {
            case "charge_request":
                DialogUtils.DismissProgressDialog(RechargeFourActivity.this);
                String respStatus = bundle.getString("respStatus");
                String StatusDescription = bundle.getString("respMsg");
                // Status "0" passes prebalance, balance and cardnum on as old_balance, new_balance
                // and cardnum. Statuses "3", "4", "5", "8" or "9" each get their own prompt.
                // Anything else, including a null status, takes the final branch.
                if ("0".equals(respStatus)) {  // 充值成功
                    Intent intent = new Intent(RechargeFourActivity.this,
                            RechargeResultActivity.class);
                    intent.putExtra("old_balance", bundle.getString("prebalance"));
                    intent.putExtra("new_balance", bundle.getString("balance"));
                    intent.putExtra("cardnum", bundle.getString("cardnum"));
                    startActivity(intent);
                    // Cleared before finish so that 11 and 12 messages arriving during teardown
                    // leave the views alone.
                    mCardListenFlag = false;
                    finish();
                }else if ("3".equals(respStatus)){
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder9));
                    // Status "3" and the final branch pass an empty fail_msg, so the failure
                    // screen's message line is blank. Statuses 4, 5, 8 and 9 pass the same text
                    // shown here.
                    startRecharegeFailed(bundle, "");
                }else if ("4".equals(respStatus)){
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder11));
                    startRecharegeFailed(bundle, getResources().getString(R.string.charge_reminder11));
                }else if ("5".equals(respStatus)){ // 交易过于频繁，请稍后重试
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText("交易过于频繁，请稍后重试!");
                    startRecharegeFailed(bundle, "交易过于频繁，请稍后重试!");
                }else if ("8".equals(respStatus) || "9".equals(respStatus)) {  // 显示服务端返回的描述
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    // For "8" and "9" the server's respMsg is shown exactly as received.
                    mTvReminder.setText(StatusDescription);
                    startRecharegeFailed(bundle, StatusDescription);
                } else {  // 其他失败
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder7));
                    startRecharegeFailed(bundle, "");
                }
                break;

            case "request_net_exception": //网络异常
                String mNewWork = bundle.getString("requestid");
                // Only requestid "1005" is handled. Any other network exception changes nothing
                // here, and that includes the progress dialog.
                if (mNewWork.equals("1005")) {
                    DialogUtils.DismissProgressDialog(RechargeFourActivity.this);
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder8));
                    startRecharegeFailed(bundle, getResources().getString(R.string.charge_reminder8));
                }
                break;
        }
    }

    /**
     * Opens the failure screen with type "nfc", so that screen shows its balance, card and time
     * rows; charge_balance carries the requested amount. This activity is not finished, so the
     * failure screen's retry button returns here for another tap. Setting mChannelType to "FFFF"
     * means any later request from this screen sends that value in place of the launching one.
     */
    private void startRecharegeFailed(Bundle bundle, String result) {
        mChannelType = "FFFF";
        Intent intent = new Intent(RechargeFourActivity.this, RechargeFailActivity.class);
        intent.putExtra("type", "nfc");
        intent.putExtra("charge_balance", mAmount);
        intent.putExtra("fail_msg", result);
        intent.putExtra("cardnum", bundle.getString("cardnum"));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The animator is cancelled before super.onDestroy() runs.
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
                Intent intent = new Intent(RechargeFourActivity.this, RefundRecordActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
