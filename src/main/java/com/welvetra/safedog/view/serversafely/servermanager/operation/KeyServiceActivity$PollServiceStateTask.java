/*
 * Follows one service task on the server until its state leaves 0 and 1, then reports the outcome
 * on the list row that started it. pollState reads the task id and row position from its two
 * parameters and rereads the state every 10 seconds off the UI thread. showResult shows the status
 * hint at the state's index, stores states 0 to 3 on the row item, clears the item's running-task
 * flag and redraws the list.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.Context;

import com.base.commons.async.SimpleAsyncTask;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.ServerService;

class KeyServiceActivity$PollServiceStateTask extends SimpleAsyncTask
{
  private int position;
  final KeyServiceActivity activity;

  public KeyServiceActivity$PollServiceStateTask(KeyServiceActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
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

  // Polls every 10 seconds while the task state is 0 or 1
  protected Integer pollState(Integer[] params)
    throws InterruptedException
  {
    int taskId = params[0].intValue();
    // The position is stored in a field because showResult runs later on the UI thread and has no
    // access to the parameters.
    this.position = params[1].intValue();
    int state;
    while (true)
    {
      state = ServerService.readServiceTaskState(taskId);
      if ((state != 0) && (state != 1))
        break;
      Thread.sleep(10000L);
    }
    return state;
  }

  protected void showResult(Integer state)
  {
    ServerService item = this.activity.adapter.getItem(this.position);
    String[] hints = this.activity.getResources().getStringArray(R.array.server_task_status_hint);
    switch (state.intValue())
    {
    default:
      break;
    case 1:
      Crouton.makeText(this.activity, hints[state.intValue()], Style.INFO).show();
      item.setLastReStartState(1);
      break;
    case 2:
      Crouton.makeText(this.activity, hints[state.intValue()], Style.CONFIRM).show();
      item.setLastReStartState(2);
      // A finished stop leaves the service in state 2; a finished start or restart leaves it in
      // state 1, which the row then shows with stop and restart buttons.
      if (item.getLastReStartType() == KeyServiceActivity.TYPE_SERVICE_STOP)
        item.setState(2);
      else
        item.setState(1);
      break;
    case 0:
      Crouton.makeText(this.activity, hints[state.intValue()], Style.ALERT).show();
      item.setLastReStartState(0);
      break;
    case 3:
      Crouton.makeText(this.activity, hints[state.intValue()], Style.ALERT).show();
      item.setLastReStartState(3);
      break;
    }
    item.setIsRunningTask(false);
    this.activity.adapter.notifyDataSetChanged();
  }
}
