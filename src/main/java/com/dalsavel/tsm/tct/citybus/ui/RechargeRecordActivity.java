/*
 * Two-tab recharge record screen. A ViewPager holds a BDRecordFragment at index 0 and an
 * OtherRecordFragment at index 1, and two text labels with cursor images above it act as tabs.
 * Tapping a label moves the pager through txtListener. Every page change, whether from a swipe or
 * a tap, calls changeState to recolour the labels and show only the active cursor. At start only
 * the second cursor is hidden, and the label colours come from the layout until the first page
 * change.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.CardQueryFragmentAdapter;
import com.dalsavel.tsm.tct.citybus.ui.fragment.BDRecordFragment;
import com.dalsavel.tsm.tct.citybus.ui.fragment.OtherRecordFragment;

import java.util.ArrayList;

public class RechargeRecordActivity extends CldBaseActivity {


    private ImageView mCursor1;
    private ImageView mCursor2;
    private TextView mBdrecord;
    private TextView mOtherrecord;
    private ViewPager mViewPager;
    /**
     * List order is the page index that changeState and txtListener both rely on: 0 for BD
     * records, 1 for other records.
     */
    private ArrayList<Fragment> mFragments;     //存放fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initHead("充值记录",false);
        initViewPager();
        initTextView();
    }

    private void initTextView() {
        mBdrecord = (TextView)findViewById(R.id.tv_bdrecord);
        mOtherrecord = (TextView)findViewById(R.id.tv_otherrecord);
        mCursor1 = (ImageView) findViewById(R.id.cursor1);
        mCursor2 = (ImageView) findViewById(R.id.cursor2);
        mBdrecord.setOnClickListener(new txtListener(0));
        mOtherrecord.setOnClickListener(new txtListener(1));
        // Only the second cursor is hidden here, which leaves page 0's cursor showing at start,
        // matching the pager's first page.
        mCursor2.setVisibility(View.INVISIBLE);
    }

    private void initViewPager() {
        mViewPager = (ViewPager)findViewById(R.id.myViewPager);
        mFragments = new ArrayList<Fragment>();

        //Fragment数据
        BDRecordFragment mFragmentBind = new BDRecordFragment();
        OtherRecordFragment otherRecordFragment = new OtherRecordFragment();

        mFragments.add(mFragmentBind);
        mFragments.add(otherRecordFragment);

        //设置fragment
        mViewPager.setAdapter(new CardQueryFragmentAdapter(getSupportFragmentManager(), mFragments));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,  float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) { //监听ViewPager改变事件，并切换线的颜色
                // Fires for both swipes and setCurrentItem calls, so the tab state is updated in
                // this one place.
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //切换颜色效果
    private void changeState(int potion){
        // Positions other than 0 and 1 change nothing. With two fragments, those are the only
        // pages.
        if (potion==0){
            mBdrecord.setTextColor(getResources().getColor(R.color.text_press));
            mOtherrecord.setTextColor(getResources().getColor(R.color.text_unpress));
            mCursor1.setVisibility(View.VISIBLE);
            mCursor2.setVisibility(View.INVISIBLE);
        }else if (potion ==1){
            mBdrecord.setTextColor(getResources().getColor(R.color.text_unpress));
            mOtherrecord.setTextColor(getResources().getColor(R.color.text_press));
            mCursor2.setVisibility(View.VISIBLE);
            mCursor1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty because this screen sends nothing to a presenter.
     */
    @Override
    public void receiveMsgPresenter(Message msg) {

    }
    //TextView监听事件
    public class  txtListener implements View.OnClickListener{
        /**
         * The page this label selects: 0 for mBdrecord, 1 for mOtherrecord.
         */
        private int index = 0;

        public txtListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Moving to a different page triggers onPageSelected and so changeState. Tapping the
            // current tab leaves everything as it is.
            mViewPager.setCurrentItem(index);
        }
    }
}
