package com.welvetra.safedog.common.view.widget;

import android.support.v4.app.FragmentActivity;

/**
 * 带Tab标签的Activity
 * 
 * @ClassName: BaseTabActivity
 * 
 */
public class BaseTabActivity extends FragmentActivity {
}
