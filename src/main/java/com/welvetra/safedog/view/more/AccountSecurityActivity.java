/*
 * Account security menu with two entries: changing the password in ModifyPwdActivity, and managing
 * phone and email bindings in AccountBindingTypeActivity.
 */
package com.welvetra.safedog.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * 账户安全界面
 */
public class AccountSecurityActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.account_security_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		// Both rows share this activity as their click listener and are told apart by view id in
		// onClick.
		findViewById(R.id.tv_modify_psw).setOnClickListener(this);
		findViewById(R.id.tv_binding).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modify_psw:
			go2ModifyPwdActivity();
			break;
		case R.id.tv_binding:
			go2BindAccountActivity();
			break;

		default:
			break;
		}
	}

	private void go2ModifyPwdActivity() {
		startActivity(new Intent(this, ModifyPwdActivity.class));
	}

	private void go2BindAccountActivity() {
		startActivity(new Intent(this, AccountBindingTypeActivity.class));
	}
}
