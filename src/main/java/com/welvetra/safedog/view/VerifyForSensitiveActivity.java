package com.welvetra.safedog.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.user.User;
import com.welvetra.safedog.view.serversafely.servermanager.operation.KeyServiceActivity$PendingServiceAction;

/**
 * Screen that asks for an SMS code before a sensitive server action. On success it hands the
 * action code and server back to the caller with RESULT_OK.
 */
public class VerifyForSensitiveActivity extends BaseActivity implements
		View.OnClickListener {

	TextView phoneNumView;
	Button verifyCodeButton;
	EditText verifyCodeInput;

	/**
	 * Values for SENSITIVE_KEY. They only choose the title text in initViews; an unknown value
	 * leaves the layout's own title in place.
	 */
	public static final int SENSITIVE_START = 10001;
	public static final int SENSITIVE_RESTART = 10002;
	public static final int SENSITIVE_SHUTDOWN = 10003;
	public static final int SENSITIVE_REMOTE = 10004;

	public static final int SENSITIVE_RESTARTSERVER = 10005;
	public static final int SENSITIVE_SAVESETTINGS = 10006;

	public static final String SENSITIVE_KEY = "sensitive_key";
	/**
	 * Falls back to SENSITIVE_START when the starting intent carries no SENSITIVE_KEY.
	 */
	private int sensitiveKeyType = SENSITIVE_START;
	private TextView titleView;

	User.AccountSecure accountSecure;

	KeyServiceActivity$PendingServiceAction serverClass;
	/**
	 * Copied unchanged into the result intent; stays 0 when the caller sent no action code.
	 */
	int actionCode = 0;

	private SmsObserver smsObserver;

	// 60 second countdown before a new verification code may be requested
	CountDownTimer countDownTimer = new VerifyForSensitiveActivity$1(this, 60000L, 1000L);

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
		if (bundle.containsKey(SENSITIVE_KEY)) {
			sensitiveKeyType = bundle.getInt(SENSITIVE_KEY);
		}
		if (bundle.containsKey("SensitiveActionCode")) {
			actionCode = bundle.getInt("SensitiveActionCode");
			// The server object is read only for action codes 1 to 3. For any other code
			// serverClass stays null, and the result carries null under "SensitiveService".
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
		// Created after verifyCodeInput is looked up, because the observer is handed that field.
		smsObserver = new SmsObserver(
				this, this, smsHandler, verifyCodeInput, 4);
		getContentResolver().registerContentObserver(SMS_INBOX, true,
				smsObserver);

	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		loadBindingInfo();

	}

	private void loadBindingInfo() {
		new VerifyForSensitiveActivity$LoadBindingInfoTask(this, this, true)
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
			// An empty or all-space code is rejected here without any request. The check task
			// reads and trims the field again itself.
			if (TextUtils.isEmpty(verifyCode)) {
				verifyCodeInput.setError(getString(R.string.hint_verify_code));
				verifyCodeInput.requestFocus();
			} else {
				checkVerifyCode();
			}
			break;

		case R.id.verify_for_sensitive_cancel_btn:
			finish();
			break;

		}

	}

	private void checkVerifyCode() {
		new VerifyForSensitiveActivity$CheckVerifyCodeTask(this, this, true)
				.execute(new Void[0]);

	}

	private void obtainVerifyCode() {
		new VerifyForSensitiveActivity$ObtainBindVerifyTask(this, this, true)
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

}
