// Stand-in for the umeng update agent (com.umeng.update.UmengUpdateAgent). There is no update service here: the
// check compares the installed version code with the release set by setLatestVersion (none unless a test sets
// one), and answers on the main thread like a network check would.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.umeng.common.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static boolean sOnlyWifi = true;
	private static boolean sAutoPopup = true;
	private static UmengUpdateListener sListener;
	private static UmengDownloadListener sDownloadListener;
	private static UmengDialogButtonListener sDialogListener;
	private static UpdateResponse sLatest;

	/** The newest release the stand-in service knows of; null (the default) means none is published. */
	public static void setLatestVersion(UpdateResponse latest) {
		sLatest = latest;
	}

	/** Background check: honours the wifi-only setting. */
	public static void update(Context context) {
		check(context, sOnlyWifi);
	}

	/** Check asked for by the user: runs on any network. */
	public static void forceUpdate(Context context) {
		check(context, false);
	}

	private static void check(final Context context, boolean onlyWifi) {
		final int status;
		final UpdateResponse response;
		if (onlyWifi && !onWifi(context)) {
			status = UpdateStatus.NoneWifi;
			response = null;
		} else if (sLatest != null && sLatest.versionCode > installedVersionCode(context)) {
			status = UpdateStatus.Yes;
			response = sLatest;
		} else {
			status = UpdateStatus.No;
			response = null;
		}
		Log.d(TAG, "update check: " + status);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(status, response);
				}
				if (sAutoPopup && status == UpdateStatus.Yes) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static int installedVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void showUpdateDialog(Context context, final UpdateResponse response) {
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (sDialogListener != null) {
					sDialogListener.onClick(which);
				}
				if (which == DialogInterface.BUTTON_POSITIVE && sDownloadListener != null) {
					sDownloadListener.onDownloadStart(response.path);
				}
			}
		};
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", onClick)
				.setNegativeButton("以后再说", onClick)
				.show();
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		sDialogListener = listener;
	}
}
