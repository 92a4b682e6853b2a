/*
 * A dialog that shows a running-task layout while a server task state is polled. newInstance
 * stores the server id in the arguments, so it survives recreation. Each time the activity is
 * created, the dialog starts a fresh poll task and cancels any unfinished earlier one; destroying
 * the view cancels the task too. The poll task dismisses the dialog when the state settles.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.commonsui.widget.dialog.SimpleDialogFragment;
import com.welvetra.safedog.R;

public class KeyServiceActivity$ServerRunningFragment extends SimpleDialogFragment
{
  private KeyServiceActivity$ServerRunningFragment$PollServerStateTask pollTask;

  public static KeyServiceActivity$ServerRunningFragment newInstance(int serverId)
  {
    KeyServiceActivity$ServerRunningFragment fragment = new KeyServiceActivity$ServerRunningFragment();
    Bundle args = new Bundle();
    args.putInt("serverId", serverId);
    fragment.setArguments(args);
    return fragment;
  }

  private void startPolling()
  {
    int serverId = getArguments().getInt("serverId");
    // Cancelling first keeps at most one poll running if onActivityCreated is called again on the
    // same instance.
    if ((this.pollTask != null) && (this.pollTask.getStatus() != AsyncTask.Status.FINISHED))
      this.pollTask.cancel(true);
    this.pollTask = new KeyServiceActivity$ServerRunningFragment$PollServerStateTask(this, getActivity());
    this.pollTask.executeParallelly(new Integer[] { serverId });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    startPolling();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    if ((this.pollTask != null) && (this.pollTask.getStatus() != AsyncTask.Status.FINISHED))
      this.pollTask.cancel(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.dialog_service_running, container, false);
  }
}
