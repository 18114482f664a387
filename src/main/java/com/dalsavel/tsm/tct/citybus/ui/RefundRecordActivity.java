/*
 * Shows two refund-record lists in a swipeable pager, with a clickable label and a cursor image
 * above each page. Clicking a label moves the pager to its page, and every page change, by click
 * or swipe, recolours the labels and swaps the cursors through changeState. The pager is built
 * before the labels, and only the first cursor starts visible, matching page 0.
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
import com.dalsavel.tsm.tct.citybus.ui.fragment.OtherRefundRecordFragment;
import com.dalsavel.tsm.tct.citybus.ui.fragment.RefundRecordFragment;

import java.util.ArrayList;

/**
 * 申请退款界面
 */
public class RefundRecordActivity extends CldBaseActivity {
  
  private ViewPager mViewPager;
  
  private ArrayList<Fragment> mFragments;
  
  private TextView mBdrecord;
  
  private TextView mOtherrecord;
  
  private ImageView mCursor1;
  
  private ImageView mCursor2;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_refund_record);
    initHead("申請退款", false);
    initViewPager();
    initTextView();
  }
  
  /**
   * 初始化文本
   */
  private void initTextView() {
    mBdrecord = (TextView) findViewById(R.id.tv_bdrecord);
    mOtherrecord = (TextView) findViewById(R.id.tv_otherrecord);
    mCursor1 = (ImageView) findViewById(R.id.cursor1);
    mCursor2 = (ImageView) findViewById(R.id.cursor2);
    mBdrecord.setOnClickListener(new txtListener(0));
    mOtherrecord.setOnClickListener(new txtListener(1));
    mCursor2.setVisibility(View.INVISIBLE);
  }
  
  /**
   * 初始化ViewPager
   */
  private void initViewPager() {
    mViewPager = (ViewPager) findViewById(R.id.myViewPager);
    mFragments = new ArrayList<Fragment>();
    RefundRecordFragment mFragmentBind = new RefundRecordFragment();
    OtherRefundRecordFragment otherRefundRecordFragment = new OtherRefundRecordFragment();
    // Insertion order fixes the page indexes used by changeState and txtListener: 0 is
    // RefundRecordFragment, 1 is OtherRefundRecordFragment.
    mFragments.add(mFragmentBind);
    mFragments.add(otherRefundRecordFragment);
    mViewPager.setAdapter(new CardQueryFragmentAdapter(getSupportFragmentManager(), mFragments));
    // onPageSelected fires both for swipes and for setCurrentItem calls from the labels, so the
    // highlight is updated in one place.
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      
      @Override
      public void onPageScrollStateChanged(int state) {
        
      }
      
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
      }
      
      @Override
      public void onPageSelected(int position) {
        changeState(position);
      }
    });
  }
  
  /**
   * 改变文字颜色
   * 
   * @param position
   */
  private void changeState(int position) {
    // Positions other than 0 and 1 change nothing; selecting page 1, for example, colours the
    // second label text_press and shows only mCursor2.
    if (position == 0) {
      mBdrecord.setTextColor(getResources().getColor(R.color.text_press));
      mOtherrecord.setTextColor(getResources().getColor(R.color.text_unpress));
      mCursor1.setVisibility(View.VISIBLE);
      mCursor2.setVisibility(View.INVISIBLE);
    } else if (position == 1) {
      mBdrecord.setTextColor(getResources().getColor(R.color.text_unpress));
      mOtherrecord.setTextColor(getResources().getColor(R.color.text_press));
      mCursor2.setVisibility(View.VISIBLE);
      mCursor1.setVisibility(View.INVISIBLE);
    }
  }
  
  public class txtListener implements View.OnClickListener {
    /**
     * Page index this label jumps to, fixed at construction: 0 for tv_bdrecord, 1 for
     * tv_otherrecord.
     */
    private int index = 0;
    
    public txtListener(int i) {
      index = i;
    }
    
    @Override
    public void onClick(View v) {
      mViewPager.setCurrentItem(index);
    }
  }
  
  /**
   * Messages from a presenter are ignored on this screen.
   */
  @Override
  public void receiveMsgPresenter(Message msg) {
    
  }
}
