package com.welvetra.safedog.view;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.user.User;

/**
 * Loads the account's bound phone number and shows it masked, so the user sees where the code will
 * be sent.
 */
class VerifyForSensitiveActivity$LoadBindingInfoTask extends SimpleAsyncTask
{

	final VerifyForSensitiveActivity activity;

	protected Object onLoad(Object... params)
	{
		return loadBindingInfo((Void[]) params);
	}

	protected void onUI(Object result)
	{
		showMaskedPhone((User.AccountSecure) result);
	}

	public VerifyForSensitiveActivity$LoadBindingInfoTask(VerifyForSensitiveActivity activity, ILoading loading, boolean isDialog)
	{
		super(loading, isDialog);
		this.activity = activity;
	}

	protected User.AccountSecure loadBindingInfo(Void... params)
	{
		// Stored on the activity as well as passed on to onUI.
		activity.accountSecure = User.AccountSecure.loadBindingInfo();
		return activity.accountSecure;
	}

	protected void onHandleError(String exceptionMsg)
	{
		super.onHandleError(SDErrorConvert.errorCode2Msg(exceptionMsg));
	}

	protected void showMaskedPhone(User.AccountSecure accountSecure)
	{
		// On a null result the phone view keeps its layout text.
		if (accountSecure != null)
		{
			// Example: 12345678901 is shown as 123****8901. Numbers of any other length are shown
			// unchanged.
			String phoneNum = accountSecure.getPhoneNum();
			// hide the middle four digits of an 11-digit phone number
			String shownPhone = 11 == phoneNum.length()
					? phoneNum.substring(0, 3) + "****" + phoneNum.substring(7) : phoneNum;
			activity.phoneNumView.setText(shownPhone);
		}
	}
}
