/*
 * Shows a fixed not-detected layout and sends the user to MainActivity when its image is tapped.
 * The layout must be set in onCreate before initUI wires the listener.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dalsavel.tsm.tct.citybus.R;

/**
 * 未检测到结果界面，点击图片返回主页
 */
public class ResultUndeteCarefulActivity extends CldBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_undete_careful);
        initUI();
    }

    private void initUI() {
        ImageView mImageView = (ImageView) findViewById(R.id.iv);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new Intent with no flags, and finish is never called here, so
                // repeated taps each issue a separate start request.
                Intent intent = new Intent(ResultUndeteCarefulActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }
}
