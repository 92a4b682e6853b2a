package com.welvetra.safedog.view;

import android.content.Intent;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.user.User;
import com.welvetra.safedog.view.home.HomeActivity;

/**
 * Sends the entered code and phone number off the UI thread. On success it finishes the screen
 * with result code 22222 and the action code.
 */
class BindingForSecurityActivity$BindAccountTask extends SimpleAsyncTask {

    @Override
	protected Object onLoad(Object... params) {
		return requestBind((Boolean[])params);
	}

	@Override
	protected void onUI(Object result) {
		onBindResult((Boolean)result);
	}

	final BindingForSecurityActivity activity;
	BindingForSecurityActivity$BindAccountTask(BindingForSecurityActivity bindingForSecurityActivity, ILoading loading, boolean isShowLoading) {
		super(loading, isShowLoading);
		activity = bindingForSecurityActivity;
	}

	protected Boolean requestBind(Boolean... params) {
		// Both inputs are trimmed before sending.
		return User.AccountSecure.bindAccount(params[0], activity.codeEdit.getText().toString().trim(), activity.phoneEdit.getText().toString().trim());
	}

	protected void onBindResult(Boolean result) {
		if (result) {
			ToastHelper.toast(activity.getBaseContext(),R.string.bind_success_text);
			// Requires HomeActivity.mHomeActivity to be set. The flag tells the home screen the
			// phone is now bound.
			HomeActivity.mHomeActivity.mPhoneBinded = true;
			Intent mIntent = new Intent();  
			mIntent.putExtra("actioncode", activity.actionCode);
			// A failed bind sets no result and leaves the screen open for another try.
			activity.setResult(22222, mIntent);
			activity.finish();
		}
	}
	
	@Override
	protected void onHandleError(String s) {
	    // Server error codes are turned into messages before the base class shows them.
	    super.onHandleError(SDErrorConvert.errorCode2Msg(s));
	}

}
