/*
 * An Android screen that asks for an SMS verification code before a sensitive server action goes
 * ahead. On creation it reads from the intent extras which action is being confirmed, plus an
 * optional pending service action, and then loads the account's binding info to show a masked
 * phone number. The send button requests a code in the background, and the 60-second countdown
 * starts only when the server reports success. The verify button checks the typed code in the
 * background; if it is accepted, the activity returns RESULT_OK with the action code and pending
 * service, and then finishes. The three nested task classes are static, hold an explicit activity
 * reference, and read and write its package-visible fields.
 */
package com.welvetra.safedog.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.SensitiveVerification;
import com.welvetra.safedog.domain.user.User;
import com.welvetra.safedog.view.serversafely.servermanager.operation.KeyServiceActivity$PendingServiceAction;

public class VerifyForSensitiveActivity extends BaseActivity implements
		View.OnClickListener {

	TextView phoneNumView;
	Button verifyCodeButton;
	EditText verifyCodeInput;

	/**
	 * These codes arrive under SENSITIVE_KEY, and in this class their only use is to pick the
	 * title text in initViews.
	 */
	public static final int SENSITIVE_START = 10001;
	public static final int SENSITIVE_RESTART = 10002;
	public static final int SENSITIVE_SHUTDOWN = 10003;
	public static final int SENSITIVE_REMOTE = 10004;

	public static final int SENSITIVE_RESTARTSERVER = 10005;
	public static final int SENSITIVE_SAVESETTINGS = 10006;

	public static final String SENSITIVE_KEY = "sensitive_key";
	/**
	 * Defaults to SENSITIVE_START, so the start title is shown when the caller omits
	 * SENSITIVE_KEY.
	 */
	private int sensitiveKeyType = SENSITIVE_START;
	private TextView titleView;

	/**
	 * Filled in by LoadBindingInfoTask in the background; it stays null until that task has run.
	 */
	User.AccountSecure accountSecure;

	/**
	 * Set only when actionCode is 1, 2 or 3; otherwise it stays null, and that null is what goes
	 * into the result intent.
	 */
	KeyServiceActivity$PendingServiceAction serverClass;
	/**
	 * Stays 0 when the caller sends no "SensitiveActionCode", and is passed back unchanged in the
	 * result.
	 */
	int actionCode = 0;

	private SmsObserver smsObserver;

	// 60 second countdown before a new verification code may be requested
	CountDownTimer countDownTimer = new ResendCountDownTimer(this, 60000L, 1000L);

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sd_verify_for_sensitive);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_logo_login));
		Bundle bundle = getIntent().getExtras();
		// Both extras are optional; a missing key leaves the matching field at its default.
		if (bundle.containsKey(SENSITIVE_KEY)) {
			sensitiveKeyType = bundle.getInt(SENSITIVE_KEY);
		}
		if (bundle.containsKey("SensitiveActionCode")) {
			actionCode = bundle.getInt("SensitiveActionCode");
			// Only action codes 1 to 3 carry a serialized pending action under "SensitiveService";
			// other codes leave serverClass null.
			if (1 == actionCode || 2 == actionCode || 3 == actionCode) {
				serverClass = (KeyServiceActivity$PendingServiceAction) bundle
						.getSerializable("SensitiveService");

			}
		}

	}

	@Override
	protected void initViews() {
		verifyCodeButton = (Button) findViewById(R.id.verify_for_sensitive_send_verifycode_btn);
		verifyCodeInput = (EditText) findViewById(R.id.verify_for_sensitive_verifycode_edt);
		verifyCodeButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.verify_for_sensitive_title_view);
		phoneNumView = (TextView) findViewById(R.id.verify_for_sensitive_phonenum_view);
		// An unknown code falls to default and leaves the title as the layout defines it.
		switch (sensitiveKeyType) {
		case SENSITIVE_START:
			titleView.setText(R.string.text_server_start);
			break;
		case SENSITIVE_RESTART:
			titleView.setText(R.string.text_server_restart);
			break;
		case SENSITIVE_SHUTDOWN:
			titleView.setText(R.string.text_server_shutdown);
			break;
		case SENSITIVE_REMOTE:
			titleView.setText(R.string.text_server_remote);
			break;
		case SENSITIVE_RESTARTSERVER:
			titleView.setText(R.string.text_server_restart_server);
			break;
		case SENSITIVE_SAVESETTINGS:
			titleView.setText(R.string.text_server_save_settings);
			break;
		default:
			break;
		}
		findViewById(R.id.verify_for_sensitive_verify_btn).setOnClickListener(
				this);
		findViewById(R.id.verify_for_sensitive_cancel_btn).setOnClickListener(
				this);
		// The observer is registered with notifyForDescendants set to true, so changes below
		// SMS_INBOX are also reported; onDestroy unregisters it.
		smsObserver = new SmsObserver(
				this, this, smsHandler, verifyCodeInput, 4);
		getContentResolver().registerContentObserver(SMS_INBOX, true,
				smsObserver);

	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// This runs after initViews, because the task's result is written into phoneNumView, which
		// must already be bound.
		loadBindingInfo();

	}

	private void loadBindingInfo() {
		new LoadBindingInfoTask(this, this, true)
				.execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_for_sensitive_send_verifycode_btn:
			obtainVerifyCode();
			break;
		case R.id.verify_for_sensitive_verify_btn:
			final String verifyCode = verifyCodeInput.getText().toString()
					.trim();
			// An empty trimmed code only marks the field with an error; no server request is made.
			if (TextUtils.isEmpty(verifyCode)) {
				verifyCodeInput.setError(getString(R.string.hint_verify_code));
				verifyCodeInput.requestFocus();
			} else {
				// The task reads and trims the input text again itself, so it checks exactly the
				// text that passed the emptiness test.
				checkVerifyCode();
			}
			break;

		case R.id.verify_for_sensitive_cancel_btn:
			finish();
			break;

		}

	}

	private void checkVerifyCode() {
		new CheckVerifyCodeTask(this, this, true)
				.execute(new Void[0]);

	}

	private void obtainVerifyCode() {
		new ObtainBindVerifyTask(this, this, true)
				.execute(new Void[0]);

	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they no longer update the button after the activity is destroyed,
		// and the SMS observer registered in initViews.
		countDownTimer.cancel();
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	/**
	 * Static, so the timer has no implicit outer reference, and it reaches the button through the
	 * activity field.
	 */
	static class ResendCountDownTimer extends CountDownTimer {
		final VerifyForSensitiveActivity activity;

		ResendCountDownTimer(VerifyForSensitiveActivity activity, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		public void onFinish() {
			activity.verifyCodeButton.setEnabled(true);
			activity.verifyCodeButton.setText(R.string.btn_text_send_verify_code);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 59 400 ms left shows 59.
			long seconds = millisUntilFinished / 1000L;
			// The button is disabled again on every tick, which keeps it blocked for the whole
			// countdown even if something enabled it in between.
			activity.verifyCodeButton.setEnabled(false);
			activity.verifyCodeButton.setText(String.format(activity.getString(R.string.btn_text_resend_verify_code),
					seconds));
		}
	}

	/**
	 * Sends the typed code for checking; onLoad delegates to checkVerifyCode, and onUI casts the
	 * result to Boolean for handleCheckResult.
	 */
	static class CheckVerifyCodeTask extends SimpleAsyncTask {

		final VerifyForSensitiveActivity activity;

		protected Object onLoad(Object... params) {
			return checkVerifyCode((Void[]) params);
		}

		protected void onUI(Object result) {
			handleCheckResult((Boolean) result);
		}

		public CheckVerifyCodeTask(VerifyForSensitiveActivity activity, ILoading loading, boolean isDialog) {
			super(loading, isDialog);
			this.activity = activity;
		}

		protected Boolean checkVerifyCode(Void... params) {
			SensitiveVerification verification = SensitiveVerification.CheckIDbyPhone(activity.verifyCodeInput.getText().toString().trim());
			return verification.state;
		}

		protected void handleCheckResult(Boolean result) {
			// The Boolean result is auto-unboxed here.
			if (result) {
				Intent intent = new Intent();
				intent.putExtra("SensitiveActionCode", activity.actionCode);
				intent.putExtra("SensitiveService", activity.serverClass);
				// The extras use the same keys the activity reads in onBaseCreate.
				activity.setResult(RESULT_OK, intent);
				Toast.makeText(activity, activity.getResources().getString(R.string.text_server_safely_pass_valicode), Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				Toast.makeText(activity, activity.getResources().getString(R.string.text_server_safely_wrong_valicode), Toast.LENGTH_SHORT).show();
			}
		}

		protected void onHandleError(String exceptionMsg) {
			// The error string is passed through SDErrorConvert.errorCode2Msg before the base
			// handling; all three tasks do the same.
			super.onHandleError(SDErrorConvert.errorCode2Msg(exceptionMsg));
		}
	}

	static class LoadBindingInfoTask extends SimpleAsyncTask {

		final VerifyForSensitiveActivity activity;

		protected Object onLoad(Object... params) {
			return loadBindingInfo((Void[]) params);
		}

		protected void onUI(Object result) {
			showMaskedPhone((User.AccountSecure) result);
		}

		public LoadBindingInfoTask(VerifyForSensitiveActivity activity, ILoading loading, boolean isDialog) {
			super(loading, isDialog);
			this.activity = activity;
		}

		protected User.AccountSecure loadBindingInfo(Void... params) {
			// The loaded value is stored on the activity as well as returned, so accountSecure
			// stays available after the task ends.
			activity.accountSecure = User.AccountSecure.loadBindingInfo();
			return activity.accountSecure;
		}

		protected void onHandleError(String exceptionMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(exceptionMsg));
		}

		protected void showMaskedPhone(User.AccountSecure accountSecure) {
			// A null result leaves the phone view with its layout text.
			if (accountSecure != null) {
				String phoneNum = accountSecure.getPhoneNum();
				// hide the middle four digits of an 11-digit phone number
				String shownPhone = 11 == phoneNum.length()
						? phoneNum.substring(0, 3) + "****" + phoneNum.substring(7) : phoneNum;
				activity.phoneNumView.setText(shownPhone);
			}
		}
	}

	static class ObtainBindVerifyTask extends SimpleAsyncTask {

		final VerifyForSensitiveActivity activity;

		protected Object onLoad(Object... params) {
			return obtainSensitiveVerification((Void[]) params);
		}

		protected void onUI(Object result) {
			showVerifyMessage((SensitiveVerification) result);
		}

		public ObtainBindVerifyTask(VerifyForSensitiveActivity activity, ILoading loading, boolean isDialog) {
			super(loading, isDialog);
			this.activity = activity;
		}

		protected SensitiveVerification obtainSensitiveVerification(Void... params) {
			return SensitiveVerification.ObtainSensitiveVerification();
		}

		protected void onHandleError(String exceptionMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(exceptionMsg));
		}

		protected void showVerifyMessage(SensitiveVerification verification) {
			// A null result shows no message and starts no countdown.
			if (verification != null) {
				Toast.makeText(activity.getBaseContext(), verification.getMessage(), Toast.LENGTH_SHORT).show();
				// The countdown starts only when the server marks the request as successful, so a
				// failed send leaves the button usable at once.
				if (verification.isState()) {
					activity.countDownTimer.start();
				}
			}
		}
	}

}
