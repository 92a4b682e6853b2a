/*
 * Caches the views of one service row and binds a service to them, choosing between a progress
 * display and action buttons. A row whose last task state is 0 or 1 shows progress text for its
 * action type and starts one polling task for its task id and position. The service's running-task
 * flag guards this, so redraws do not start extra polls. Other rows show stop and restart for a
 * running service (state 1) or start otherwise. Each button's listener passes the service and
 * position to the adapter's confirmAction with the matching action type.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.ServerService;

class KeyServiceActivity$KeyServicesAdapter$ViewHolder
{
  final KeyServiceActivity$KeyServicesAdapter adapter;
  private TextView nameView;
  private TextView restartButton;
  private View runningLayout;
  private TextView startButton;
  private TextView stateView;
  private TextView stopButton;
  private View progressLayout;
  private TextView restartHintView;

  /**
   * Looks up each child view once, so later binds on a recycled row skip the lookups.
   */
  public KeyServiceActivity$KeyServicesAdapter$ViewHolder(KeyServiceActivity$KeyServicesAdapter adapter, View view)
  {
    this.adapter = adapter;
    this.nameView = ((TextView)view.findViewById(R.id.txt_service_item_title));
    this.stateView = ((TextView)view.findViewById(R.id.txt_service_item_state));
    this.restartButton = ((TextView)view.findViewById(R.id.txt_server_service_restart));
    this.startButton = ((TextView)view.findViewById(R.id.txt_server_service_start));
    this.stopButton = ((TextView)view.findViewById(R.id.txt_server_service_stop));
    this.runningLayout = view.findViewById(R.id.layout_server_service_running);
    this.progressLayout = view.findViewById(R.id.layout_restart_progress);
    this.restartHintView = ((TextView)view.findViewById(R.id.txt_restart_hint));
  }

  /**
   * Runs on every getView call with possibly recycled views, which is why both branches set the
   * visibility of the progress, start and running views.
   */
  public void bind(ServerService service, int position)
  {
    this.nameView.setText(service.getDisplayName());
    this.stateView.setText(service.getStateStr());
    Integer lastReStartState = service.getLastReStartState();
    // A task still in state 0 or 1 shows the progress layout and keeps polling
    if ((lastReStartState != null) && ((lastReStartState.intValue() == 0) || (lastReStartState.intValue() == 1)))
    {
      this.progressLayout.setVisibility(View.VISIBLE);
      this.startButton.setVisibility(View.GONE);
      this.runningLayout.setVisibility(View.GONE);
      // An action type other than 1, 2 or 3 leaves the hint text as it was.
      if (service.getLastReStartType() == KeyServiceActivity.TYPE_SERVICE_START)
        this.restartHintView.setText(R.string.key_service_starting);
      else if (service.getLastReStartType() == KeyServiceActivity.TYPE_SERVICE_STOP)
        this.restartHintView.setText(R.string.key_service_stopping);
      else if (service.getLastReStartType() == KeyServiceActivity.TYPE_SERVICE_RESTART)
        this.restartHintView.setText(R.string.key_service_restarting);
      // The flag is set before the task starts, and the poll task clears it when it reports, so a
      // notifyDataSetChanged during polling does not start a second poll for the same row.
      if (!service.isRunningTask())
      {
        service.setIsRunningTask(true);
        // The parameters are the task id first and the list position second, the order in which
        // the poll task reads them.
        new KeyServiceActivity$PollServiceStateTask(this.adapter.activity, this.adapter.mContext).executeParallelly(new Integer[] { service.getLastReStartTaskId(), position });
      }
      return;
    }
    this.progressLayout.setVisibility(View.GONE);
    this.startButton.setVisibility(View.VISIBLE);
    this.runningLayout.setVisibility(View.VISIBLE);
    // The service whose display name equals this literal never shows a restart button.
    this.restartButton.setVisibility(TextUtils.equals("系统防火墙", service.getDisplayName()) ? View.GONE : View.VISIBLE);
    // State 1 counts as running, so stop and restart are offered; any other state offers only
    // start.
    if (service.getState() == 1)
    {
      this.startButton.setVisibility(View.GONE);
      this.runningLayout.setVisibility(View.VISIBLE);
      this.restartButton.setOnClickListener(new RestartClickListener(this, service, position));
      this.stopButton.setOnClickListener(new StopClickListener(this, service, position));
      return;
    }
    this.startButton.setVisibility(View.VISIBLE);
    this.runningLayout.setVisibility(View.GONE);
    this.startButton.setOnClickListener(new StartClickListener(this, service, position));
  }

  /**
   * Captures the row's service and position at bind time and forwards a restart (type 3) to the
   * adapter's confirmation step.
   */
  static class RestartClickListener
    implements View.OnClickListener
  {
    final KeyServiceActivity$KeyServicesAdapter$ViewHolder holder;
    private final ServerService service;
    private final int position;

    RestartClickListener(KeyServiceActivity$KeyServicesAdapter$ViewHolder holder, ServerService service, int position)
    {
      this.holder = holder;
      this.service = service;
      this.position = position;
    }

    @Override
    public void onClick(View view)
    {
      this.holder.adapter.confirmAction(this.service, this.position, KeyServiceActivity.TYPE_SERVICE_RESTART);
    }
  }

  /**
   * Same as the restart listener, but with the stop type, 2.
   */
  static class StopClickListener
    implements View.OnClickListener
  {
    final KeyServiceActivity$KeyServicesAdapter$ViewHolder holder;
    private final ServerService service;
    private final int position;

    StopClickListener(KeyServiceActivity$KeyServicesAdapter$ViewHolder holder, ServerService service, int position)
    {
      this.holder = holder;
      this.service = service;
      this.position = position;
    }

    @Override
    public void onClick(View view)
    {
      this.holder.adapter.confirmAction(this.service, this.position, KeyServiceActivity.TYPE_SERVICE_STOP);
    }
  }

  /**
   * Same pattern, with the start type, 1.
   */
  static class StartClickListener
    implements View.OnClickListener
  {
    final KeyServiceActivity$KeyServicesAdapter$ViewHolder holder;
    private final ServerService service;
    private final int position;

    StartClickListener(KeyServiceActivity$KeyServicesAdapter$ViewHolder holder, ServerService service, int position)
    {
      this.holder = holder;
      this.service = service;
      this.position = position;
    }

    @Override
    public void onClick(View view)
    {
      this.holder.adapter.confirmAction(this.service, this.position, KeyServiceActivity.TYPE_SERVICE_START);
    }
  }
}
