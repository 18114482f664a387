/*
 * Menu screen with a back control and three rows, each starting StuAnnualVerificationActivity,
 * OldAnnualVerificationActivity or AnnualVerificationRecordActivity on top of this screen, which
 * stays in the back stack. It sends no presenter requests, so receiveMsgPresenter is left empty.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalsavel.tsm.tct.citybus.R;

public class CardAnnualVerificationActivity extends CldBaseActivity implements View.OnClickListener {
    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, otherwise findViewById returns null for the rows.
        setContentView(R.layout.activity_annual_verification);
        init();

    }

    private void init() {
        LinearLayout iv_back = findViewById(R.id.iv_back);
        RelativeLayout rl_stuannv = findViewById(R.id.rl_stuannv);
        RelativeLayout rl_oldannv = findViewById(R.id.rl_oldannv);
        RelativeLayout rl_Recordannv = findViewById(R.id.rl_Recordannv);

        // Back has its own listener that finishes the screen; the three rows share onClick, which
        // picks a target by view id.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardAnnualVerificationActivity.this.finish();
            }
        });
        rl_stuannv.setOnClickListener(this);
        rl_oldannv.setOnClickListener(this);
        rl_Recordannv.setOnClickListener(this);

    }

    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_stuannv:
                intent = new Intent(CardAnnualVerificationActivity.this, StuAnnualVerificationActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_oldannv:
                intent = new Intent(CardAnnualVerificationActivity.this, OldAnnualVerificationActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_Recordannv:
                intent = new Intent(CardAnnualVerificationActivity.this, AnnualVerificationRecordActivity.class);
                startActivity(intent);
                break;


            // Clicks from any other view are ignored.
            default:
                break;


        }

    }
}
