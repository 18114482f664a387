package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dalsavel.tsm.tct.citybus.utils.SharedCache;

/**
 * 基础Fragment: 页面在ViewPager中可见/不可见时回调
 */
public abstract class BaseFragment extends Fragment {
    public SharedCache mCacheHelper;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCacheHelper = SharedCache.getInstance(context.getApplicationContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else if (isFirstInvisible) {
            isFirstInvisible = false;
            onFirstUserInvisible();
        } else {
            onUserInvisible();
        }
    }

    public abstract void onFirstUserVisible();

    public abstract void onFirstUserInvisible();

    public abstract void onUserVisible();

    public abstract void onUserInvisible();
}
