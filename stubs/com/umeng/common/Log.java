// Stand-in for the umeng SDK's log switch (com.umeng.common.Log): the flag the other umeng stand-ins read.
package com.umeng.common;

public class Log {
	/** When true the umeng stand-ins write what they do to logcat. */
	public static boolean LOG = true;

	public static void d(String tag, String msg) {
		if (LOG) {
			android.util.Log.d(tag, msg);
		}
	}
}
