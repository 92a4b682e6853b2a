/*
 * Sends one service start, stop or restart request for a list row in the background, then updates
 * that row when the request returns. handleService passes the service's server id, name and last
 * action type to the server call, so executeService must set the action type before the task runs.
 * A returned task id other than -1 is stored on the row item with state 1, a message for the
 * action type is shown, and the list is redrawn. That redraw makes the row holder see state 1 and
 * start polling that task id.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.ServerService;

import org.json.JSONException;

class KeyServiceActivity$KeyServicesAdapter$HandleServiceTask extends SimpleAsyncTask
{
  final KeyServiceActivity$KeyServicesAdapter adapter;
  private ServerService service;
  private int position;

  KeyServiceActivity$KeyServicesAdapter$HandleServiceTask(KeyServiceActivity$KeyServicesAdapter adapter, ILoading loading, boolean showLoading, ServerService service, int position)
  {
    super(loading, showLoading);
    this.adapter = adapter;
    this.service = service;
    this.position = position;
  }

  @Override
  protected Object onLoad(Object... params)
    throws JSONException
  {
    return handleService((Void[]) params);
  }

  @Override
  protected void onUI(Object result)
  {
    showResult((Integer) result);
  }

  protected Integer handleService(Void[] params)
    throws JSONException
  {
    return Server.handleService(this.service.getServerId(), this.service.getServiceName(), this.service.getLastReStartType());
  }

  @Override
  protected void onHandleError(String errorCode)
  {
    // Error codes are turned into display messages before the base class handles them.
    super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
  }

  protected void showResult(Integer taskId)
  {
    if (taskId.intValue() != -1)
    {
      // The row is fetched again by position from the activity's current adapter rather than taken
      // from the captured service object.
      ServerService item = this.adapter.activity.adapter.getItem(this.position);
      item.setLastReStartTaskId(taskId);
      item.setLastReStartState(1);
      switch (this.service.getLastReStartType())
      {
      default:
        break;
      case KeyServiceActivity.TYPE_SERVICE_START:
        Crouton.makeText(this.adapter.activity, R.string.common_state_start_task_start, Style.INFO).show();
        break;
      case KeyServiceActivity.TYPE_SERVICE_STOP:
        Crouton.makeText(this.adapter.activity, R.string.common_state_stop_task_start, Style.INFO).show();
        break;
      case KeyServiceActivity.TYPE_SERVICE_RESTART:
        Crouton.makeText(this.adapter.activity, R.string.common_state_restart_task_start, Style.INFO).show();
        break;
      }
      this.adapter.activity.adapter.notifyDataSetChanged();
    }
  }
}
