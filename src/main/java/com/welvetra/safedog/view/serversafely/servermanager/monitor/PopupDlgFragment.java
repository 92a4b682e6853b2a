/*
 * Builds a single-choice dialog from the names, current index and top offset stored in its
 * arguments, and pins it to the top of the window at that offset. Tapping an item reports its
 * index to the callback and dismisses the dialog.
 */
package com.welvetra.safedog.view.serversafely.servermanager.monitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 监控项选择弹出框：列出一类监控的全部配置，选中项回调给Callback。
 */
public class PopupDlgFragment extends DialogFragment {

	/**
	 * 选中某一项时通知宿主
	 */
	public interface Callback {
		void onNotifyChange(int position);
	}

	/**
	 * The callback is not kept in the arguments, so a recreated fragment has none until
	 * setCallback is called again. That is why the click handler checks for null.
	 */
	private Callback mCallback;

	/**
	 * @param curIndex 当前选中项
	 * @param yOffset 弹出框距顶部的偏移(px)
	 * @param items 各项名称
	 */
	public static PopupDlgFragment newInstance(int curIndex, int yOffset, String[] items) {
		// The values go into the arguments Bundle rather than into fields so they survive the
		// fragment being recreated.
		PopupDlgFragment fragment = new PopupDlgFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("CurIndex", curIndex);
		bundle.putInt("YOffset", yOffset);
		bundle.putStringArray("Items", items);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new AlertDialog.Builder(getActivity()).setSingleChoiceItems(getArguments().getStringArray("Items"),
				getArguments().getInt("CurIndex"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCallback != null)
							mCallback.onNotifyChange(which);
						dismiss();
					}
				}).create();
		// Gravity TOP makes params.y count from the top edge, so a yOffset of 100 places the
		// dialog 100 px below it.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		params.y = getArguments().getInt("YOffset");
		dialog.getWindow().setAttributes(params);
		return dialog;
	}
}
