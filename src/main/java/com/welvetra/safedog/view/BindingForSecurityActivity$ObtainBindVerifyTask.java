package com.welvetra.safedog.view;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.user.User;

class BindingForSecurityActivity$ObtainBindVerifyTask extends SimpleAsyncTask{
	
    @Override
	protected Object onLoad(Object... params) {
		return requestVerifyCode((Boolean[])params);
	}

	@Override
	protected void onUI(Object result) {
		onVerifyCodeObtained((Boolean)result);
	}

	final BindingForSecurityActivity activity;
	public BindingForSecurityActivity$ObtainBindVerifyTask(BindingForSecurityActivity bindingForSecurityActivity, ILoading loading, boolean isShowLoading) {
		super(loading, isShowLoading);
		activity = bindingForSecurityActivity;
	}

	protected Boolean requestVerifyCode(Boolean... params) {
		return User.AccountSecure.obtainBindVerifyCode(params[0], activity.codeEdit.getText().toString().trim(), true);
	}
	protected void onVerifyCodeObtained(Boolean result) {
		if (result) {
			ToastHelper.toast(activity.getBaseContext(),R.string.send_message_text);
			// The cooldown starts only after the request succeeds, so a failed request leaves the
			// button enabled.
			activity.countDownTimer.start();
		}
	}

	@Override
	protected void onHandleError(String s) {
	    // Server error codes are turned into messages before the base class shows them.
	    super.onHandleError(SDErrorConvert.errorCode2Msg(s));
	}
	
}
