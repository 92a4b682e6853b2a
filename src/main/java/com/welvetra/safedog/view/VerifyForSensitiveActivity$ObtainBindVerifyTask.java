package com.welvetra.safedog.view;

import android.widget.Toast;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.SensitiveVerification;

/**
 * Asks the server to send an SMS code and starts the resend countdown only when the server reports
 * success.
 */
class VerifyForSensitiveActivity$ObtainBindVerifyTask extends SimpleAsyncTask
{

	final VerifyForSensitiveActivity activity;

	protected Object onLoad(Object... params)
	{
		return obtainSensitiveVerification((Void[]) params);
	}

	protected void onUI(Object result)
	{
		showVerifyMessage((SensitiveVerification) result);
	}

	public VerifyForSensitiveActivity$ObtainBindVerifyTask(VerifyForSensitiveActivity activity, ILoading loading, boolean isDialog)
	{
		super(loading, isDialog);
		this.activity = activity;
	}

	protected SensitiveVerification obtainSensitiveVerification(Void... params)
	{
		return SensitiveVerification.ObtainSensitiveVerification();
	}

	protected void onHandleError(String exceptionMsg)
	{
		super.onHandleError(SDErrorConvert.errorCode2Msg(exceptionMsg));
	}

	protected void showVerifyMessage(SensitiveVerification verification)
	{
		if (verification != null)
		{
			// The server's message is shown whether or not the send succeeded.
			Toast.makeText(activity.getBaseContext(), verification.getMessage(), 0).show();
			if (verification.isState())
			{
				// Only a successful send locks the button. After a failure it stays enabled for
				// another try.
				activity.countDownTimer.start();
			}
		}
	}
}
