package com.welvetra.safedog.view.more;

import android.content.Intent;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.user.User;

/**
 * Checks the entered code against the email or the phone, depending on bindByEmail. A match opens
 * the binding screen with request code 1.
 */
class VerifyForBindingActivity$CheckVerifyCodeTask extends SimpleAsyncTask
{
  final VerifyForBindingActivity activity;

  public VerifyForBindingActivity$CheckVerifyCodeTask(VerifyForBindingActivity activity, ILoading loading, boolean isShowErrorMsg)
  {
    super(loading, isShowErrorMsg);
    this.activity = activity;
  }

  @Override
  protected Object onLoad(Object[] params)
  {
    return verifyCode((Void[])params);
  }

  @Override
  protected void onUI(Object result)
  {
    onVerified((Boolean)result);
  }

  @Override
  protected void onHandleError(String error)
  {
    // Server error codes are converted to readable messages before the base class handles them.
    super.onHandleError(SDErrorConvert.errorCode2Msg(error));
  }

  protected void onVerified(Boolean verified)
  {
    // A null or false result leaves the user on this screen to try another code.
    if (verified == null || !verified.booleanValue())
      return;
    Intent intent = new Intent(activity, AccountBindingActivity.class);
    intent.putExtra("IsFromVerifyForBinding", true);
    intent.putExtra("BindingType", activity.bindByEmail);
    // The binding screen gets the same type and account, so it binds the contact that was just
    // verified.
    intent.putExtra("AccountSecure", activity.accountSecure);
    activity.startActivityForResult(intent, 1);
  }

  protected Boolean verifyCode(Void... params)
  {
    return activity.bindByEmail ? Boolean.valueOf(User.checkEmailVerifyCode(activity.accountSecure.getEmail(), activity.codeInput.getText().toString().trim()))
        : Boolean.valueOf(User.checkPhoneVerifyCode(activity.accountSecure.getPhoneNum(), activity.codeInput.getText().toString().trim()));
  }
}
