/*
 * Decides whether the user may open a single-server screen. checkServerCount loads the package
 * info off the UI thread, compares the added server count with the allowed count, and reports back
 * through CheckServerCountCallbak. The static dialog helpers tell the user when the limit is
 * exceeded and can close the calling screen.
 */
package com.welvetra.safedog.view.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.base.commons.App;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.ServerPkgInfo;

/**
 * 服务器数量权限检查：已添加的服务器不超过套餐允许的数量时，才能使用单台服务器的功能页
 */
public class AuthorityCheck {

	/**
	 * This is created on the first getInstance call. The getter is synchronized, so concurrent
	 * first calls cannot build two instances.
	 */
	private static AuthorityCheck sInstance;

	public static synchronized AuthorityCheck getInstance() {
		if (sInstance == null) {
			sInstance = new AuthorityCheck();
		}
		return sInstance;
	}

	/**
	 * 读取用户套餐后在UI线程回调：服务器数量未超出套餐时 positiveResponse，超出或没有读到套餐（空回应）时
	 * negativeResponse；请求出错（错误码）时只提示错误，不回调。
	 *
	 * @param path 要进入的功能页的请求路径（各功能页共用同一个服务器数量限制）
	 */
	public void checkServerCount(String path, final CheckServerCountCallbak callback) {
		new SimpleAsyncTask<Void, Void, ServerPkgInfo>(App.getApplication()) {
			@Override
			protected ServerPkgInfo onLoad(Void... params) {
				return ServerPkgInfo.loadPkgInfo();
			}

			@Override
			protected void onUI(ServerPkgInfo info) {
				// Equal counts pass. For example, 5 added with 5 allowed is positive, while 6 with
				// 5 is negative. A null info also takes the negative branch.
				if (info != null && info.getCntServerCount() <= info.getServerCount()) {
					callback.positiveResponse();
				} else {
					callback.negativeResponse();
				}
			}

			@Override
			protected void onHandleError(String errorCode) {
				// The raw error code is turned into a display message before the base handling
				// shows it.
				super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
			}
		}.executeParallelly();
	}

	public static void showServerCountLimitedDlg(Activity activity) {
		// With this overload, the screen stays open after the dialog closes.
		showServerCountLimitedDlg(activity, false);
	}

	/**
	 * @param finishOnClose 关闭提示时一并关闭该页面（该页面没有可显示的内容）
	 */
	public static void showServerCountLimitedDlg(final Activity activity, final boolean finishOnClose) {
		// The button has no listener of its own, so clicking it simply dismisses the dialog. The
		// dismiss listener runs for every way of closing, including the back key.
		new AlertDialog.Builder(activity).setTitle(R.string.server_count_limited_title)
				.setMessage(R.string.server_count_limited)
				.setPositiveButton(R.string.submit, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (finishOnClose) {
							activity.finish();
						}
					}
				}).show();
	}
}
