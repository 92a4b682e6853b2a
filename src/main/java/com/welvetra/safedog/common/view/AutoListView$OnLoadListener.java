package com.welvetra.safedog.common.view;

/**
 * 滑到底部加载下一页的回调
 */
public interface AutoListView$OnLoadListener
{
    void onLoad();
}
