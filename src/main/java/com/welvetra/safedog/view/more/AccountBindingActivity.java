/*
 * Binds a phone number or an email, as chosen by the boolean "BindingType" extra (true means
 * email). The account's current bindings come in the "AccountSecure" extra. First obtainVerifyCode
 * checks the field and runs ObtainBindVerifyTask; on success this shows the hidden code area and
 * starts a 60-second countdown on the request button. Then bindAccount sends the field and the
 * code through BindAccountTask, and on success it returns RESULT_OK and finishes. Both tasks read
 * the text fields directly in their background step.
 */
package com.welvetra.safedog.view.more;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.welvetra.safedog.domain.user.User;

/**
 * 绑定界面
 */
public class AccountBindingActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText mEdtBind, mEdtVerifyCode;
	private Button mBtnVerifyCode, mBtnBind;
	/**
	 * True for email and false for phone; it picks the title, the hint, the value compared
	 * against, and the flag sent to the server.
	 */
	private boolean mIsBindingByEmail;
	/**
	 * May be null; the field is then not prefilled and no duplicate check is made.
	 */
	private User.AccountSecure mAccountSecure;
	private View mAreaVerifyBinding;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		// A missing extra gives phone mode and a null mAccountSecure.
		mIsBindingByEmail = getIntent().getBooleanExtra("BindingType", false);
		mAccountSecure = (User.AccountSecure) getIntent().getSerializableExtra(
				"AccountSecure");
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.account_binding_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mEdtBind = (EditText) findViewById(R.id.edt_binding);
		mBtnVerifyCode = (Button) findViewById(R.id.btn_binding_verify);
		mEdtVerifyCode = (EditText) findViewById(R.id.edt_binding_verify);
		mBtnBind = (Button) findViewById(R.id.btn_binding);
		mAreaVerifyBinding = findViewById(R.id.area_verify_binding);

		mBtnVerifyCode.setOnClickListener(this);
		mBtnBind.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		getSupportActionBar().setTitle(
				mIsBindingByEmail ? R.string.by_email : R.string.by_phone);
		mEdtBind.setHint(mIsBindingByEmail ? R.string.input_email
				: R.string.input_phone);
		if (mAccountSecure != null) {
			// Prefills the value currently bound for the chosen mode, if any.
			mEdtBind.setText(mIsBindingByEmail ? mAccountSecure.getEmail()
					: mAccountSecure.getPhoneNum());
		}
		// INVISIBLE rather than GONE keeps the code area's space in the layout until a code has
		// been sent.
		mAreaVerifyBinding.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_binding_verify) {
			obtainVerifyCode();

		} else if (id == R.id.btn_binding) {
			bindAccount();

		}
	}

	/**
	 * 绑定手机/邮箱
	 */
	private void bindAccount() {
		// Only the code field is checked here; the bind field is sent as it stands.
		if (TextUtils.isEmpty(mEdtVerifyCode.getText().toString().trim())) {
			mEdtVerifyCode.setError(getString(R.string.error_field_required));
			mEdtVerifyCode.requestFocus();
		} else {
			new BindAccountTask(this, true).execute(mIsBindingByEmail);
		}
	}

	/**
	 * 获取绑定验证码
	 */
	private void obtainVerifyCode() {
		String emailOrPhone = mEdtBind.getText().toString().trim();
		if (TextUtils.isEmpty(emailOrPhone)) {
			mEdtBind.setError(getString(R.string.error_field_required));
			mEdtBind.requestFocus();
		} else {
			if (mAccountSecure == null) {
				new ObtainBindVerifyTask(this, true)
						.execute(mIsBindingByEmail);
			} else { // 防止重复绑定
				// Refuses a value equal to the one already bound. For example, entering the phone
				// number that getPhoneNum returns shows the repeat-bind error and sends no
				// request. Only the input is trimmed before the comparison.
				if (emailOrPhone.equals(mIsBindingByEmail ? mAccountSecure
						.getEmail() : mAccountSecure.getPhoneNum())) {
					mEdtBind.setError(getString(R.string.error_field_repeat_bind));
					mEdtBind.requestFocus();
				} else {
					new ObtainBindVerifyTask(this, true)
							.execute(mIsBindingByEmail);
				}
			}
		}
	}

	/**
	 * 获取绑定验证码
	 */
	private class ObtainBindVerifyTask extends
			SimpleAsyncTask<Boolean, Void, Boolean> {

		public ObtainBindVerifyTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Boolean onLoad(Boolean... params) throws Exception {
			// params[0] is mIsBindingByEmail. The field is read again when the task runs, so an
			// edit made after the tap changes what is sent.
			return User.AccountSecure.obtainBindVerifyCode(params[0], mEdtBind
					.getText().toString().trim());
		}

		@Override
		protected void onUI(Boolean result) {
			// A false result shows nothing here; failures are reported through onHandleError.
			if (result) {
				ToastHelper.toast(getBaseContext(),
						R.string.tip_verify_code_send_yet);
				mAreaVerifyBinding.setVisibility(View.VISIBLE);
				// The countdown starts only after the server has accepted the request, so a failed
				// request leaves the button enabled.
				mCountDownTimer.start();
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}

	/**
	 * 绑定手机/邮箱
	 */
	private class BindAccountTask extends SimpleAsyncTask<Boolean, Void, Boolean> {

		private BindAccountTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Boolean onLoad(Boolean... params) throws Exception {
			return User.AccountSecure.bindAccount(params[0], mEdtBind
					.getText().toString().trim(), mEdtVerifyCode.getText()
					.toString().trim());
		}

		@Override
		protected void onUI(Boolean result) {
			// RESULT_OK makes AccountBindingTypeActivity reload its binding labels.
			if (result) {
				ToastHelper.toast(getBaseContext(), R.string.binding_success);
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}

	/**
	 * 验证码倒计时
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			long time = millisUntilFinished / 1000;
			mBtnVerifyCode.setEnabled(false);
			mBtnVerifyCode.setText(String.format(
					getString(R.string.obtain_verify_code_timer), time));
		}

		@Override
		public void onFinish() {
			mBtnVerifyCode.setEnabled(true);
			mBtnVerifyCode.setText(R.string.obtain_verify_code);
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelled first so that no later tick touches the button of a destroyed activity.
		mCountDownTimer.cancel();
		super.onDestroy();
	}
}
