/*
 * Handles login with optional verify codes and remembered credentials. setFieldValues restores the
 * saved name, checkbox states and, when remembered, the password. onAfterCreate may then log in at
 * once. attemptLogin validates the fields and starts LoginTask. When no code has been entered and
 * the server requires one, the task shows the code picture instead of logging in, and the next
 * attempt sends the typed code. A successful login saves the preferences, opens HomeActivity and
 * finishes. The visibility of mAreaVerifyCode is the shared state that decides whether a code is
 * sent.
 */
package com.welvetra.safedog.view.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.SPrefHelper;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.contants.SPConst;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.dao.UserDao;
import com.welvetra.safedog.view.home.HomeActivity;

/**
 * 登录界面: user name and password, and the verify code picture when the server asks for one.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEdtUserName;// 用户名输入框
	private EditText mEdtPsw;// 密码输入框
	private View mAreaVerifyCode;// 验证码区域,服务器要求时才显示
	private ImageView mIvVerifyCode;// 验证码图片
	private EditText mEdtVerifyCode;// 验证码输入框
	private CheckBox mCbRememberPsw;// 记住密码
	private CheckBox mCbAutoLogin;// 自动登录
	private Button mBtnLogin;
	/**
	 * Backed by the SP_USER preferences. It is created in onBaseCreate and must exist before
	 * setFieldValues reads from it.
	 */
	private SPrefHelper mSPrefHelper;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_activity);
		mSPrefHelper = new SPrefHelper(this, SPConst.SP_USER);
	}

	@Override
	protected void initViews() {
		mEdtUserName = (EditText) findViewById(R.id.edt_login_username);
		mEdtPsw = (EditText) findViewById(R.id.edt_login_psw);
		mAreaVerifyCode = findViewById(R.id.area_login_verify_code);
		mIvVerifyCode = (ImageView) findViewById(R.id.iv_login_verify_code);
		mEdtVerifyCode = (EditText) findViewById(R.id.edt_login_verify_code);
		mCbRememberPsw = (CheckBox) findViewById(R.id.cb_login_remember_psw);
		mCbAutoLogin = (CheckBox) findViewById(R.id.cb_login_auto);
		mBtnLogin = (Button) findViewById(R.id.btn_login);

		mBtnLogin.setOnClickListener(this);
		mIvVerifyCode.setOnClickListener(this);
		findViewById(R.id.tv_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_forget_psw).setOnClickListener(this);
	}

	@Override
	protected void setFieldValues() {
		mEdtUserName.setText(mSPrefHelper.getString(SPConst.KEY_USER_NAME));
		mCbRememberPsw.setChecked(mSPrefHelper.getBoolean(SPConst.KEY_USER_KEEP_PSW));
		mCbAutoLogin.setChecked(mSPrefHelper.getBoolean(SPConst.KEY_USER_AUTO_LOGIN));
		// The password is read back only when "remember" is on. Otherwise the field stays empty,
		// and that blocks auto-login below.
		if (mCbRememberPsw.isChecked()) {
			mEdtPsw.setText(mSPrefHelper.getString(SPConst.KEY_USER_PSW));
		}
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// Logout turns auto-login off and empties the saved password, so this runs only for a
		// user who chose it and has not logged out since.
		if (mCbAutoLogin.isChecked() && !TextUtils.isEmpty(mEdtPsw.getText())) {
			attemptLogin();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			attemptLogin();
			break;
		case R.id.iv_login_verify_code:
			// Tapping the picture replaces it with a fresh code.
			new LoadVerifyCodeTask(this).executeParallelly();
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_login_forget_psw:
			startActivity(new Intent(this, RetrievePswActivity.class));
			break;
		default:
			break;
		}
	}

	private void attemptLogin() {
		// The user name is trimmed but the password is not, so leading or trailing spaces stay
		// part of the password.
		String userName = mEdtUserName.getText().toString().trim();
		String psw = mEdtPsw.getText().toString();
		// null means no code was requested. An empty string means the code area is visible but
		// unfilled, which the checks below reject.
		String verifyCode = null;
		if (mAreaVerifyCode.getVisibility() == View.VISIBLE) {
			verifyCode = mEdtVerifyCode.getText().toString().trim();
		}

		// Only the first empty field, in the order name, password, code, gets the error and the
		// focus. Each failed attempt reports one field.
		if (TextUtils.isEmpty(userName)) {
			mEdtUserName.setError(getString(R.string.error_field_required));
			mEdtUserName.requestFocus();
		} else if (TextUtils.isEmpty(psw)) {
			mEdtPsw.setError(getString(R.string.error_field_required));
			mEdtPsw.requestFocus();
		} else if (verifyCode != null && TextUtils.isEmpty(verifyCode)) {
			mEdtVerifyCode.setError(getString(R.string.error_field_required));
			mEdtVerifyCode.requestFocus();
		} else {
			new LoginTask(this, true).executeParallelly(userName, psw, verifyCode);
		}
	}

	/**
	 * The old entry is cleared because each new picture needs a new code.
	 */
	private void showVerifyCode(Bitmap verifyCodePic) {
		mAreaVerifyCode.setVisibility(View.VISIBLE);
		mIvVerifyCode.setImageBitmap(verifyCodePic);
		mEdtVerifyCode.setText("");
	}

	private void saveLoginInfo(String userName, String psw) {
		mSPrefHelper.put(SPConst.KEY_USER_NAME, userName);
		mSPrefHelper.put(SPConst.KEY_USER_KEEP_PSW, mCbRememberPsw.isChecked());
		// An unremembered password is overwritten with "". Because onAfterCreate needs a non-empty
		// password, auto-login then does not start next time even if its box was ticked.
		mSPrefHelper.put(SPConst.KEY_USER_PSW, mCbRememberPsw.isChecked() ? psw : "");
		mSPrefHelper.put(SPConst.KEY_USER_AUTO_LOGIN, mCbAutoLogin.isChecked());
	}

	/**
	 * params: user name, password, verify code (null while no code is asked for). Returns the
	 * verify code picture when the server first asks for one, else null after logging in.
	 */
	private class LoginTask extends SimpleAsyncTask<String, Void, Bitmap> {
		/**
		 * These are kept from onLoad so that onUI can save exactly what was sent.
		 */
		private String mUserName;
		private String mPsw;

		public LoginTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Bitmap onLoad(String... params) throws Exception {
			mUserName = params[0];
			mPsw = params[1];
			// The needVerifyCode check runs only when no code was given. If the server wants a
			// code, no login is tried this round and the picture is returned instead.
			if (params[2] == null && UserDao.needVerifyCode(mUserName)) {
				return UserDao.loadVerifyCodePic();
			}
			// The result of login4Session is not read. Success is judged in onUI from getException
			// and UserDao.getUser.
			UserDao.login4Session(mUserName, mPsw, params[2]);
			return null;
		}

		@Override
		protected void onUI(Bitmap verifyCodePic) {
			if (verifyCodePic != null) {
				showVerifyCode(verifyCodePic);
				ToastHelper.toast(LoginActivity.this, R.string.tip_verify_code_needed);
			} else if (getException() == null && UserDao.getUser() != null) {
				saveLoginInfo(mUserName, mPsw);
				startActivity(new Intent(LoginActivity.this, HomeActivity.class));
				finish();
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
			// A used code is spent: a new picture is fetched for the next try.
			if (mAreaVerifyCode.getVisibility() == View.VISIBLE) {
				new LoadVerifyCodeTask(LoginActivity.this).executeParallelly();
			}
		}
	}

	private class LoadVerifyCodeTask extends SimpleAsyncTask<Void, Void, Bitmap> {
		/**
		 * Unlike LoginTask, this constructor passes only the loading host.
		 */
		public LoadVerifyCodeTask(ILoading loading) {
			super(loading);
		}

		@Override
		protected Bitmap onLoad(Void... params) throws Exception {
			return UserDao.loadVerifyCodePic();
		}

		@Override
		protected void onUI(Bitmap verifyCodePic) {
			// A null picture leaves the current code area unchanged.
			if (verifyCodePic != null) {
				showVerifyCode(verifyCodePic);
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}
}
