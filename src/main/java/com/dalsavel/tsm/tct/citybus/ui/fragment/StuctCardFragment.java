/*
 * Builds a card-tapping prompt screen and starts two endless animations as soon as the view is
 * created: a frame animation on the upper image and a hand image that slides back and forth.
 * onCreateView inflates the layout into the view field first, because initSignal and initView both
 * find their children through that field; calling either one before inflation would hit a null
 * view.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

/**
 * 刷卡查询fragment
 */

public class StuctCardFragment extends Fragment implements View.OnClickListener {
	private ImageView mImg_Above1, mImg_Hand;
	private AnimationDrawable mAniDrawable;
	private TextView      mTv_Please;
	
	private View          view = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stuck_query, container, false);
		ZLog.d("-- oncreateview --");
		initSignal();
		initView();
		return view;
	}

	/**
	 * 初始化一些view
	 */
	private void initView() {
		mImg_Hand = (ImageView) view.findViewById(R.id.img_hand);
		mTv_Please = (TextView) view.findViewById(R.id.tv_textview); 
		
		mTv_Please.setOnClickListener(this);
        mImg_Hand.setOnClickListener(this);
        
        Animation myAnim = null;
        
        // Moves the hand sideways from 150 to 20 pixels off its layout position with no vertical
        // movement; the cycle interpolator makes each 3000 ms run follow a sine wave, so the hand
        // swings back and forth instead of jumping back each time.
        myAnim = new TranslateAnimation(150, 20, 0, 0);
        myAnim.setDuration(3000);
        myAnim.setRepeatCount(Animation.INFINITE);
        myAnim.setInterpolator(getActivity(),android.R.anim.cycle_interpolator);
        myAnim.setFillAfter(true); //动画执行完后是否停留在执行完的状态
        mImg_Hand.startAnimation(myAnim);
   	}
	

	/**
	 * 初始化无线信号动画
	 */
	private void initSignal() {
		mImg_Above1 = (ImageView) view.findViewById(R.id.img_above1);
		mImg_Above1.setImageResource(R.drawable.animation);
		// The cast holds only while R.drawable.animation is a frame-animation list; any other
		// drawable type throws ClassCastException here.
		mAniDrawable = (AnimationDrawable) mImg_Above1.getDrawable();
		mAniDrawable.start();// 开始播放动画
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
