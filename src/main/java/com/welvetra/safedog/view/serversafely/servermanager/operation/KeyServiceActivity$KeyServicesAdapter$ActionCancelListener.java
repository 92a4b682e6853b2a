package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.DialogInterface;

class KeyServiceActivity$KeyServicesAdapter$ActionCancelListener
  implements DialogInterface.OnClickListener
{
  final KeyServiceActivity$KeyServicesAdapter adapter;

  KeyServiceActivity$KeyServicesAdapter$ActionCancelListener(KeyServiceActivity$KeyServicesAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Cancel only closes the dialog. The row keeps its current state.
    dialog.cancel();
  }
}
