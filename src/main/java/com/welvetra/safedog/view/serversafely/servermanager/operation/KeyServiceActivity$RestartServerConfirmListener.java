/*
 * Click listener for the confirm button of the restart-server prompt, holding the
 * KeyServiceActivity it calls back into when clicked.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.content.DialogInterface;

class KeyServiceActivity$RestartServerConfirmListener
  implements DialogInterface.OnClickListener
{
  /**
   * Set once in the constructor; the listener has no other state.
   */
  final KeyServiceActivity activity;

  KeyServiceActivity$RestartServerConfirmListener(KeyServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Confirming goes through sensitive verification with action code 4 instead of restarting
    // directly.
    this.activity.verifySensitive(KeyServiceActivity.ACTIONCODE_RESTART_SERVER);
  }
}
