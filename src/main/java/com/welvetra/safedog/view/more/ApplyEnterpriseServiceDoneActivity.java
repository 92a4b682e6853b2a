/*
 * Confirms that an enterprise service application was submitted. It sets the layout and up
 * navigation, and lets the calling screen supply the title.
 */
package com.welvetra.safedog.view.more;

import android.os.Bundle;

import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * 企业版服务申请已提交: 标题由调用者通过"ActivityTitle"传入
 */
public class ApplyEnterpriseServiceDoneActivity extends BaseActivity {

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.apply_enterprise_service_done_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		// Without the extra, the action bar keeps whatever title it already had.
		String title = getIntent().getStringExtra("ActivityTitle");
		if (title != null) {
			getSupportActionBar().setTitle(title);
		}
	}
}
