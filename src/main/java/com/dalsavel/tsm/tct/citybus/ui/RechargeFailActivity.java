/*
 * Shows the result screen for a failed recharge, built only from the launching Intent's extras.
 * initUi wires the back, retry and cancel controls to onClick, then reads "type". For "QR" it
 * hides the pre-balance, card number and time rows and the cancel button, and mFailmsg keeps its
 * layout text because no extra is read. Any other type shows those rows and fills them from
 * "charge_balance", "cardnum" and "fail_msg", plus the current time.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeFailActivity extends CldBaseActivity implements View.OnClickListener {
    private ImageButton mBack;
    private TextView mFailmsg;
    private TextView mResultprebalance;
    private TextView mRechargenum;
    private TextView mResulttime;
    private TextView mWaternum;
    private Button mRecharge;
    private Button mRalloff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_fail);
        initUi();
    }

    private void initUi() {
        mBack = (ImageButton) findViewById(R.id.imbtn_back);
        mBack.setOnClickListener(this);

        mFailmsg = (TextView)findViewById(R.id.tv_fail_msg);
        mResultprebalance = (TextView)findViewById(R.id.tv_result_prebalance);
        mRechargenum = (TextView)findViewById(R.id.tv_recharge_num);
        mResulttime = (TextView)findViewById(R.id.tv_result_time);
        mWaternum = (TextView)findViewById(R.id.tv_water_num);

        mRecharge = (Button)findViewById(R.id.bt_recharge);
        mRecharge.setOnClickListener(this);
        mRalloff = (Button)findViewById(R.id.bt_calloff);
        mRalloff.setOnClickListener(this);

        Intent intent=this.getIntent();
        // getExtras() and the "type" value are used directly, so the launching Intent must carry
        // extras with a "type" string.
        String type = intent.getExtras().getString("type");
        if (type.equals("QR")) {
            mResultprebalance.setVisibility(View.GONE);
            mRechargenum.setVisibility(View.GONE);
            mResulttime.setVisibility(View.GONE);
            mRalloff.setVisibility(View.GONE);
        }else{
            mResultprebalance.setVisibility(View.VISIBLE);
            mRechargenum.setVisibility(View.VISIBLE);
            mResulttime.setVisibility(View.VISIBLE);
            mRalloff.setVisibility(View.VISIBLE);

            String balance = intent.getStringExtra("charge_balance");
            String cardnum = intent.getStringExtra("cardnum");
            String failmsg = intent.getStringExtra("fail_msg");
            // An absent extra and the literal text "null" are both replaced by the placeholder
            // that says the card number could not be read.
            if (cardnum == null ||cardnum.equals("null")){
                cardnum = "获取卡号失败";
            }

            mFailmsg.setText(failmsg);
            // balance is not checked, so a missing "charge_balance" extra appears as the text
            // "null" after the label.
            mResultprebalance.setText("充前金额 : " + balance+"");
            mRechargenum.setText("充值卡号 : "+cardnum);
            mResulttime.setText("交易时间 : "+getCurrentTime());
        }
    }

    /**
     * Called once while the screen is built, so the trade time shown is when this screen opened,
     * not when the failure happened.
     */
    private String getCurrentTime() {
        // Three spaces separate date and time. HH is the 00–23 hour field.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        Date curDate =new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Left empty because this screen sends nothing to a presenter, so there are no replies to
     * show.
     */
    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back and cancel behave the same way: each opens MainActivity and then closes this
            // screen.
            case R.id.imbtn_back:
                Intent intent = new Intent(RechargeFailActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            // Retry only finishes this screen and returns to the activity beneath it. For the NFC
            // flow that is RechargeFourActivity, which stays open while this screen is shown.
            case R.id.bt_recharge:
                finish();
                break;
            case R.id.bt_calloff:
                Intent intentoff = new Intent(RechargeFailActivity.this,MainActivity.class);
                startActivity(intentoff);
                finish();
                break;
        }
    }
}
