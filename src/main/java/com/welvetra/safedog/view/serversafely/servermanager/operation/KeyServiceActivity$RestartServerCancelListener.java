/*
 * Click listener for the cancel button of the restart-server prompt. It keeps the
 * KeyServiceActivity it was built with, but its click does nothing with it.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.DialogInterface;

class KeyServiceActivity$RestartServerCancelListener
  implements DialogInterface.OnClickListener
{
  final KeyServiceActivity activity;

  KeyServiceActivity$RestartServerCancelListener(KeyServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Cancel only closes the dialog. No verification or restart starts.
    dialog.cancel();
  }
}
