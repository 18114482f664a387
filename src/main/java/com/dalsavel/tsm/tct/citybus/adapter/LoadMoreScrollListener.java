/*
 * Reads the adapter and layout manager from the view given at construction, not from the one
 * passed to onScrolled. That view must hold a BaseLoadAdapter and a LinearLayoutManager, or the
 * casts fail.
 */
package com.dalsavel.tsm.tct.citybus.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks the list's BaseLoadAdapter for more when a scroll down reaches the last row.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView mRecyclerView;

    public LoadMoreScrollListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        BaseLoadAdapter adapter = (BaseLoadAdapter) mRecyclerView.getAdapter();
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Fires only on downward scrolls once the last position, the footer, is visible. It can
        // fire on several scroll events in a row and does not check isLoading.
        if (dy > 0 && adapter != null && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            adapter.LoadingMore();
        }
    }
}
