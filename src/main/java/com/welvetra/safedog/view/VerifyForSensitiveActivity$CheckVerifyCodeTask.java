package com.welvetra.safedog.view;

import android.content.Intent;
import android.widget.Toast;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.SensitiveVerification;

/**
 * Sends the typed code to the server. On a pass it finishes the activity with the result the
 * caller is waiting for.
 */
class VerifyForSensitiveActivity$CheckVerifyCodeTask extends SimpleAsyncTask
{

	final VerifyForSensitiveActivity activity;

	protected Object onLoad(Object... params)
	{
		return checkVerifyCode((Void[]) params);
	}

	protected void onUI(Object result)
	{
		handleCheckResult((Boolean) result);
	}

	public VerifyForSensitiveActivity$CheckVerifyCodeTask(VerifyForSensitiveActivity activity, ILoading loading, boolean isDialog)
	{
		super(loading, isDialog);
		this.activity = activity;
	}

	protected Boolean checkVerifyCode(Void... params)
	{
		// Trimmed the same way as the emptiness check in onClick, so both see the same code.
		SensitiveVerification verification = SensitiveVerification.CheckIDbyPhone(activity.verifyCodeInput.getText().toString().trim());
		return verification.state;
	}

	protected void handleCheckResult(Boolean result)
	{
		if (result)
		{
			Intent intent = new Intent();
			intent.putExtra("SensitiveActionCode", activity.actionCode);
			intent.putExtra("SensitiveService", activity.serverClass);
			// -1 is RESULT_OK. The extras use the same keys the activity reads in onBaseCreate. A
			// toast length of 0 is LENGTH_SHORT.
			activity.setResult(-1, intent);
			Toast.makeText(activity, activity.getResources().getString(R.string.text_server_safely_pass_valicode), 0).show();
			activity.finish();
		} else
		{
			// A wrong code keeps the screen open so the user can enter it again.
			Toast.makeText(activity, activity.getResources().getString(R.string.text_server_safely_wrong_valicode), 0).show();
		}
	}

	protected void onHandleError(String exceptionMsg)
	{
		// Server error codes are turned into readable text before the base class handles them.
		super.onHandleError(SDErrorConvert.errorCode2Msg(exceptionMsg));
	}
}
