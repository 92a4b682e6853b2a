/*
 * TabsFragment calls these when a fragment's tab is left or shown.
 */
package com.welvetra.safedog.common.view;

/**
 * 切换监听
 */
public interface OnPageStateChangeListener
{
    void onPageResume();

    void onPagePause();
}
