/*
 * Shows one trade from the Intent extras "cardno", "balance", "Type", "amount" and "time", with
 * the amount passed through FormatUtils.formatAmount. Only trade type "02" gets the "卡片充值" label
 * and a visible mail button, and that button opens SendMailActivity. The close button finishes the
 * screen.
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
import com.dalsavel.tsm.tct.citybus.utils.FormatUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

public class TradeDetailsActivity extends CldBaseActivity implements View.OnClickListener {

    // 声明控件
    private ImageButton mBtn_X;
    private Button mBtn_SendMail;
    private TextView mTv_Amount, mTv_ConsumeType, mTv_CardNum, mTv_Balance, mTv_TradeTime, mTv_TradeNum, mTv_Remarks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_details);
        initView();
    }

    /**
     * Gives the CldBaseActivity status-colour hook a transparent colour resource id.
     */
    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }

    private void initView() {

        Intent intent = getIntent();
        // Every value is read as a String extra. Type has to be present, because the equals calls
        // below would throw on null.
        String CardNo = intent.getStringExtra("cardno");
        String Balance = intent.getStringExtra("balance");
        String Type = intent.getStringExtra("Type");
        String Amount = intent.getStringExtra("amount");
        String Time = intent.getStringExtra("time");

        ZLog.d("detail type ->" + Type);

        mTv_Amount = (TextView) findViewById(R.id.tv_amount);
        mTv_Amount.setText(FormatUtils.formatAmount(Amount));
        mTv_ConsumeType = (TextView) findViewById(R.id.tv_consumetype);
        // Other types keep whatever label the layout defines.
        if (Type.equals("02")) {
            mTv_ConsumeType.setText("卡片充值");
        }
        mTv_CardNum = (TextView) findViewById(R.id.tv_cardnum);
        mTv_CardNum.setText(CardNo);
        mTv_Balance = (TextView) findViewById(R.id.tv_yue);
        mTv_Balance.setText(Balance);
        mTv_TradeTime = (TextView) findViewById(R.id.tv_tradingtime);
        mTv_TradeTime.setText(Time);
        mTv_TradeNum = (TextView) findViewById(R.id.tv_tradenumber);
        mTv_Remarks = (TextView) findViewById(R.id.tv_remarks);
        mBtn_SendMail = (Button) findViewById(R.id.btn_billmail);
        mBtn_X = (ImageButton) findViewById(R.id.btn_x);

        mBtn_SendMail.setOnClickListener(this);
        mBtn_X.setOnClickListener(this);

        // Only recharge trades, type "02", can ask for a mailed invoice.
        if (Type.equals("02")) {
            mBtn_SendMail.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            mBtn_SendMail.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void receiveMsgPresenter(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_x:
                finish();
                break;
            case R.id.btn_billmail:
                // Starts SendMailActivity with no extras. This screen stays on the back stack
                // beneath it.
                Intent intent = new Intent();
                intent.setClass(this, SendMailActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
