package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.DialogInterface;

import com.welvetra.safedog.domain.server.ServerService;

class KeyServiceActivity$KeyServicesAdapter$ActionConfirmListener
  implements DialogInterface.OnClickListener
{
  final KeyServiceActivity$KeyServicesAdapter adapter;
  private final ServerService service;
  private final int position;
  private final int actionType;

  KeyServiceActivity$KeyServicesAdapter$ActionConfirmListener(KeyServiceActivity$KeyServicesAdapter adapter, ServerService service, int position, int actionType)
  {
    this.adapter = adapter;
    this.service = service;
    this.position = position;
    this.actionType = actionType;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Confirming does not run the operation itself. It first goes through verifyService so that
    // sensitive verification applies.
    this.adapter.activity.verifyService(this.service, this.position, this.actionType);
  }
}
