/*
 * Shows the about screen, with the app's version name read through APKHelper.
 */
package com.welvetra.safedog.view.more;

import android.os.Bundle;
import android.widget.TextView;

import com.base.commons.helper.APKHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * 关于信息界面
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_us_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		TextView tvVersionName = (TextView) findViewById(R.id.about_client_version_name);
		// Shows the version name prefixed with " v"; for example, version name 1.2 shows " v1.2".
		tvVersionName.setText(" v" + APKHelper.getVersionName(this));
	}
}
