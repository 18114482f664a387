/*
 * A settings tab with rows for help, about, feedback, the customer phone line and updates. Each
 * tap logs an analytics event through MobclickAgent and then opens a screen or runs an action. The
 * visibility callbacks are empty, so nothing is refreshed when the tab is shown.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.ui.FeedBackActivity;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.QCCodeUserWebActivity;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.umeng.analytics.MobclickAgent;

import ezy.boost.update.UpdateManager;

/**
 * 设置页面部分
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach; the cast requires the host to be MainActivity.
     */
    MainActivity activity;
    private TextView mTv_FeedBack, mTv_operaGuide, mTvcustomerTel, mTv_aboutUs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTv_FeedBack = (TextView) view.findViewById(R.id.tv_feedback);
        mTv_operaGuide = (TextView) view.findViewById(R.id.tv_operaGuide);
        mTvcustomerTel = (TextView) view.findViewById(R.id.tv_customerTel);
        mTv_aboutUs = (TextView) view.findViewById(R.id.tv_aboutUs);
        // The update row is kept only as a local variable, because nothing but its click listener
        // is needed.
        TextView mTvupdate= (TextView) view.findViewById(R.id.tv_update);
        mTvupdate.setOnClickListener(this);
        mTv_operaGuide.setOnClickListener(this);
        mTv_aboutUs.setOnClickListener(this);
        mTvcustomerTel.setOnClickListener(this);
        mTv_FeedBack.setOnClickListener(this);


    }

    @Override
    public void onFirstUserVisible() {

    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    public void onUserVisible() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Help and about open the same QCCodeUserWebActivity and are told apart by the webType
            // extra, "3" here and "2" below.
            case R.id.tv_operaGuide://使用帮助
                MobclickAgent.onEvent(activity, "033");
                intent = new Intent(activity, QCCodeUserWebActivity.class);
                intent.putExtra("webType", "3");
                startActivity(intent);
                break;
            case R.id.tv_feedback://意见反馈
                MobclickAgent.onEvent(activity, "034");
                // Feedback needs the cached loginStatus flag; without it the user is sent to
                // LoginActivity.
                boolean loginStatus = mCacheHelper.getCacheBoolean("loginStatus");
                if (loginStatus) {
                    intent = new Intent(activity, FeedBackActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_customerTel://客服电话
                MobclickAgent.onEvent(activity, "035");
                // ACTION_DIAL opens the dialer with the cached servicePhone number filled in but
                // does not place the call, so no call permission is needed.
                String servicePhone = activity.mCacheHelper.getCacheString("servicePhone");
                intent = new Intent(Intent.ACTION_DIAL);
                //指定拨打的电话号码
                Uri data = Uri.parse ("tel:" + servicePhone) ;
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.tv_aboutUs://关于我们
                MobclickAgent.onEvent(activity, "036");
                intent = new Intent(activity, QCCodeUserWebActivity.class);
                intent.putExtra("webType", "2");
                startActivity(intent);
                break;
            case R.id.tv_update://系统更新
                MobclickAgent.onEvent(activity, "044");
                // UpdateManager is configured on every tap before checking: debug output on, any
                // network allowed, and the URL from ConfigParameter.getUpdateUrl set with the
                // extra argument "yyb".
                UpdateManager.setDebuggable(true);
                UpdateManager.setWifiOnly(false);
                UpdateManager.setUrl(ConfigParameter.getUpdateUrl(activity),"yyb");
                UpdateManager.check(activity,true);
                break;
        }
    }
}
