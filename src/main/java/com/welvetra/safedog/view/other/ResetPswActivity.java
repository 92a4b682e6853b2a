/*
 * Sets a new password at the end of password recovery. onBeforeCreate reads the recovery-mode
 * flag, token and phone or email from the starting Intent; if the sender left them out, the
 * strings stay null and the flag false. The reset button runs attemptReset, which validates the
 * trimmed new password and its confirmation and then starts ResetPswTask. The task's onLoad sends
 * the mode, contact, token and both passwords to UserDao.modifyPsw4Retrieve. On a true result a
 * toast is shown and the user is sent to login.
 */
package com.welvetra.safedog.view.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.dao.UserDao;

import java.util.regex.Pattern;

public class ResetPswActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * From the "BindingType" extra: true means recovery through the bound email, and a missing
	 * extra defaults to false.
	 */
	private boolean mIsRetrieveByEmail;// 是否是按绑定的EMAIL找回密码
	private String mToken;// 由上一界面传入的token
	private String mPhoneOrEmail;// 用户填写的手机或email
	private ResetPswTask mResetPswTask;
	private Button mBtnPswReset;// 重置密码按钮
	private EditText mEdtPswNew;// 新密码输入框
	private EditText mEdtPswConfirm;// 新密码确认输入框

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		mIsRetrieveByEmail = getIntent().getBooleanExtra("BindingType", false);
		mToken = getIntent().getStringExtra("token");
		mPhoneOrEmail = getIntent().getStringExtra("PhoneOrEmail");
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reset_psw_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		mEdtPswNew = (EditText) findViewById(R.id.edt_psw_new);
		mEdtPswConfirm = (EditText) findViewById(R.id.edt_psw_confirm);
		mBtnPswReset = (Button) findViewById(R.id.btn_psw_reset);

		mBtnPswReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the reset button is registered with this listener, so every click here is a reset
		// attempt.
		attemptReset();
	}

	private void attemptReset() {
		String strPswNew = mEdtPswNew.getText().toString().trim();
		String strPswConfirm = mEdtPswConfirm.getText().toString().trim();

		if (TextUtils.isEmpty(strPswNew)) {
			mEdtPswNew.setError(getString(R.string.error_field_required));
			mEdtPswNew.requestFocus();
		} else if (strPswNew.length() < 6
				|| strPswNew.length() > 20
				|| Pattern.matches("[0-9]+", strPswNew)
				|| Pattern.matches("[a-zA-Z]+", strPswNew)
				|| strPswNew.contains(" ")) {
			// The new password must be 6 to 20 characters, not only digits or only ASCII letters,
			// and without spaces; e.g. "1234567" fails.
			mEdtPswNew.setError(getString(R.string.error_illegal_password));
			mEdtPswNew.requestFocus();
		} else if (TextUtils.isEmpty(strPswConfirm)) {
			mEdtPswConfirm.setError(getString(R.string.error_field_required));
			mEdtPswConfirm.requestFocus();
		} else if (!TextUtils.equals(strPswNew, strPswConfirm)) {
			mEdtPswConfirm.setError(getString(R.string.error_psw_inconsistent));
			mEdtPswConfirm.requestFocus();
		} else {
			mResetPswTask = new ResetPswTask(this, true);
			// Passed as new then confirm, matching params[0] and params[1] in onLoad.
			mResetPswTask.execute(strPswNew, strPswConfirm);
		}
	}

	private void navi2Login() {
		startActivity(new Intent(this, LoginActivity.class));
		// The used reset form is not kept behind the login screen.
		finish();
	}

	private class ResetPswTask extends SimpleAsyncTask<String, Void, Boolean> {
		public ResetPswTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Boolean onLoad(String... params) throws Exception {
			return UserDao.modifyPsw4Retrieve(mIsRetrieveByEmail, mPhoneOrEmail,
					mToken, params[0], params[1]);
		}

		@Override
		protected void onUI(Boolean isSuccess) {
			// A false result does nothing, leaving the form open for another try.
			if (isSuccess) {
				ToastHelper.toast(ResetPswActivity.this.getBaseContext(), R.string.tip_reset_success);
				navi2Login();
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			// The string is converted, as an error code, to a message before base handling.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}
}
