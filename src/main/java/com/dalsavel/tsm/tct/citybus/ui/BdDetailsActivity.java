/*
 * Shows one recharge record from the intent extras: card number, time, order number, amount with a
 * yuan suffix, card name, and a status text chosen by rechargetype.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;

import java.text.DecimalFormat;

public class BdDetailsActivity extends CldBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_details);
        initHead("交易详情",false);
        initUI();
    }

    private void initUI() {
        TextView tv_cardName= (TextView) findViewById(R.id.tv_cardName);
        TextView tv_cardnum= (TextView) findViewById(R.id.tv_cardnum);
        TextView tv_account= (TextView) findViewById(R.id.tv_account);
        TextView view= (TextView) findViewById(R.id.tv_rechargetype);
        TextView tv_time= (TextView) findViewById(R.id.tv_time);
        TextView tv_ordernum= (TextView) findViewById(R.id.tv_ordernum);
        TextView tv_state= (TextView) findViewById(R.id.tv_state);

        Intent intent=getIntent();
        // Extras must be present and rechargetype must be non-null, or initUI throws
        // NullPointerException.
        Bundle bundle=intent.getExtras();
        String actionno=bundle.getString("actionno");
        String cardno=bundle.getString("cardno");
        String rechargeDateTime=bundle.getString("rechargeDateTime");
        String state=bundle.getString("state");
        String amt=bundle.getString("amt");
        String cardName=bundle.getString("cardName");
        String rechargetype=bundle.getString("rechargetype");
        tv_cardnum.setText(cardno);
        tv_time.setText(rechargeDateTime);
        tv_ordernum.setText(actionno);
        // rechargetype "1" shows not-yet-supplemented and "3" shows supplemented; any other value
        // keeps the layout's default text.
        if(rechargetype.equals("1")){
            tv_state.setText("未补登");
        }else if(rechargetype.equals("3")){
            tv_state.setText("已补登");
        }
        // Both the text "null" and an empty name are displayed as blank.
        if("null".equals(cardName)||TextUtils.isEmpty(cardName)){
           tv_cardName.setText("");
        }else{
            tv_cardName.setText(cardName);
        }

        // amt is displayed exactly as received, for example "12.50" shows as 12.50元; no unit
        // conversion is applied here.
        tv_account.setText(amt+"元");



    }

    /**
     * 分转元
     */
    private String getMoney(String amt) {
        // Converts fen to yuan: "1250" becomes 1250/100 = 12.5 and is formatted as "12.50". "0"
        // short-circuits to "0" without decimals, and non-numeric text throws
        // NumberFormatException.
        String money = "";
        if (amt.equals("0")) {
            money = "0";
        } else {
            float a;
            a = Float.parseFloat(amt) / 100;

            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            money = decimalFormat.format(a);//format 返回的是字符串
        }
        return money;
    }


    @Override

    public void receiveMsgPresenter(Message msg) {

    }
}
