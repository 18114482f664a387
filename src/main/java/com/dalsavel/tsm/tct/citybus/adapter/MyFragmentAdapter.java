/*
 * Supplies the four fixed pages of a ViewPager: index, discover, mine and more, in that position
 * order. getItem hands out the pre-built instances, instantiateItem keeps the fields pointing at
 * the fragments the FragmentManager actually uses, and the getters expose those so other code can
 * reach a page directly. destroyItem is overridden to do nothing, so pages that scroll out of
 * range are not detached.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dalsavel.tsm.tct.citybus.ui.fragment.DiscoverFragment;
import com.dalsavel.tsm.tct.citybus.ui.fragment.IndexFragment;
import com.dalsavel.tsm.tct.citybus.ui.fragment.MineFragment;
import com.dalsavel.tsm.tct.citybus.ui.fragment.MoreFragment;

public class MyFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Must match the cases in getItem and instantiateItem; positions 0 to 3 are the only ones the
     * pager asks for.
     */
    private final int PAGER_COUNT = 4;
    private IndexFragment indexFragment = null;
    private DiscoverFragment discoverFragment = null;
    private MineFragment mineFragment = null;
    private MoreFragment moreFragmen = null;

    /**
     * The four fragments are built once here; getItem hands out these same instances, and
     * instantiateItem records the instances the pager actually shows (restored ones after
     * recreation), so the getters below reach the pages being shown.
     */
    public MyFragmentAdapter(FragmentManager fm) {
        super(fm);
        indexFragment = new IndexFragment();
        discoverFragment = new DiscoverFragment();
        mineFragment = new MineFragment();
        moreFragmen = new MoreFragment();
    }

    public IndexFragment getIndexFragment() {
        return indexFragment;
    }

    public DiscoverFragment getDiscoverFragment() {
        return discoverFragment;
    }

    public MineFragment getMineFragment() {
        return mineFragment;
    }

    public MoreFragment getMoreFragmen() {
        return moreFragmen;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 3, which getCount keeps the pager from
        // requesting.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = indexFragment;
                break;
            case 1:
                fragment = discoverFragment;
                break;
            case 2:
                fragment = mineFragment;
                break;
            case 3:
                fragment = moreFragmen;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns the fragment already registered in the FragmentManager for this
        // position if there is one, and only otherwise asks getItem.
        Object item = super.instantiateItem(container, position);
        // The casts rely on each position holding the same fragment type as in getItem; reordering
        // one switch without the other throws ClassCastException.
        switch (position) {
            case 0:
                indexFragment = (IndexFragment) item;
                break;
            case 1:
                discoverFragment = (DiscoverFragment) item;
                break;
            case 2:
                mineFragment = (MineFragment) item;
                break;
            case 3:
                moreFragmen = (MoreFragment) item;
                break;
            default:
                break;
        }
        return item;
    }


    /**
     * Without the super call the base class never detaches or removes the fragment, so all four
     * stay in the FragmentManager once created.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
