package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.view.View;

import com.welvetra.safedog.domain.server.ServerService;

class KeyServiceActivity$KeyServicesAdapter$ViewHolder$StartClickListener
  implements View.OnClickListener
{
  final KeyServiceActivity$KeyServicesAdapter$ViewHolder holder;
  private final ServerService service;
  private final int position;

  KeyServiceActivity$KeyServicesAdapter$ViewHolder$StartClickListener(KeyServiceActivity$KeyServicesAdapter$ViewHolder holder, ServerService service, int position)
  {
    this.holder = holder;
    this.service = service;
    this.position = position;
  }

  @Override
  public void onClick(View view)
  {
    // Start button. Passes action type 1 to the confirmation dialog.
    this.holder.adapter.confirmAction(this.service, this.position, KeyServiceActivity.TYPE_SERVICE_START);
  }
}
