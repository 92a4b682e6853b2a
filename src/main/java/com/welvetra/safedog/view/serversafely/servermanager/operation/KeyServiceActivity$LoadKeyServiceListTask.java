/*
 * Loads the service list for one server in the background and installs a new adapter on the
 * activity's list view when the list arrives. loadInfo reads the first parameter as the server id.
 * A retry from the loading view reloads through the activity, which cancels the old task first. A
 * missing result, a missing list or an empty list shows the no-data state and leaves the previous
 * adapter in place.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.Context;
import android.view.View;

import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.ServerServiceInfo;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

class KeyServiceActivity$LoadKeyServiceListTask extends LoadAsyncTask
{
  final KeyServiceActivity activity;

  public KeyServiceActivity$LoadKeyServiceListTask(KeyServiceActivity activity, Context context, View view)
  {
    super(context, view);
    this.activity = activity;
  }

  @Override
  protected Object onLoad(Object... params)
  {
    return loadInfo((Integer[]) params);
  }

  @Override
  protected void onRetry(View view, Object... params)
  {
    retry(view, (Integer[]) params);
  }

  @Override
  protected void onUI(Object result)
  {
    showServices((ServerServiceInfo) result);
  }

  protected ServerServiceInfo loadInfo(Integer[] serverIds)
  {
    return ServerServiceInfo.loadServerServiceInfo(serverIds[0].intValue());
  }

  @Override
  protected void onHandleError(String errorCode)
  {
    super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
  }

  protected void retry(View view, Integer[] serverIds)
  {
    this.activity.loadServiceList();
  }

  protected void showServices(ServerServiceInfo info)
  {
    if ((info == null) || (info.getServerServices() == null) || (info.getServerServices().size() <= 0))
    {
      showNoData();
      return;
    }
    // The adapter is stored on the activity because the other tasks reach rows through
    // activity.adapter.
    this.activity.adapter = new KeyServiceActivity$KeyServicesAdapter(this.activity, this.mContext, info.getServerServices());
    this.activity.serviceList.setAdapter(this.activity.adapter);
  }
}
