/*
 * Polls the server's own task state in the background every 30 seconds until it is neither pending
 * (0) nor running (1), then reports it from the dialog fragment that owns the task. The result is
 * shown as the status hint at the state's index. The style is info for 1, confirm for 2 and alert
 * for 0 or 3, and the dialog is dismissed afterwards.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.Context;

import com.base.commons.async.SimpleAsyncTask;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.Server;

class KeyServiceActivity$ServerRunningFragment$PollServerStateTask extends SimpleAsyncTask
{
  private int serverId;
  final KeyServiceActivity$ServerRunningFragment fragment;

  public KeyServiceActivity$ServerRunningFragment$PollServerStateTask(KeyServiceActivity$ServerRunningFragment fragment, Context context)
  {
    super(context);
    this.fragment = fragment;
  }

  @Override
  protected Object onLoad(Object... params)
    throws InterruptedException
  {
    return pollState((Integer[]) params);
  }

  @Override
  protected void onUI(Object result)
  {
    showResult((Integer) result);
  }

  // Polls every 30 seconds while the task state is 0 or 1
  protected Integer pollState(Integer[] serverIds)
    throws InterruptedException
  {
    this.serverId = serverIds[0].intValue();
    int state;
    while (true)
    {
      state = Server.readServerTaskState(this.serverId);
      if ((state != 0) && (state != 1))
        break;
      Thread.sleep(30000L);
    }
    return state;
  }

  protected void showResult(Integer state)
  {
    // The fragment may have been removed while the poll slept; without this check, getResources
    // and getActivity would have no attached activity to use.
    if (!this.fragment.isAdded())
      return;
    String[] hints = this.fragment.getResources().getStringArray(R.array.server_task_status_hint);
    switch (state.intValue())
    {
    default:
      break;
    case 1:
      Crouton.makeText(this.fragment.getActivity(), hints[state.intValue()], Style.INFO).show();
      break;
    case 2:
      Crouton.makeText(this.fragment.getActivity(), hints[state.intValue()], Style.CONFIRM).show();
      break;
    case 0:
    case 3:
      Crouton.makeText(this.fragment.getActivity(), hints[state.intValue()], Style.ALERT).show();
      break;
    }
    this.fragment.dismissAllowingStateLoss();
  }
}
