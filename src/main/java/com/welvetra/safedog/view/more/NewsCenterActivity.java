/*
 * Sets the news centre layout and enables up navigation. Everything shown comes from the layout
 * itself.
 */
package com.welvetra.safedog.view.more;

import android.os.Bundle;

import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * 新闻中心: SystemInfoFragment的宿主, 也是其刷新和加载更多任务的ILoading
 */
public class NewsCenterActivity extends BaseActivity {

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.news_center_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * This is empty because the activity looks up no views of its own.
	 */
	@Override
	protected void initViews() {
	}
}
