/*
 * Walks a user through recovering a password. The action bar list chooses whether the account is
 * identified by phone or e-mail, the verify button asks the server for a code, and the next button
 * checks that code. Both requests run as SimpleAsyncTask subclasses that read the shared
 * mIsRetrieveByEmail flag while they run, and they turn error codes into messages through
 * SDErrorConvert before the base handler shows them. A code that is sent starts a sixty-second
 * countdown that locks the verify button. A code accepted with a non-empty token opens
 * ResetPswActivity with the identifier, the mode and the token.
 */
package com.welvetra.safedog.view.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.dao.UserDao;

public class RetrievePswActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Length of the resend lock in milliseconds; with the 1000 ms tick interval the button counts
	 * down for about sixty seconds.
	 */
	public static final long TIMER_TIME_OUT = 60 * 1000;
	
	private Button mBtnNext;
	private Button mBtnVerify;
	private EditText mEdtRetrieve;
	private EditText mEdtVerifyCode;
	/**
	 * False means phone and true means e-mail; it starts false, so the first hint is the phone
	 * one. Both tasks read it in onLoad when they run, not when the button was clicked.
	 */
	private boolean mIsRetrieveByEmail;
	
	private CountDownTimer mCountDownTimer = new CountDownTimer (TIMER_TIME_OUT, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			mBtnVerify.setEnabled(false);
			// Integer division turns the remaining milliseconds into whole seconds, so 42500 ms
			// shows 42; the button is disabled again on every tick.
			mBtnVerify.setText(String.format(getString(R.string.obtain_verify_code_timer),  millisUntilFinished / 1000));
		}
		
		@Override
		public void onFinish() {
			// When the count ends, the plain label returns and a new code can be requested.
			mBtnVerify.setText(R.string.obtain_verify_code);
			mBtnVerify.setEnabled(true);
		}
	};
	
	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.retrieve_psw_activity); 
	}
	
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(ArrayAdapter.
										createFromResource(this, R.array.retrieve_psw_way, R.layout.sherlock_spinner_dropdown_item), 
										new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				// Position 0 of the retrieve_psw_way list selects phone, and any other position
				// selects e-mail.
				mIsRetrieveByEmail = itemPosition != 0;
				
				mEdtRetrieve.setHint(mIsRetrieveByEmail ? R.string.input_register_email : R.string.input_register_phone);
				// Switches the keyboard to match the mode: e-mail address text or the phone input
				// type.
				mEdtRetrieve.setInputType(mIsRetrieveByEmail ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : InputType.TYPE_CLASS_PHONE);
				
				return true;
			}
		});
	}
	
	@Override
	protected void initViews() {
		initActionBar();
		
		mEdtRetrieve = (EditText) this.findViewById(R.id.edt_retrieve);
		mEdtRetrieve.setHint(mIsRetrieveByEmail ? R.string.input_register_email : R.string.input_register_phone);
		mEdtVerifyCode = (EditText) this.findViewById(R.id.edt_verify_code);
		mBtnVerify = (Button) this.findViewById(R.id.btn_verify);
		mBtnNext = (Button) this.findViewById(R.id.btn_next);
		
		mBtnVerify.setOnClickListener(this);
		
		mBtnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify:
			loadVerifyCode();
			break;
		case R.id.btn_next:
			go2Next();
			break;
		}
	}
	
	private void loadVerifyCode () {
		String phoneOrEmail = mEdtRetrieve.getText().toString().trim();
		// A blank or whitespace-only entry only sets a field error and sends no request.
		if (TextUtils.isEmpty(phoneOrEmail)) {
			mEdtRetrieve.setError(getString(R.string.error_field_required));
		} else {
			new LoadVerifyCodeTask(this, true).executeParallelly(phoneOrEmail);
		}
	}
	
	private void go2Next () {
		String verifyCode = mEdtVerifyCode.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			mEdtVerifyCode.setError(getString(R.string.error_field_required));
		} else {
			// The phone or e-mail and the code are passed as they are at the time of the click.
			new CheckVerifyCodeTask(this, true).executeParallelly(mEdtRetrieve.getText().toString().trim(), verifyCode);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish cannot touch the buttons after the activity
		// is destroyed.
		mCountDownTimer.cancel();
		super.onDestroy();
	}
	
	private class LoadVerifyCodeTask extends SimpleAsyncTask<String, Void, Boolean> {

		public LoadVerifyCodeTask(ILoading loading, boolean enableNoDataView) {
			super(loading, enableNoDataView);
		}

		@Override
		protected Boolean onLoad(String... params) throws Exception {
			String phoneOrEmail = params[0];
			return UserDao.obtainVerifyCode4RetrievePsw(mIsRetrieveByEmail, phoneOrEmail);
		}

		@Override
		protected void onUI(Boolean result) {
			// Only a true result starts the timer and shows the tip; false leaves the button
			// enabled so the user can ask again.
			if (result) {
				mCountDownTimer.start();
				ToastHelper.toast(getBaseContext(), R.string.tip_verify_code_send_yet);
			}
		}
		
		@Override
		protected void onHandleError(String errorCode) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
		}
	}
	
	private class CheckVerifyCodeTask extends SimpleAsyncTask<String, Void, String> {
		/**
		 * Set in onLoad so that onUI can put into the intent the same identifier that was checked.
		 */
		private String mPhoneOrEmail;

		public CheckVerifyCodeTask(ILoading loading, boolean enableNoDataView) {
			super(loading, enableNoDataView);
		}

		@Override
		protected String onLoad(String... params) throws Exception {
			mPhoneOrEmail = params[0];
			return UserDao.checkVerifyCode4RetrievePsw(mIsRetrieveByEmail, mPhoneOrEmail, params[1]);
		}

		@Override
		protected void onUI(String token) {
			// A null or empty token means the code was not accepted and the screen stays as it is;
			// otherwise the token is passed on under the key token.
			if (!TextUtils.isEmpty(token)) {
				Intent intent = new Intent(getBaseContext(), ResetPswActivity.class);
				intent.putExtra("PhoneOrEmail", mPhoneOrEmail);
				intent.putExtra("BindingType", mIsRetrieveByEmail);
				intent.putExtra("token", token);
				startActivity(intent);
			}
		}
		
		@Override
		protected void onHandleError(String errorCode) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
		}
	}
}
