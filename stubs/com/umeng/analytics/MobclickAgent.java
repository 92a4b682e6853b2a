// Stand-in for the umeng analytics agent (com.umeng.analytics.MobclickAgent): keeps page sessions locally
// and logs them; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.common.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static String sPage;
	private static long sPageStart;

	public static synchronized void onResume(Context context) {
		sPage = context.getClass().getName();
		sPageStart = System.currentTimeMillis();
		Log.d(TAG, "resume " + sPage);
	}

	public static synchronized void onPause(Context context) {
		if (context.getClass().getName().equals(sPage)) {
			Log.d(TAG, "pause " + sPage + " after " + (System.currentTimeMillis() - sPageStart) + " ms");
			sPage = null;
		}
	}

	/** Ends the open session before the process goes. */
	public static synchronized void onKillProcess(Context context) {
		if (sPage != null) {
			Log.d(TAG, "process ends in " + sPage);
			sPage = null;
		}
	}
}
