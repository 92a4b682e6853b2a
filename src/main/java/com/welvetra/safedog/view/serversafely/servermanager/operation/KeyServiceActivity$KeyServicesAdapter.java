/*
 * Supplies the service rows of the list and routes a row action from confirmation to execution.
 * confirmAction shows a confirmation dialog only while the server is online, and an offline
 * message otherwise. Confirming hands the action to the activity's verifyService, which leads to
 * executeService once verification passes. executeService records the action type on the service,
 * then starts the request task with the activity as its loading indicator.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.commons.view.adapter.SimpleListAdapter;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.ServerService;

import java.util.List;

class KeyServiceActivity$KeyServicesAdapter extends SimpleListAdapter<ServerService>
{
  final KeyServiceActivity activity;

  public KeyServiceActivity$KeyServicesAdapter(KeyServiceActivity activity, Context context, List<ServerService> services)
  {
    super(context, services);
    this.activity = activity;
  }

  final void confirmAction(ServerService service, int position, int actionType)
  {
    // Restart is the default message, so type 3, or any type other than 1 and 2, asks the user to
    // confirm a restart.
    int messageId = R.string.key_service_confirm_restart;
    if (this.activity.server.isOnline())
    {
      if (actionType == KeyServiceActivity.TYPE_SERVICE_START)
        messageId = R.string.key_service_confirm_start;
      else if (actionType == KeyServiceActivity.TYPE_SERVICE_STOP)
        messageId = R.string.key_service_confirm_stop;
      new AlertDialog.Builder(this.activity).setTitle(R.string.common_hint_title).setMessage(messageId).setPositiveButton(R.string.alert_dialog_ok, new ActionConfirmListener(this, service, position, actionType)).setNegativeButton(R.string.btn_cancel_str, new ActionCancelListener(this)).show();
      return;
    }
    Crouton.makeText(this.activity, R.string.server_is_offline, Style.CONFIRM).show();
  }

  final void executeService(ServerService service, int position, int actionType)
  {
    // This must come before the task starts: the request task reads the action type back from the
    // service, and the poll and bind code later use it to pick texts and the final state.
    service.setLastReStartType(actionType);
    new KeyServiceActivity$KeyServicesAdapter$HandleServiceTask(this, this.activity, true, service, position).executeParallelly(new Void[0]);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    KeyServiceActivity$KeyServicesAdapter$ViewHolder holder;
    // A new row view is inflated and gets a holder stored in its tag; a recycled one reuses the
    // holder from its tag, so every row view from this adapter carries one.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_server_service, null);
      holder = new KeyServiceActivity$KeyServicesAdapter$ViewHolder(this, convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (KeyServiceActivity$KeyServicesAdapter$ViewHolder)convertView.getTag();
    }
    holder.bind(getItem(position), position);
    return convertView;
  }

  static class ActionConfirmListener
    implements DialogInterface.OnClickListener
  {
    final KeyServiceActivity$KeyServicesAdapter adapter;
    private final ServerService service;
    private final int position;
    private final int actionType;

    ActionConfirmListener(KeyServiceActivity$KeyServicesAdapter adapter, ServerService service, int position, int actionType)
    {
      this.adapter = adapter;
      this.service = service;
      this.position = position;
      this.actionType = actionType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      // Confirmation does not run the action directly; it goes through the activity's
      // sensitive-operation check first.
      this.adapter.activity.verifyService(this.service, this.position, this.actionType);
    }
  }

  static class ActionCancelListener
    implements DialogInterface.OnClickListener
  {
    final KeyServiceActivity$KeyServicesAdapter adapter;

    ActionCancelListener(KeyServiceActivity$KeyServicesAdapter adapter)
    {
      this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.cancel();
    }
  }
}
