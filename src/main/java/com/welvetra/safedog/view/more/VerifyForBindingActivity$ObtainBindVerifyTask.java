package com.welvetra.safedog.view.more;

import android.view.View;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.user.User;

/**
 * Requests a verification code. On success it shows a toast, reveals the code input and starts the
 * cooldown.
 */
class VerifyForBindingActivity$ObtainBindVerifyTask extends SimpleAsyncTask
{
  final VerifyForBindingActivity activity;

  public VerifyForBindingActivity$ObtainBindVerifyTask(VerifyForBindingActivity activity, ILoading loading, boolean isShowErrorMsg)
  {
    super(loading, isShowErrorMsg);
    this.activity = activity;
  }

  @Override
  protected Object onLoad(Object[] params)
  {
    return requestCode((Boolean[])params);
  }

  @Override
  protected void onUI(Object result)
  {
    onCodeSent((Boolean)result);
  }

  @Override
  protected void onHandleError(String error)
  {
    super.onHandleError(SDErrorConvert.errorCode2Msg(error));
  }

  protected void onCodeSent(Boolean sent)
  {
    // A false result leaves the code input hidden and the send button enabled.
    if (sent.booleanValue())
    {
      ToastHelper.toast(activity.getBaseContext(), 2131231355);
      activity.codeLayout.setVisibility(View.VISIBLE);
      // Starting the timer disables the send button until the 60 seconds have passed.
      activity.countDownTimer.start();
    }
  }

  protected Boolean requestCode(Boolean... bindTypes)
  {
    // bindTypes[0] carries the same bindByEmail value that picks the address here.
    return User.AccountSecure.obtainBindVerifyCode(bindTypes[0], activity.bindByEmail ? activity.accountSecure.getEmail() : activity.accountSecure.getPhoneNum(), false);
  }
}
