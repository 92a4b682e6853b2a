package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.commons.view.adapter.SimpleListAdapter;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.ServerService;

import java.util.List;

/**
 * Adapter for key services. Row actions go through confirmAction, then verification, then
 * executeService.
 */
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
    // This message stays for any action type other than 1 and 2.
    int messageId = R.string.key_service_confirm_restart;
    // Offline servers get a notice instead of the dialog.
    if (this.activity.server.isOnline())
    {
      if (actionType == KeyServiceActivity.TYPE_SERVICE_START)
        messageId = R.string.key_service_confirm_start;
      else if (actionType == KeyServiceActivity.TYPE_SERVICE_STOP)
        messageId = R.string.key_service_confirm_stop;
      new AlertDialog.Builder(this.activity).setTitle(R.string.common_hint_title).setMessage(messageId).setPositiveButton(R.string.alert_dialog_ok, new KeyServiceActivity$KeyServicesAdapter$ActionConfirmListener(this, service, position, actionType)).setNegativeButton(R.string.btn_cancel_str, new KeyServiceActivity$KeyServicesAdapter$ActionCancelListener(this)).show();
      return;
    }
    Crouton.makeText(this.activity, R.string.server_is_offline, Style.CONFIRM).show();
  }

  final void executeService(ServerService service, int position, int actionType)
  {
    // Must be set before the task starts, because HandleServiceTask reads the type back from the
    // service.
    service.setLastReStartType(actionType);
    new KeyServiceActivity$KeyServicesAdapter$HandleServiceTask(this, this.activity, true, service, position).executeParallelly(new Void[0]);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    KeyServiceActivity$KeyServicesAdapter$ViewHolder holder;
    // Inflates only for a new row. Reused rows keep their holder in the tag.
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
}
