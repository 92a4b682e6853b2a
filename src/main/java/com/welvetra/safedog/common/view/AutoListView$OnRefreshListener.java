package com.welvetra.safedog.common.view;

/**
 * 下拉刷新的回调
 */
public interface AutoListView$OnRefreshListener
{
    void onRefresh();
}
