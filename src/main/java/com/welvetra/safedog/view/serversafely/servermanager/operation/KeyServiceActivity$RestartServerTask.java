/*
 * Sends a restart request for the whole server in the background with a loading indicator, then
 * shows a toast saying whether the request was sent or failed. The first parameter is the server
 * id, supplied by the activity's restartServer method.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.Server;

import org.json.JSONException;

class KeyServiceActivity$RestartServerTask extends SimpleAsyncTask
{
  private int serverId;
  final KeyServiceActivity activity;

  public KeyServiceActivity$RestartServerTask(KeyServiceActivity activity, ILoading loading, boolean showLoading)
  {
    super(loading, showLoading);
    this.activity = activity;
  }

  @Override
  protected Object onLoad(Object... params)
    throws JSONException
  {
    return restart((Integer[]) params);
  }

  @Override
  protected void onUI(Object result)
  {
    showResult((Boolean) result);
  }

  protected void showResult(Boolean success)
  {
    ToastHelper.toast(this.activity, success.booleanValue() ? R.string.key_server_restart_sent : R.string.common_state_restart_task_failure);
  }

  protected Boolean restart(Integer[] serverIds)
    throws JSONException
  {
    this.serverId = serverIds[0].intValue();
    return Server.restartServer(this.serverId);
  }
}
