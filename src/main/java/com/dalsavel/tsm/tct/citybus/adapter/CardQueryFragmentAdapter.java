/*
 * Serves fragments to a ViewPager by position from a list the caller supplies; the list's order is
 * the page order.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments in a ViewPager.
 */
public class CardQueryFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Not copied; after changing it the pager learns of the change only through
     * notifyDataSetChanged.
     */
    private List<Fragment> mFragments;

    public CardQueryFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
