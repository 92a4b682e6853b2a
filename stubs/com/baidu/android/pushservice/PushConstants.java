// Stand-in for the push SDK's constants: the one login type the app starts the push service with.
package com.baidu.android.pushservice;

public class PushConstants {
	/** Binds with the application's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;
}
