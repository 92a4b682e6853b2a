/*
 * Registers a new user. obtainVerifyCode sends the trimmed phone number to
 * UserDao.registerGetVerifyCode through a task, and on a true result starts a 60-second countdown
 * that locks the code button. registerAction validates username, password, confirmation, phone,
 * code and then the legal checkbox, reporting only the first failure. It then starts RegisterTask,
 * which re-reads the fields itself and calls UserDao.register. A successful registration opens
 * LoginActivity and finishes this screen, and the timer is cancelled in onDestroy.
 */
package com.welvetra.safedog.view.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.dao.UserDao;

import java.util.regex.Pattern;

/**
 * 新用户注册界面
 */
public class RegisterActivity extends BaseActivity {
	private EditText mEdtPhone;
	private EditText mEdtUsername;
	private EditText mEdtPsw;
	private EditText mEdtVerifyCode;
	private EditText mEdtPswConfirm;
	private CheckBox mCbLegal;
	private Button mBtnVerifyCode;
	/**
	 * Counts down 60 seconds in 1-second ticks. Each tick keeps the button disabled and shows the
	 * whole seconds left (e.g. 42500 ms shows 42), and onFinish restores the label and re-enables
	 * it. It touches mBtnVerifyCode, so it must not start before initViews.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000,
			1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mBtnVerifyCode.setEnabled(false);
			mBtnVerifyCode.setText(String.format(
					getString(R.string.obtain_verify_code_timer),
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			mBtnVerifyCode.setText(R.string.obtain_verify_code);
			mBtnVerifyCode.setEnabled(true);
		}
	};

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		mEdtPhone = (EditText) findViewById(R.id.edt_phone);
		mEdtUsername = (EditText) findViewById(R.id.edt_username);
		mEdtPsw = (EditText) findViewById(R.id.edt_password);
		mEdtVerifyCode = (EditText) findViewById(R.id.edt_verify_code);
		mEdtPswConfirm = (EditText) findViewById(R.id.edt_password_confirm);

		mCbLegal = (CheckBox) findViewById(R.id.cb_legal);
		mBtnVerifyCode = (Button) findViewById(R.id.btn_verify_code);

		// The username is checked when the field loses focus, but it is only marked with an error
		// and focus is not taken back; registerAction repeats the same rule.
		mEdtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String username = mEdtUsername.getText().toString();
					if (username.length() < 2
							|| username.length() > 15
							|| isConSpeCharacters(username)) {
						mEdtUsername
								.setError(getString(R.string.error_illegal_username));
					}
				}
			}
		});
	}

	/**
	 * Removes every run of CJK ideographs (U+4E00 to U+9FA5), ASCII letters and ASCII digits. Any
	 * character left, such as the underscore in "tom_1", makes it return true, and an empty string
	 * returns false.
	 */
	private boolean isConSpeCharacters(String string) {
		String replace = string.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*",
				"");
		return !(replace.length() == 0);
	}

	public void go2Legal(View view) {
		startActivity(new Intent(this, LegalActivity.class));
	}

	public void obtainVerifyCode(View view) {
		if (TextUtils.isEmpty(mEdtPhone.getText().toString().trim())) {
			mEdtPhone.setError(getString(R.string.error_field_required));
			mEdtPhone.requestFocus();
		} else {
			new ObtainVerifyCodeForRegisterTask(this, true)
					.executeParallelly(mEdtPhone.getText().toString().trim());
		}
	}

	/**
	 * Username and password are checked untrimmed here, so surrounding spaces fail the no-space
	 * rules, while phone and code are trimmed.
	 */
	public void registerAction(View view) {
		String username = mEdtUsername.getText().toString();
		String psw = mEdtPsw.getText().toString();
		String pswConfirm = mEdtPswConfirm.getText().toString();
		String phone = mEdtPhone.getText().toString().trim();
		String verifyCode = mEdtVerifyCode.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			mEdtUsername.setError(getString(R.string.error_field_required));
			mEdtUsername.requestFocus();
		} else if (username.length() < 2
				|| username.length() > 15
				|| isConSpeCharacters(username)) {
			mEdtUsername.setError(getString(R.string.error_illegal_username));
			mEdtUsername.requestFocus();
		} else if (TextUtils.isEmpty(psw)) {
			mEdtPsw.setError(getString(R.string.error_field_required));
			mEdtPsw.requestFocus();
		} else if (psw.length() < 6 || psw.length() > 20
				|| Pattern.matches("[0-9]+", psw)
				|| Pattern.matches("[a-zA-Z]+", psw)
				|| psw.contains(" ")) {
			// The password must be 6 to 20 characters, not all digits, not all letters, and have
			// no space; "pass12" passes, "password" fails.
			mEdtPsw.setError(getString(R.string.error_illegal_password));
			mEdtPsw.requestFocus();
		} else if (TextUtils.isEmpty(pswConfirm)) {
			mEdtPswConfirm.setError(getString(R.string.error_field_required));
			mEdtPswConfirm.requestFocus();
		} else if (!TextUtils.equals(psw, pswConfirm)) {
			mEdtPswConfirm.setError(getString(R.string.error_psw_inconsistent));
			mEdtPswConfirm.requestFocus();
		} else if (TextUtils.isEmpty(phone)) {
			mEdtPhone.setError(getString(R.string.error_field_required));
			mEdtPhone.requestFocus();
		} else if (TextUtils.isEmpty(verifyCode)) {
			mEdtVerifyCode.setError(getString(R.string.error_field_required));
			mEdtVerifyCode.requestFocus();
		} else if (!mCbLegal.isChecked()) {
			// The checkbox has no field error to show, so a toast asks the user to accept the
			// terms instead.
			ToastHelper.toast(this, R.string.tip_register_agree_please);
		} else {
			// No values are passed; RegisterTask reads the fields again when it runs.
			new RegisterTask(this, true).executeParallelly();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelled before the activity is destroyed so no pending tick updates the button
		// afterwards.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

	private class ObtainVerifyCodeForRegisterTask extends
			SimpleAsyncTask<String, Void, Boolean> {
		public ObtainVerifyCodeForRegisterTask(ILoading loading,
				boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Boolean onLoad(String... params) throws Exception {
			return UserDao.registerGetVerifyCode(params[0]);
		}

		@Override
		protected void onUI(Boolean result) {
			// A false result neither starts the countdown nor shows a message, so the button stays
			// usable.
			if (result) {
				mCountDownTimer.start();
				ToastHelper.toast(RegisterActivity.this.getBaseContext(),
						R.string.tip_verify_code_send_yet);
			}
		}

		@Override
		protected void onHandleError(String errorCode) {
			// Treats the string as an error code and converts it to a message before the base task
			// handles it.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
		}
	}

	private class RegisterTask extends SimpleAsyncTask<String, Void, Boolean> {
		public RegisterTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Boolean onLoad(String... params) throws Exception {
			// Every field is trimmed here, including the username and passwords that
			// registerAction validated untrimmed.
			String username = mEdtUsername.getText().toString().trim();
			String psw = mEdtPsw.getText().toString().trim();
			String pswConfirm = mEdtPswConfirm.getText().toString().trim();
			String phone = mEdtPhone.getText().toString().trim();
			String verifyCode = mEdtVerifyCode.getText().toString().trim();

			// The argument order differs from the form order: phone comes first, then username,
			// password, confirmation and code.
			return UserDao.register(phone, username, psw, pswConfirm,
					verifyCode);
		}

		@Override
		protected void onUI(Boolean result) {
			if (result) {
				ToastHelper.toast(RegisterActivity.this.getBaseContext(),
						R.string.tip_register_success);
				startActivity(new Intent(RegisterActivity.this.getBaseContext(), LoginActivity.class));
				finish();
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}

	}

}
