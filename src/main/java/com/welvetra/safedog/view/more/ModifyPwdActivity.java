/*
 * Lets a signed-in user change the password. onClick routes the modify button to modifyPswAction,
 * which checks the three trimmed fields in a fixed order, stops at the first failure, and marks
 * that field with an error and focuses it. Only when every check passes does modifyPsw start
 * ModifyPswTask with the old, new and confirm values. Its onLoad sends them to UserDao.modifyPsw,
 * and its onUI maps the returned code to a toast. On success the user is sent to LoginActivity and
 * this screen is finished, while the cancel button just finishes.
 */
package com.welvetra.safedog.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.dao.UserDao;
import com.welvetra.safedog.view.other.LoginActivity;

import java.util.regex.Pattern;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button mBtnModify;// 修改按钮
	private Button mBtnCancel;// 取消按钮
	private EditText mEdtPswOld;// 旧密码输入框
	private EditText mEdtPswNew;// 新密码输入框
	private EditText mEdtPswConfirm;// 新密码确认输入框

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modify_pwd_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		mBtnModify = (Button) findViewById(R.id.btn_modify);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mEdtPswOld = (EditText) findViewById(R.id.edt_psw_old);
		mEdtPswNew = (EditText) findViewById(R.id.edt_psw_new);
		mEdtPswConfirm = (EditText) findViewById(R.id.cet_psw_confirm);

		mBtnModify.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:
			modifyPswAction();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void modifyPswAction() {
		String pswOld = mEdtPswOld.getText().toString().trim();
		String pswNew = mEdtPswNew.getText().toString().trim();
		String pswConfirm = mEdtPswConfirm.getText().toString().trim();

		if (TextUtils.isEmpty(pswOld)) {
			mEdtPswOld.setError(getString(R.string.error_field_required));
			mEdtPswOld.requestFocus();
		} else if (TextUtils.isEmpty(pswNew)) {
			mEdtPswNew.setError(getString(R.string.error_field_required));
			mEdtPswNew.requestFocus();
		} else if (pswNew.length() < 6
				|| pswNew.length() > 20
				|| Pattern.matches("[0-9]+", pswNew)
				|| Pattern.matches("[a-zA-Z]+", pswNew)
				|| pswNew.contains(" ")) {
			// The new password is rejected when it is shorter than 6 or longer than 20 characters,
			// made only of digits, made only of ASCII letters, or contains a space; e.g. "123456"
			// and "abcdef" fail, "abc123" passes.
			mEdtPswNew.setError(getString(R.string.error_illegal_password));
			mEdtPswNew.requestFocus();
		} else if (TextUtils.isEmpty(pswConfirm)) {
			mEdtPswConfirm.setError(getString(R.string.error_field_required));
			mEdtPswConfirm.requestFocus();
		} else if (!TextUtils.equals(pswNew, pswConfirm)) {
			// Both values were trimmed before this comparison, so "abc123 " and "abc123" count as
			// equal.
			mEdtPswConfirm.setError(getString(R.string.error_psw_inconsistent));
			mEdtPswConfirm.requestFocus();
		} else {
			modifyPsw(pswOld, pswNew, pswConfirm);
		}

	}

	private void modifyPsw(String pswOld, String pswNew, String pswConfirm) {
		// The array order old, new, confirm must match the indexes that onLoad reads them back by.
		new ModifyPswTask(this, true).executeParallelly(new String[] { pswOld,
				pswNew, pswConfirm });
	}

	private class ModifyPswTask extends SimpleAsyncTask<String, Void, Integer> {
		public ModifyPswTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Integer onLoad(String... params) throws Exception {
			String pswOld = params[0];
			String pswNew = params[1];
			String pswConfirm = params[2];

			return UserDao.modifyPsw(pswOld, pswNew, pswConfirm);
		}

		@Override
		protected void onUI(Integer resultCode) {
			// Codes other than -1, 0 and 1 show nothing and leave the screen open.
			switch (resultCode) {
			case -1:
				ToastHelper.toast(ModifyPwdActivity.this.getBaseContext(),
						R.string.error_old_psw_inconsistent);
				break;
			case 0:
				ToastHelper.toast(ModifyPwdActivity.this.getBaseContext(),
						R.string.error_psw_illegality);
				break;
			case 1:
				ToastHelper.toast(ModifyPwdActivity.this.getBaseContext(),
						R.string.tip_modify_psw_success);
				// Success opens the login screen and finishes this one so it is not left on the
				// back stack.
				startActivity(new Intent(getContext(), LoginActivity.class));
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			// The string is treated as an error code and converted to a readable message before
			// the base task handles it.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}

}
