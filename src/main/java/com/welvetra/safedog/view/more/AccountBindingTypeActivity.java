/*
 * Shows whether a phone number and an email are bound, loading the account's binding info when the
 * screen is created. Tapping either row opens AccountBindingActivity for a result, passing the
 * mode flag and the loaded info. When that screen returns RESULT_OK, the info is loaded again so
 * the labels update.
 */
package com.welvetra.safedog.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.user.User;

/**
 * 手机绑定/邮箱绑定 选择界面
 */
public class AccountBindingTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private User.AccountSecure mAccountSecure;
	private TextView mTvPhoneBindingState, mTvEmailBindingState;
	/**
	 * onActivityResult checks only the result code, not this request code.
	 */
	private static final int REQUEST_CODE = 1;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.account_binding_type_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		mTvPhoneBindingState = (TextView) findViewById(R.id.tv_binding_phone_state);
		mTvEmailBindingState = (TextView) findViewById(R.id.tv_binding_email_state);
		findViewById(R.id.area_phone_binding).setOnClickListener(this);
		findViewById(R.id.area_email_binding).setOnClickListener(this);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		loadBindingInfo();
	}

	/**
	 * 加载绑定信息
	 */
	private void loadBindingInfo() {
		new LoadBindingInfoTask(this, true).execute();
	}

	/**
	 * 加载绑定信息
	 */
	private class LoadBindingInfoTask extends
			SimpleAsyncTask<Void, Void, User.AccountSecure> {

		public LoadBindingInfoTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected User.AccountSecure onLoad(Void... params) throws Exception {
			// Kept so onClick can pass it on; until the load finishes, a null value is passed.
			mAccountSecure = User.AccountSecure.loadBindingInfo();
			return mAccountSecure;
		}

		@Override
		protected void onUI(User.AccountSecure result) {
			if (result != null) {
				// A label only ever changes to the bound text here; it is never reset to unbound.
				if (!TextUtils.isEmpty(result.getPhoneNum())) {
					mTvPhoneBindingState.setText(R.string.binding_yet);
				}
				if (!TextUtils.isEmpty(result.getEmail())) {
					mTvEmailBindingState.setText(R.string.binding_yet);
				}
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any other id leaves "BindingType" unset, which the binding screen reads as phone mode.
		Intent intent = new Intent(this, AccountBindingActivity.class);

		if (id == R.id.area_phone_binding) { // 手机绑定
			intent.putExtra("BindingType", false);

		} else if (id == R.id.area_email_binding) { // 邮箱绑定
			intent.putExtra("BindingType", true);

		}

		intent.putExtra("AccountSecure", mAccountSecure);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) { // 绑定成功
			loadBindingInfo();
		}
	}
}
