/*
 * Reads the state of the server's own task once when the activity resumes, in the background and
 * without a loading indicator. readState keeps the server id in a field so that handleState, on
 * the UI thread, can pass it to the dialog fragment. That fragment keeps polling while the state
 * is 0 or 1; other states show nothing.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.Server;

class KeyServiceActivity$ReadServerStateTask extends SimpleAsyncTask
{
  private int serverId;
  final KeyServiceActivity activity;

  public KeyServiceActivity$ReadServerStateTask(KeyServiceActivity activity, ILoading loading, boolean showLoading)
  {
    super(loading, showLoading);
    this.activity = activity;
  }

  @Override
  protected Object onLoad(Object... params)
  {
    return readState((Integer[]) params);
  }

  @Override
  protected void onUI(Object result)
  {
    handleState((Integer) result);
  }

  protected void handleState(Integer state)
  {
    // A task that is pending (0) or running (1) is followed in the polling dialog, as on the
    // remote-operation tab.
    if (state.intValue() == 0 || state.intValue() == 1)
      this.activity.getSupportFragmentManager().beginTransaction()
          .add(KeyServiceActivity$ServerRunningFragment.newInstance(this.serverId), "ServerRunningFragment")
          .commitAllowingStateLoss();
  }

  @Override
  protected void onHandleError(String errorCode)
  {
    super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
  }

  /**
   * Runs on the background thread; handleState reads the field write later.
   */
  protected Integer readState(Integer[] serverIds)
  {
    this.serverId = serverIds[0].intValue();
    return Server.readServerTaskState(this.serverId);
  }
}
