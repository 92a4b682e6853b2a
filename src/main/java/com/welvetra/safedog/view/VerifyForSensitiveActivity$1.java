package com.welvetra.safedog.view;

import android.os.CountDownTimer;

import com.welvetra.safedog.R;

/**
 * Resend countdown: keeps the send button disabled and shows the seconds left, then restores the
 * button at the end.
 */
class VerifyForSensitiveActivity$1 extends CountDownTimer {
	final VerifyForSensitiveActivity activity;

	VerifyForSensitiveActivity$1(VerifyForSensitiveActivity activity, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	public void onFinish()
	{
		activity.verifyCodeButton.setEnabled(true);
		activity.verifyCodeButton.setText(R.string.btn_text_send_verify_code);
	}

	public void onTick(long millisUntilFinished)
	{
		// Whole seconds, rounded down: 59400 ms left shows 59.
		long seconds = millisUntilFinished / 1000L;
		activity.verifyCodeButton.setEnabled(false);
		activity.verifyCodeButton.setText(String.format(activity.getString(R.string.btn_text_resend_verify_code),
				Long.valueOf(seconds)));
	}
}
