/*
 * Static screen showing the annual verification record layout, whose back bar finishes the
 * activity; it sends nothing to a presenter and ignores any reply.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dalsavel.tsm.tct.citybus.R;

public class AnnualVerificationRecordActivity extends CldBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annual_verification_record);
		initUI();
	}

	@Override
	protected int getStatusColors() {
		// Transparent status colour, as in the other full-screen pages here.
		return R.color.transparent;
	}

	private void initUI() {
		LinearLayout iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void receiveMsgPresenter(Message msg) {

	}

}
