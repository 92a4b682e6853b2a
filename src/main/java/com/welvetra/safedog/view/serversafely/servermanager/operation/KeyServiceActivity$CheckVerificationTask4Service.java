/*
 * Runs the same sensitive-operation check for a single service start, stop or restart, carrying
 * one pending action object through both halves of the task. checkVerified writes the check's
 * outcome into the first element's verified flag and returns that same object. If the flag is set,
 * handleResult runs the service action at once through the activity's adapter. Otherwise it sends
 * the object to the verification screen for a result, so that the activity can run the action when
 * the screen returns.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.Intent;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.domain.SensitiveVerification;
import com.welvetra.safedog.view.VerifyForSensitiveActivity;

class KeyServiceActivity$CheckVerificationTask4Service extends SimpleAsyncTask
{
  final KeyServiceActivity activity;

  public KeyServiceActivity$CheckVerificationTask4Service(KeyServiceActivity activity, ILoading loading, boolean showLoading)
  {
    super(loading, showLoading);
    this.activity = activity;
  }

  @Override
  protected Object onLoad(Object... params)
  {
    return checkVerified((KeyServiceActivity$PendingServiceAction[]) params);
  }

  @Override
  protected void onUI(Object result)
  {
    handleResult((KeyServiceActivity$PendingServiceAction) result);
  }

  protected KeyServiceActivity$PendingServiceAction checkVerified(KeyServiceActivity$PendingServiceAction[] services)
  {
    if (SensitiveVerification.CheckSensitiveVerified().state)
      services[0].verified = true;
    else
      services[0].verified = false;
    return services[0];
  }

  protected void handleResult(KeyServiceActivity$PendingServiceAction service)
  {
    if (!service.verified)
    {
      Intent intent = new Intent(this.activity, VerifyForSensitiveActivity.class);
      intent.putExtra("SensitiveActionCode", this.activity.actionCode);
      // The activity's result handler looks for this same extra in the returned data and runs the
      // service call from it.
      intent.putExtra("SensitiveService", service);
      // An action code other than 1, 2 or 3 adds no key extra.
      switch (this.activity.actionCode)
      {
      default:
        break;
      case KeyServiceActivity.TYPE_SERVICE_START:
        intent.putExtra("sensitive_key", 10001);
        break;
      case KeyServiceActivity.TYPE_SERVICE_RESTART:
        intent.putExtra("sensitive_key", 10002);
        break;
      case KeyServiceActivity.TYPE_SERVICE_STOP:
        intent.putExtra("sensitive_key", 10003);
        break;
      }
      this.activity.startActivityForResult(intent, 1);
      return;
    }
    this.activity.adapter.executeService(service.service, service.position, service.actionType);
  }
}
