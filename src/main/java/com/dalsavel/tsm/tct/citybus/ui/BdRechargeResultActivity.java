/*
 * Shows the outcome of a supplementary recharge chosen by the "state" extra. "0" keeps the
 * layout's success look and shows the amount with a ¥ prefix, while "1" swaps in the failure icon
 * and red failure text and hides the amount.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;

/**
 * 补登充值结果 0=成功  1=失败
 */
public class BdRechargeResultActivity extends CldBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_recharge_result);
        initHead("卡片充值");
        initUI();
    }

    private void initUI() {
        ImageView iv_result= (ImageView) findViewById(R.id.iv_result);
        TextView tv_result= (TextView) findViewById(R.id.tv_result);
        Button bt_result= (Button) findViewById(R.id.bt_result);
        TextView tv_account= (TextView) findViewById(R.id.tv_account);
        // Opens MainActivity without finishing this screen, so back returns here.
        bt_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BdRechargeResultActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // Extras and state must be non-null; a state other than "0" or "1" leaves the layout
        // unchanged.
        String state=bundle.getString("state");
        if(state.equals("0")){

            tv_account.setText("¥"+bundle.getString("amount"));
        }else if(state.equals("1")){
            iv_result.setImageResource(R.mipmap.rechargefail);
            tv_result.setText("充值失败");
            tv_result.setTextColor(getResources().getColor(R.color.red_light));
            tv_account.setVisibility(View.GONE);
        }
        TextView tv_resultmsg= (TextView) findViewById(R.id.tv_resultmsg);
        // Colours characters 14 to 20 of the trimmed message; that text must be at least 20
        // characters long or setSpan throws IndexOutOfBoundsException.
        SpannableString msg=SpannableString.valueOf(tv_resultmsg.getText().toString().trim());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#008CEC"));
        msg.setSpan(colorSpan,14,20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_resultmsg.setText(msg);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }
}
