/*
 * Side menu of the home screen. It shows the user's name, balance, SMS count and coin count,
 * offers a daily sign-in, and sends menu taps to account security, the update check, feedback,
 * help, about and logout. Widgets are found once the host activity exists. loadUserInfo then fills
 * the counters in the background and keeps the result in mUserDetailInfo, which sign-in later
 * reuses to show the new coin total without a reload. The update check switches the shared
 * UmengUpdateAgent settings to manual mode, and onStop restores the automatic defaults.
 */
package com.welvetra.safedog.view.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.SPrefHelper;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.dao.UserDao;
import com.welvetra.safedog.domain.user.User;
import com.welvetra.safedog.domain.user.UserDetailInfo;
import com.welvetra.safedog.view.fb.ConversationActivity;
import com.welvetra.safedog.view.more.AboutUsActivity;
import com.welvetra.safedog.view.more.AccountSecurityActivity;
import com.welvetra.safedog.view.more.HelpActivity;
import com.welvetra.safedog.view.other.LoginActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 侧边栏-菜单视图
 */
public class MenuLeftFragment extends SherlockFragment implements
		View.OnClickListener {
	/**
	 * Clickable menu rows; onClick tells them apart by view id.
	 */
	private View mAreaSafe, mAreaUpdate, mAreaFeedback, mAreaAbout, mAreaHelp,
			mAreaLogout;
	private TextView mTvUsername, mTvBalance, mTvSMS, mTvCoin, mTvSignIn;
	private View mLoadingViewUpdate;

	/**
	 * Null until LoadUserInfoTask succeeds; SignInTask adds its awarded coins to this cached value
	 * instead of fetching it again.
	 */
	private UserDetailInfo mUserDetailInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Starts the library's automatic update check every time the view is created, using
		// whatever global settings are current at that moment.
		UmengUpdateAgent.update(getActivity());
		return inflater.inflate(R.layout.home_menu_left_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because initViews searches the
		// activity's view tree, which holds this fragment's layout only after the activity is
		// created.
		initViews();
	}

	public void loadUserInfo() {
		// The host activity is cast to HomeActivity and serves as the ILoading indicator for the
		// task.
		new LoadUserInfoTask((HomeActivity) getSherlockActivity(), true)
				.executeParallelly();
	}

	/**
	 * 加载用户信息
	 */
	private class LoadUserInfoTask extends
			SimpleAsyncTask<Void, Void, UserDetailInfo> {

		public LoadUserInfoTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected UserDetailInfo onLoad(Void... params) throws Exception {
			// Runs in the background step; the field is written here so that a later sign-in
			// result can add to the cached coin count.
			mUserDetailInfo = UserDetailInfo.loadUserInfo();
			return mUserDetailInfo;
		}

		@Override
		protected void onUI(UserDetailInfo userDetailInfo) {
			// Both checks are needed: a null result leaves the labels unchanged, and a detached
			// fragment has no activity for getString.
			if (userDetailInfo != null && isAdded()) {
				mTvBalance.setText(String.format(
						getString(R.string.home_person_balance),
						userDetailInfo.getAccountBalance()));
				mTvSMS.setText(String.format(
						getString(R.string.home_person_sms),
						userDetailInfo.getMsgCount()));
				mTvCoin.setText(String.format(
						getString(R.string.home_person_coin),
						userDetailInfo.getSafecoinCount()));
				// The sign-in entry stays hidden once the loaded info says today's sign-in is
				// done.
				mTvSignIn.setVisibility(userDetailInfo.isSign() ? View.GONE
						: View.VISIBLE);
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			// Turns the server error code into a readable message before the base class reports
			// it.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}

	/**
	 * Daily sign-in; the Integer from UserDao.signIn is used as the number of coins awarded.
	 */
	public class SignInTask extends SimpleAsyncTask<Void, Void, Integer> {

		public SignInTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Integer onLoad(Void... params) throws Exception {
			return UserDao.signIn();
		}

		@Override
		protected void onUI(Integer result) {
			// As in LoadUserInfoTask: a reply after the fragment is detached finds no activity
			// for getString and the home info reload, so it is dropped.
			if (!isAdded()) {
				return;
			}
			// The sign-in entry is hidden whatever the result, so it can't be tapped again from
			// this screen.
			mTvSignIn.setVisibility(View.GONE);
			// A positive result with cached info updates the coin label locally; for example, 20
			// cached coins and a result of 5 show 25. A zero or negative result, or no cached
			// info, shows the home_signin_yet toast and reloads the info from the server.
			if (result > 0 && mUserDetailInfo != null) {
				ToastHelper.toast(String.format(
						getString(R.string.home_signin_success), result));
				mTvCoin.setText(String.format(
						getString(R.string.home_person_coin),
						mUserDetailInfo.getSafecoinCount() + result));
			} else {
				ToastHelper.toast(R.string.home_signin_yet);
				loadUserInfo();
			}

			((HomeActivity) getActivity()).loadHomeInfo();// 签到赠送了安全币,需更新防护卫士信息
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}

	private void initViews() {
		// Every widget is found through getActivity(), so these ids must be unique across the
		// whole activity layout.
		mTvUsername = (TextView) getActivity().findViewById(
				R.id.tv_person_name);
		mTvBalance = (TextView) getActivity().findViewById(
				R.id.tv_person_balance);
		mTvSMS = (TextView) getActivity().findViewById(R.id.tv_person_sms);
		mTvCoin = (TextView) getActivity().findViewById(R.id.tv_person_coin);

		mAreaSafe = getActivity().findViewById(R.id.tv_more_safe);
		mAreaUpdate = getActivity().findViewById(R.id.tv_more_update);
		mLoadingViewUpdate = getActivity().findViewById(R.id.loading_view_update);
		mAreaFeedback = getActivity().findViewById(R.id.tv_more_feedback);
		mAreaAbout = getActivity().findViewById(R.id.tv_more_about);
		mAreaHelp = getActivity().findViewById(R.id.tv_more_help);
		mAreaLogout = getActivity().findViewById(R.id.tv_more_logout);
		mTvSignIn = (TextView) getActivity().findViewById(R.id.tv_person_signin);

		mAreaSafe.setOnClickListener(this);
		mAreaUpdate.setOnClickListener(this);
		mAreaFeedback.setOnClickListener(this);
		mAreaAbout.setOnClickListener(this);
		mAreaHelp.setOnClickListener(this);
		mAreaLogout.setOnClickListener(this);
		mTvSignIn.setOnClickListener(this);

		// Without a user object, the name saved under "UserName" in the SPref_User preferences is
		// shown instead.
		User user = UserDao.getUser();
		if (user != null) {
			mTvUsername.setText(user.getUserInfo().userName);
		} else {
			mTvUsername.setText(new SPrefHelper(getActivity(), "SPref_User").getString("UserName"));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_person_signin:
			signIn();
			break;
		case R.id.tv_more_safe:
			startActivity(new Intent(getActivity(),
					AccountSecurityActivity.class));
			break;
		case R.id.tv_more_update:
			checkUpdate();
			break;
		case R.id.tv_more_feedback:
			go2Feedback();
			break;
		case R.id.tv_more_help:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			break;
		case R.id.tv_more_about:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.tv_more_logout:
			confirmLogoutDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 每日签到
	 */
	protected void signIn() {
		new SignInTask((HomeActivity) getActivity(), true).executeParallelly();
	}

	/**
	 * 打开意见反馈页面
	 */
	private void go2Feedback() {
		startActivity(new Intent(getActivity(), ConversationActivity.class));
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// The spinner stays visible until the listener runs, and every status path hides it at the
		// end.
		mLoadingViewUpdate.setVisibility(View.VISIBLE);
		// Auto popup is turned off so that the listener below decides what to show; onStop turns
		// it back on.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Only status 0 opens the library's update dialog; an unknown status just hides
				// the spinner.
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(getActivity(),
							updateInfo);
					break;
				case 1: // has no update
					ToastHelper.toast(getActivity(), R.string.tip_check_update_none);
					break;
				case 2: // none wifi
					ToastHelper.toast(getActivity(), R.string.tip_wifi_none);
					break;
				case 3: // time out
					ToastHelper.toast(getActivity(), R.string.tip_timeout);
					break;
				default:
					break;
				}
				mLoadingViewUpdate.setVisibility(View.GONE);
			}
		});
		// Starts the check; its outcome arrives in the listener set above.
		UmengUpdateAgent.forceUpdate(getActivity());
	}

	private void logout() {
		// Turns off auto-login and blanks a stored credential in SPref_User. It then opens the
		// login screen and finishes the host, so Back does not lead to the logged-in home screen.
		SPrefHelper sp =new SPrefHelper(getActivity(), "SPref_User");
		sp.put("IsAutoLogin",false);
		sp.put("Passw``ord", "");
		startActivity(new Intent(getActivity(), LoginActivity.class));
		getActivity().finish();
	}

	/**
	 * Logout runs only after the user confirms; the negative button just cancels the dialog.
	 */
	private void confirmLogoutDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.logout)
				.setMessage(R.string.confirm_logout)
				.setPositiveButton(R.string.action_sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								logout();
							}
						})
				.setNegativeButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	@Override
	public void onStop() {
		// The update agent's settings are static and app-wide, and checkUpdate changed them. They
		// are restored here, and the listeners are cleared so the agent stops holding this
		// fragment's callback.
		super.onStop();
		/** 恢复自动检查更新的默认设置 */
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
	}
}
