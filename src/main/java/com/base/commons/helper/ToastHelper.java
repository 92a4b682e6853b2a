/*
 * Shows short toasts; the overloads without a Context use App's static instance, which is null
 * until App.onCreate has run.
 */
package com.base.commons.helper;

import android.content.Context;
import android.widget.Toast;

import com.base.commons.App;

/**
 * 短时Toast；不带Context的用Application
 */
public class ToastHelper {

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(int resId) {
		toast(App.getApplication(), resId);
	}

	public static void toast(String msg) {
		toast(App.getApplication(), msg);
	}
}
