package com.welvetra.safedog.view.more;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.domain.user.ServiceApplyAndUpdateInfo;

/**
 * Fetches the service info and appends the sales phone number and QQ to the labels' current text.
 */
class UpdateEnterpriseServiceActivity$LoadApplyAndUpdateInfoTask extends SimpleAsyncTask
{
  final UpdateEnterpriseServiceActivity activity;

  public UpdateEnterpriseServiceActivity$LoadApplyAndUpdateInfoTask(UpdateEnterpriseServiceActivity activity, ILoading loading, boolean isShowErrorMsg)
  {
    super(loading, isShowErrorMsg);
    this.activity = activity;
  }

  protected ServiceApplyAndUpdateInfo loadInfo(Void... params)
  {
    return ServiceApplyAndUpdateInfo.loadApplyAndUpdateInfo();
  }

  @Override
  protected Object onLoad(Object[] params)
  {
    return loadInfo((Void[])params);
  }

  @Override
  protected void onUI(Object result)
  {
    showInfo((ServiceApplyAndUpdateInfo)result);
  }

  protected void showInfo(ServiceApplyAndUpdateInfo info)
  {
    if (info != null)
    {
      // Each successful load appends to the trimmed label text. A null result leaves both labels
      // as they are.
      activity.phoneText.setText(activity.phoneText.getText().toString().trim() + info.salPhoneNum);
      activity.qqText.setText(activity.qqText.getText().toString().trim() + info.saleQq);
    }
  }
}
