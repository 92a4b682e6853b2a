package com.welvetra.safedog.view.more;

import android.content.Intent;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.domain.user.ServiceApplyAndUpdateInfo;

/**
 * Submits the update. On success it opens the done screen and closes this form.
 */
class UpdateEnterpriseServiceActivity$UpdateEnterpriseServiceTask extends SimpleAsyncTask
{
  final UpdateEnterpriseServiceActivity activity;

  public UpdateEnterpriseServiceActivity$UpdateEnterpriseServiceTask(UpdateEnterpriseServiceActivity activity, ILoading loading, boolean isShowErrorMsg)
  {
    super(loading, isShowErrorMsg);
    this.activity = activity;
  }

  protected void handleResult(Boolean success)
  {
    // A false result keeps the form open, so the user can submit again.
    if (success.booleanValue())
    {
      Intent intent = new Intent(activity, ApplyEnterpriseServiceDoneActivity.class);
      intent.putExtra("ActivityTitle", activity.getResources().getString(2131231768));
      activity.startActivity(intent);
      // Finishing here keeps Back from returning to the submitted form.
      activity.finish();
    }
  }

  @Override
  protected Object onLoad(Object[] params)
  {
    return submitService((Void[])params);
  }

  @Override
  protected void onUI(Object result)
  {
    handleResult((Boolean)result);
  }

  protected Boolean submitService(Void... params)
  {
    return ServiceApplyAndUpdateInfo.updateEnterpriseService();
  }
}
