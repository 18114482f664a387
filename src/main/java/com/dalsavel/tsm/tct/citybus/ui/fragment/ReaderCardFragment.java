/*
 * Shows a card-reader image that slides back and forth on an endless loop while the fragment's
 * view exists.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dalsavel.tsm.tct.citybus.R;

/**
 * 显示刷卡
 */
public class ReaderCardFragment extends Fragment implements
		View.OnClickListener {
	private ImageView mImg_CardReader;
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.reader_query, container, false);
		initView();
		return view;
	}

	private void initView() {
		mImg_CardReader = (ImageView) view.findViewById(R.id.img_cardreader);
		mImg_CardReader.setOnClickListener(this);
		// Moves the image horizontally between pixel offsets 53 and 110 over 2200 ms. A repeat
		// count of -1 repeats forever, the cycle interpolator makes the motion swing rather than
		// jump, and fillAfter keeps the final offset.
		Animation anim = new TranslateAnimation(53, 110, 0, 0);
		anim.setDuration(2200);
		anim.setRepeatCount(-1);
		anim.setInterpolator(getActivity(),
				android.R.anim.cycle_interpolator);
		anim.setFillAfter(true);
		mImg_CardReader.startAnimation(anim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cardreader:

			break;
		}
	}
}
