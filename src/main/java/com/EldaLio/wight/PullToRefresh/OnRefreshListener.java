/*
 * Callbacks from RefreshListView; each one is ended by calling its matching complete method.
 */
package com.EldaLio.wight.PullToRefresh;

/**
 * Callbacks of RefreshListView: a pull-down past the header asks for a reload, reaching the last
 * row asks for more.
 */
public interface OnRefreshListener {
    void onDownPullRefresh();

    void onLoadingMore();
}
