package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.SalesInfo;

/**
 * 服务网点位置: 名称、地址、电话和经纬度
 */
public class LocationActivity extends CldBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initHead("网点位置", false);
        SalesInfo salesInfo = getIntent().getParcelableExtra("salesInfo");
        ((TextView) findViewById(R.id.tv_location)).setText(salesInfo.title + "\n地址: " + salesInfo.location
                + "\n电话: " + salesInfo.phone + "\n经度: " + salesInfo.longitude + "\n纬度: " + salesInfo.latitude);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
    }
}
