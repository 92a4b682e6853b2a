/*
 * Registered by NetStateManager.init for connectivity broadcasts; each one makes the manager
 * re-read the state and notify on change.
 */
package com.base.commons.connect.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetStateReceiver extends BroadcastReceiver {
	@Override  
	public void onReceive(final Context context, final Intent intent) {  
		NetStateManager.getInstance().getCurNetState(context);
	}  
}
