/*
 * Runs the sensitive-operation check for whole-server actions off the UI thread, then acts on the
 * result on the UI thread. checkVerified returns the single action code unchanged when the check
 * reports a verified state, and 0 otherwise. handleResult opens the verification screen for a
 * result on 0, restarts the server on 4 and opens the remote connection screen on 5, all through
 * the owning activity. The activity must set its actionCode before the task runs, because the 0
 * branch reads it.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.Intent;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.domain.SensitiveVerification;
import com.welvetra.safedog.view.VerifyForSensitiveActivity;
import com.welvetra.safedog.view.serversafely.servermanager.rdp.RemoteConnectionActivity;

class KeyServiceActivity$CheckVerificationTask extends SimpleAsyncTask
{
  final KeyServiceActivity activity;

  public KeyServiceActivity$CheckVerificationTask(KeyServiceActivity activity, ILoading loading, boolean showLoading)
  {
    super(loading, showLoading);
    this.activity = activity;
  }

  @Override
  protected Object onLoad(Object... params)
  {
    return checkVerified((Integer[]) params);
  }

  @Override
  protected void onUI(Object result)
  {
    handleResult((Integer) result);
  }

  // Returns the requested action code when already verified, otherwise 0
  protected Integer checkVerified(Integer[] actionCodes)
  {
    if (SensitiveVerification.CheckSensitiveVerified().state)
      return actionCodes[0];
    return 0;
  }

  protected void handleResult(Integer actionCode)
  {
    Intent intent;
    switch (actionCode.intValue())
    {
    default:
      return;
    case KeyServiceActivity.ACTIONCODE_RESTART_SERVER:
      this.activity.restartServer();
      return;
    case 0:
      intent = new Intent(this.activity, VerifyForSensitiveActivity.class);
      intent.putExtra("SensitiveActionCode", this.activity.actionCode);
      // The key depends on the stored action code: 4 gives 10005, and anything else, such as 5,
      // gives 10004.
      intent.putExtra("sensitive_key", this.activity.actionCode == KeyServiceActivity.ACTIONCODE_RESTART_SERVER ? 10005 : 10004);
      this.activity.startActivityForResult(intent, 1);
      return;
    case KeyServiceActivity.ACTIONCODE_REMOTE_CONNECT:
      intent = new Intent(this.activity, RemoteConnectionActivity.class);
      intent.putExtra("Server", this.activity.server);
      this.activity.startActivity(intent);
      return;
    }
  }
}
