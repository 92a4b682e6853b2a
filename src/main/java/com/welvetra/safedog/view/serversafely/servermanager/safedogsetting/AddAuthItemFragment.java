/*
 * A dialog with a single text field that adds one entry to a remote list of the SafeDogSettingInfo
 * passed in its arguments. A remote type of 0 selects the IP/domain list and the IP title and
 * hint; any other value selects the computer-name list. A positive click validates the input. To
 * keep the dialog open on bad input, reflection sets the dialog's mShowing flag to false, which
 * makes Dialog's dismissal return early. The cancel paths set the flag back to true before
 * dismissing.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.base.commonsui.widget.dialog.SimpleDialogFragment;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SafeDogSettingInfo;

import java.lang.reflect.Field;
import java.util.List;

public class AddAuthItemFragment extends SimpleDialogFragment {

	private static final String SAFE_DOG_SETTING_INFO = "SafeDogSettingInfo";

	public static AddAuthItemFragment newInstance(SafeDogSettingInfo safeDogSettingInfo) {
		AddAuthItemFragment fragment = new AddAuthItemFragment();
		Bundle args = new Bundle();
		args.putSerializable(SAFE_DOG_SETTING_INFO, safeDogSettingInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final SafeDogSettingInfo safeDogSettingInfo = (SafeDogSettingInfo) getArguments().getSerializable(SAFE_DOG_SETTING_INFO);
		// Type 0 means IP authorisation; every other value is treated as name authorisation.
		final boolean ipAuth = 0 == safeDogSettingInfo.getSremoteType();
		final EditText editText = new EditText(getActivity());
		editText.setHint(ipAuth ? R.string.safedog_setting_auth_ip : R.string.safedog_setting_auth_name);

		return new AlertDialog.Builder(getActivity()).setTitle(ipAuth ? R.string.safedog_setting_auth_ip : R.string.safedog_setting_auth_name).setView(editText)
				.setPositiveButton(R.string.action_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String input = editText.getText().toString().trim();
						List<String> remotes = ipAuth ? safeDogSettingInfo.getSremoteIpdomain() : safeDogSettingInfo.getSremoteCptname();

						// True only when the input was non-empty, not already present, and has
						// been added. False keeps the dialog open with an error shown on the
						// field.
						boolean isShow = verifyInput(editText, input, remotes);
						setDialogShowOrDismiss(dialog, isShow);
					}

					private boolean verifyInput(EditText editTextIp, String ip, List<String> remotes) {
						if (!TextUtils.isEmpty(ip)) {
							for (String remote : remotes) {
								if (TextUtils.equals(remote, ip)) {
									editTextIp.setError(getString(R.string.error_content_equal));
									editTextIp.requestFocus();
									return false;
								}
							}
							// Appends directly to the list object returned by SafeDogSettingInfo.
							remotes.add(ip);
							return true;
						} else {
							// Input that is empty or only whitespace is refused and the dialog
							// stays open.
							editTextIp.setError(getString(R.string.error_field_required));
							return false;
						}
					}
				}).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A refused positive click may have left mShowing false; setting it true
						// first lets the dismissal actually close the dialog.
						setDialogShowOrDismiss(dialog, true);
						dismiss();
					}
				}).create();
	}

	/**
	 * Back or a tap outside cancels the dialog. Restores mShowing, which a refused positive click
	 * left false, so that the dialog closes.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		setDialogShowOrDismiss(dialog, true);
		dismiss();
	}

	/**
	 * 是否关闭对话框
	 * @param dialog
	 * @param isShow true 时允许按钮点击后关闭对话框，false 时保持对话框显示
	 */
	private void setDialogShowOrDismiss(DialogInterface dialog, boolean isShow) {
		try {
			// The dialog built here is an AlertDialog, and its superclass Dialog declares
			// mShowing, hence getSuperclass. If the field is not found, only a trace is printed
			// and the dialog closes after every click, whatever the validation result.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isShow);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
