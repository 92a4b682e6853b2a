/*
 * Shows one server's dashboard page and routes its tiles and buttons to per-server feature
 * screens. The Server passed in the launching intent under "Server" fills the header.
 * LoadPanelTask then fetches a ServerPanel by id, and showPanel fills in protection days, health
 * score, badges and the has* flags that later clicks consult. Most tiles first ask
 * AuthorityCheck.checkServerCount for their page path and open their screen only on a positive
 * response. Restart and remote desktop are gated as sensitive actions. startVerification records
 * pendingActionCode and runs CheckVerificationTask, which either performs the action or opens
 * VerifyForSensitiveActivity, and onActivityResult resumes the action from the code that screen
 * returns.
 */
package com.welvetra.safedog.view.serversafely.servermanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.SensitiveVerification;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.ServerPanel;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.VerifyForSensitiveActivity;
import com.welvetra.safedog.view.other.AuthorityCheck;
import com.welvetra.safedog.view.other.CheckServerCountCallbak;
import com.welvetra.safedog.view.serversafely.servermanager.detection.HealthyDetectionActivity;
import com.welvetra.safedog.view.serversafely.servermanager.monitor.AvalibilityMonitorActivity;
import com.welvetra.safedog.view.serversafely.servermanager.operation.KeyServiceActivity;
import com.welvetra.safedog.view.serversafely.servermanager.rdp.RemoteConnectionActivity;
import com.welvetra.safedog.view.serversafely.servermanager.safedogsetting.ServerSDSettingActivity;
import com.welvetra.safedog.view.serversafely.servermanager.safedogsetting.WebSDSettingActivity;
import com.welvetra.safedog.view.serversafely.servermanager.safedogsettinglinux.LinuxServerSDSettingActivity;

import org.json.JSONException;

public class ServerMainPageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These codes travel through CheckVerificationTask and VerifyForSensitiveActivity and come
	 * back in onActivityResult, so both must stay nonzero: 0 is the value both switches treat as
	 * "not verified".
	 */
	public static final int ACTIONCODE_RESTART_SERVER = 1001; //操作码 --重启服务器
	public static final int ACTIONCODE_REMOTE_CONNECT = 1002; //操作码 --远程桌面

	/**
	 * Static handle to the live page, assigned in onBaseCreate and reset to null in onDestroy.
	 */
	public static ServerMainPageActivity mServermainPageActivity;

	private ImageView serverIcon;
	private TextView localIpText;
	private TextView ipText;
	private TextView protDaysText;
	private TextView healthScoreText;
	private TextView healthScoreUnit;
	private TextView safeDogStatus;
	private TextView webDogStatus;
	private FrameLayout healthyDetectionLayout;
	private LinearLayout attackTrackLayout;
	private FrameLayout loginMonitorLayout;
	private FrameLayout serverDetailLayout;
	private FrameLayout monitorConfigLayout;
	private LinearLayout serverDogSettingLayout;
	private LinearLayout webDogSettingLayout;
	/**
	 * Static so the static nested task classes can read it without an outer instance; opening
	 * another instance of this page overwrites it for every instance.
	 */
	static Server server;
	/**
	 * Set by startVerification before the check runs, so the unverified branch of
	 * CheckVerificationTask can tell the verification screen which action to resume.
	 */
	int pendingActionCode;
	/**
	 * All four flags stay false until showPanel runs, so a tile clicked before the panel arrives
	 * shows the "not registered" or "not installed" toast.
	 */
	boolean hasResMonitor = false;
	boolean hasUsableMonitor = false;
	boolean hasSafeDog=false;
	boolean hasWebDog=false;
	public int mNewScore = 0;//分数变化的标记--单次修改后新的分数值
	public boolean mScoreChanged = false; //分数变化的标记--用兹判断有没有修改过
	public static boolean mIsLoginMonitor = false;//--用于登录监控的判定 
	/**
	 * Request code used for the verification screen; onActivityResult ignores results carrying any
	 * other code.
	 */
	int requestCode = 1;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_server_main_page);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bkg_02));

		// initViews and onAfterCreate both dereference server, so it must be set here. The
		// launching intent is required to carry a Server under "Server".
		server = (Server) getIntent().getSerializableExtra("Server");
		mServermainPageActivity = this;
	}

	@Override
	protected void initViews() {
		serverIcon = (ImageView) findViewById(R.id.server_icon);
		// Icon resource is picked from the OS type and the online state together, so an offline
		// server gets a different icon from an online one of the same OS.
		int id = Server.handleServerIcon(server.getOsType(), server.isOnline());
		serverIcon.setImageResource(id);
		localIpText = (TextView) findViewById(R.id.server_local_ip);
		localIpText.setText(server.getServerLocalIp());
		ipText = (TextView) findViewById(R.id.server_ip);
		ipText.setText(server.getServerIp());
		protDaysText = (TextView) findViewById(R.id.prot_days);
		healthScoreText = (TextView) findViewById(R.id.healthscore_text);
		healthScoreUnit = (TextView) findViewById(R.id.healthscore_type);
		safeDogStatus = (TextView) findViewById(R.id.safedog_statustext);
		webDogStatus = (TextView) findViewById(R.id.webdog_statustext);
		healthyDetectionLayout = (FrameLayout) findViewById(R.id.healthy_detection_layout);
		attackTrackLayout = (LinearLayout) findViewById(R.id.attack_track_layout);
		loginMonitorLayout = (FrameLayout) findViewById(R.id.login_monitor_layout);
		serverDetailLayout = (FrameLayout) findViewById(R.id.server_detail_layout);
		monitorConfigLayout = (FrameLayout) findViewById(R.id.monitor_config_layout);
		serverDogSettingLayout = (LinearLayout) findViewById(R.id.serverdog_setting_layout);
		webDogSettingLayout = (LinearLayout) findViewById(R.id.webdog_setting_layout);

		// Every clickable tile and the three action buttons share this activity as listener and
		// are told apart by id in onClick.
		healthyDetectionLayout.setOnClickListener(this);
		attackTrackLayout.setOnClickListener(this);
		loginMonitorLayout.setOnClickListener(this);
		serverDetailLayout.setOnClickListener(this);
		monitorConfigLayout.setOnClickListener(this);
		serverDogSettingLayout.setOnClickListener(this);
		webDogSettingLayout.setOnClickListener(this);

		findViewById(R.id.restart_server_btn).setOnClickListener(this);
		findViewById(R.id.key_service_btn).setOnClickListener(this);
		findViewById(R.id.remote_connect_btn).setOnClickListener(this);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);

		// Runs after the views exist because showPanel writes into the fields initViews assigned.
		loadPanel(server.getServerId());
	}

	@Override
	protected void onResume() {
		super.onResume();

		String newScore = String.valueOf(mNewScore);
		// The flag is cleared here once the new score has been shown, so the text changes only
		// once per update, without reloading the panel.
		if (mScoreChanged) {
			healthScoreText.setText(newScore);
			mScoreChanged = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mServermainPageActivity != null) {
			mServermainPageActivity = null;
		}
	}

	private void loadPanel(int serverId) {
		// The id handed to the task is read from the static server. The docPanelList view is
		// passed to LoadAsyncTask as its content view.
		new LoadPanelTask(this, this, findViewById(R.id.docPanelList)).postExecute(new Integer[]{server.getServerId()});
	}

	private void showPanel(ServerPanel panel) {

		// 保护天数
		if (!TextUtils.isEmpty(String.valueOf(panel.getProtDays()))) {
			Spannable ss = new SpannableString(getString(R.string.prot_days_text) + String.valueOf(panel.getProtDays()) + getString(R.string.days));
			// The colour and size spans start at the end of the label and run to ss.length(), so
			// only the day count and unit are styled. For example, a 5-char label, "120" and a
			// 1-char unit give spans over 5..9.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1378bc")), getString(R.string.prot_days_text).length(), ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 22dp converted to pixels for the current screen, e.g. 66 px at a density of 3.0.
			int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
			ss.setSpan(new AbsoluteSizeSpan(txtSize), getString(R.string.prot_days_text).length(), ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			protDaysText.setText(ss);
		}
		// 服务器分数
		if (-1 == panel.getHealthScore()) {
			healthScoreText.setText(getString(R.string.in_detection_task));
			healthScoreUnit.setVisibility(View.GONE);
		} else {
			healthScoreText.setText(String.valueOf(panel.getHealthScore()));
			healthScoreUnit.setVisibility(View.VISIBLE);
		}
		// 登录监控
		if (-1 == panel.getLoginMonitorState()) {
			// A login monitor state of -1 shows the "new" marker on the login monitor tile; any
			// other value hides it.
			findViewById(R.id.server_main_loginmonitor_new).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.server_main_loginmonitor_new).setVisibility(View.GONE);
		}
		// 主机资源监控
		findViewById(R.id.server_main_resmonitor_count).setVisibility(View.GONE);
		if (null != panel.getExptResMonitors()) {
			int count = panel.getExptResMonitors().size();
			if (count > 0) {
				((TextView) findViewById(R.id.server_main_resmonitor_count)).setText(String.valueOf(count));
				findViewById(R.id.server_main_resmonitor_count).setVisibility(View.VISIBLE);
			}
		}
		// 可用性监控
		findViewById(R.id.server_main_usablemonitor_count).setVisibility(View.GONE);
		if (null != panel.getExptUsableMonitors()) {
			int count = panel.getExptUsableMonitors().size();
			if (count > 0) {
				((TextView) findViewById(R.id.server_main_usablemonitor_count)).setText(String.valueOf(count));
				findViewById(R.id.server_main_usablemonitor_count).setVisibility(View.VISIBLE);
			}
		}

		// 服务器狗状态
		if (panel.getSafeDogFlag() == 0) {
			Drawable drawable = getResources().getDrawable(R.drawable.ic_safedog_uninstalled);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			safeDogStatus.setCompoundDrawables(drawable, null, null, null);
			hasSafeDog=false;
		}else {
			hasSafeDog=true;
		}
		// 网站狗状态
		if (panel.getWebDogFlag() == 0) {
			Drawable drawable = getResources().getDrawable(R.drawable.ic_webdog_uninstalled);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			webDogStatus.setCompoundDrawables(drawable, null, null, null);
			hasWebDog=false;
		}else {
			hasWebDog=true;
		}
		// 是否登录监控
		mIsLoginMonitor = panel.isLoginMonitor();
		// 主机资源监控
		if (panel.isResMonitor()) {
			hasResMonitor = true;
		}
		// 可用性监控
		if (panel.isUsableMonitor()) {
			hasUsableMonitor = true;
		}
	}


	@Override
	public void onClick(View v) {
		// Feature tiles pass their page path to checkServerCount. positiveResponse opens the
		// screen, and negativeResponse shows the server-count limit dialog.
		switch (v.getId()) {
		case R.id.restart_server_btn: //重启远程主机
			// The confirmation dialog, and so verification, is offered only when the server is
			// online; offline servers just get a toast.
			if (server.isOnline()) confirmRestart(); else ToastHelper.toast(this, R.string.server_offline);
			break;
		case R.id.key_service_btn: // 关键服务
			Intent keyServiceIntent = new Intent(this, KeyServiceActivity.class);
			keyServiceIntent.putExtra("Server", server);
			startActivity(keyServiceIntent);
			break;
		case R.id.remote_connect_btn: //远程桌面
			// Remote desktop skips the confirmation dialog and goes straight to the
			// sensitive-action check.
			startVerification(ACTIONCODE_REMOTE_CONNECT);
			break;

		case R.id.healthy_detection_layout: // 健康检测页
			Intent healthyIntent = new Intent(this, HealthyDetectionActivity.class);
			healthyIntent.putExtra("Server", server);
			startActivity(healthyIntent);
			break;

		case R.id.attack_track_layout:// 安全报告
			AuthorityCheck.getInstance().checkServerCount("/cserverCenter/stats_attack_track.html", new CheckServerCountCallbak() {
				@Override
				public void positiveResponse() {
					Intent attackIntent = new Intent(ServerMainPageActivity.this, com.welvetra.safedog.view.security.SecurityReportActivity.class);
					attackIntent.putExtra("Server", server);
					startActivity(attackIntent);
				}
				@Override
				public void negativeResponse() {
					AuthorityCheck.showServerCountLimitedDlg(ServerMainPageActivity.this);
				}
			});
			break;

		case R.id.login_monitor_layout:// 登录监控页
			AuthorityCheck.getInstance().checkServerCount("/cserverCenter/login_monitor.html", new CheckServerCountCallbak() {
				@Override
				public void positiveResponse() {
					// With login monitoring off, the settings screen opens; with it on, the
					// monitor screen opens.
					if (!mIsLoginMonitor) {
						Intent loginMonitorSimpleIntent = new Intent(ServerMainPageActivity.this, com.welvetra.safedog.view.serversafely.servermanager.LoginMonitorSettingsActivity.class);
						loginMonitorSimpleIntent.putExtra("Server", server);
						startActivity(loginMonitorSimpleIntent);
					} else {
						Intent loginMonitorIntent = new Intent(ServerMainPageActivity.this, com.welvetra.safedog.view.serversafely.servermanager.LoginMonitorActivity.class);
						loginMonitorIntent.putExtra("Server", server);
						startActivity(loginMonitorIntent);
					}
				}
				@Override
				public void negativeResponse() {
					AuthorityCheck.showServerCountLimitedDlg(ServerMainPageActivity.this);
				}
			});
			break;

		case R.id.server_detail_layout:// 资源监控
			AuthorityCheck.getInstance().checkServerCount("/cserverCenter/server_detail_state_info.html", new CheckServerCountCallbak() {
				@Override
				public void positiveResponse() {
					if (!hasResMonitor) {
						// A duration of 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(ServerMainPageActivity.this, getString(R.string.no_reg_service), 0).show();
					}else {
						Intent monitorIntent = new Intent(ServerMainPageActivity.this, com.welvetra.safedog.view.serversafely.servermanager.res.ResMonitorActivity.class);
						monitorIntent.putExtra("Server", server);
						startActivity(monitorIntent);
					}
				}
				@Override
				public void negativeResponse() {
					AuthorityCheck.showServerCountLimitedDlg(ServerMainPageActivity.this);
				}
			});
			break;

		case R.id.monitor_config_layout:// 可用性监控
			AuthorityCheck.getInstance().checkServerCount("/cmonitor/server_monitor_config.html", new CheckServerCountCallbak() {
				@Override
				public void positiveResponse() {
					if (!hasUsableMonitor) {
						Toast.makeText(ServerMainPageActivity.this, getString(R.string.no_reg_service), 0).show();
					}else {
						Intent monitorIntent = new Intent(ServerMainPageActivity.this, AvalibilityMonitorActivity.class);
						monitorIntent.putExtra("Server", server);
						startActivity(monitorIntent);
					}
				}
				@Override
				public void negativeResponse() {
					AuthorityCheck.showServerCountLimitedDlg(ServerMainPageActivity.this);
				}
			});
			break;

		case R.id.serverdog_setting_layout: //服务器狗设置
			AuthorityCheck.getInstance().checkServerCount("/cserverCenter/serverdog_setting.html", new CheckServerCountCallbak() {
				@Override
				public void positiveResponse() {
					if (hasSafeDog) {
						Intent settingIntent = new Intent();
						// Windows servers open the Windows settings screen; every other OS opens
						// the Linux one.
						if (server.isWindowsOS()) {
							settingIntent.setClass(ServerMainPageActivity.this, ServerSDSettingActivity.class);
						} else {
							settingIntent.setClass(ServerMainPageActivity.this, LinuxServerSDSettingActivity.class);
						}
						settingIntent.putExtra("Server", server);
						startActivity(settingIntent);
					}else {
						Toast.makeText(ServerMainPageActivity.this, getString(R.string.no_install_serverdog), Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void negativeResponse() {
					AuthorityCheck.showServerCountLimitedDlg(ServerMainPageActivity.this);
				}
			});
			break;
		case R.id.webdog_setting_layout://网站狗设置
			// This is the last case, so control leaves the switch after it; other ids do nothing.
			AuthorityCheck.getInstance().checkServerCount("/cserverCenter/websitdog_setting.html", new CheckServerCountCallbak() {
				@Override
				public void positiveResponse() {
					if (hasWebDog) {
						Intent settingIntent = new Intent(ServerMainPageActivity.this, WebSDSettingActivity.class);
						settingIntent.putExtra("Server", server);
						startActivity(settingIntent);
					}else {
						Toast.makeText(ServerMainPageActivity.this, getString(R.string.no_install_webdog), Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void negativeResponse() {
					AuthorityCheck.showServerCountLimitedDlg(ServerMainPageActivity.this);
				}
			});
		}
	}

	private void confirmRestart() {
		new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_subtitle_tip)
			.setMessage(R.string.restart_server_confirm)
			.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming does not restart at once; it first checks the sensitive-operation
					// token.
					startVerification(ACTIONCODE_RESTART_SERVER);
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
	}

	final void restartServer() {
		// The activity is passed both as owner and as ILoading. The task has interactive set to
		// true.
		new RestartServerTask(this, this, true).execute(new Integer[]{server.getServerId()});
	}

	/**
	 * Takes the server id as its only parameter, passes the Boolean from Server.restartServer from
	 * onLoad to onUI, and shows a success or failure toast.
	 */
	static class RestartServerTask extends SimpleAsyncTask {

		private int serverId;

		final ServerMainPageActivity activity;

		public RestartServerTask(ServerMainPageActivity activity, ILoading loading, boolean interactive) {
			super(loading, interactive);
			this.activity = activity;
		}
		@Override
		protected Object onLoad(Object... params) throws JSONException {
			return restart((Integer[])params);
		}

		@Override
		protected void onUI(Object result) {
			showRestartResult((Boolean)result);
		}

		protected Boolean restart(Integer... params) throws JSONException {
			// Only the first parameter is used; restartServer always passes exactly one id.
			this.serverId = params[0];
			return Server.restartServer(serverId);
		}

		protected void showRestartResult(Boolean succ) {
			ToastHelper.toast(activity, succ ? R.string.restart_success : R.string.restart_failed);
		}

	};
	
	final void startVerification(int actionCode) {
		// Recorded before the task starts because the unverified branch reads
		// activity.pendingActionCode rather than the task parameter.
		pendingActionCode = actionCode;
		new CheckVerificationTask(this, this, true).execute(new Integer[]{actionCode});
	}


	/**
	 * Turns an action code into either the action itself or a trip to the verification screen.
	 */
	static class CheckVerificationTask extends SimpleAsyncTask {

		final ServerMainPageActivity activity;

		public CheckVerificationTask(ServerMainPageActivity activity, ILoading loading, boolean interactive) {
			super(loading, interactive);
			this.activity = activity;
		}
		@Override
		protected Object onLoad(Object... params) {
			return verify((Integer[])params);
		}
		@Override
		protected void onUI(Object result) {
			onVerifyResult((Integer)result);
		}

		protected Integer verify(Integer... params) {
			// 判断敏感操作Token是否存在或已过期
			return SensitiveVerification.CheckSensitiveVerified().state ? params[0] : Integer.valueOf(0);
		}

		protected void onVerifyResult(Integer action) {
			switch (action) {
			case ACTIONCODE_RESTART_SERVER:
				// On a valid token, restart runs immediately without going through the
				// verification screen.
				activity.restartServer();
				break;
			case ACTIONCODE_REMOTE_CONNECT:
				Intent intent = new Intent(activity, RemoteConnectionActivity.class);
				// Reads the static server, since this nested class has no outer instance.
				intent.putExtra("Server", server);
				activity.startActivity(intent);
				break;
			case 0://未验证
				Intent verify_intent = new Intent(activity, VerifyForSensitiveActivity.class);
				// The code returned by this screen under the same key drives onActivityResult. The
				// key extra is 10005 for restart and 10004 for any other pending action.
				verify_intent.putExtra("SensitiveActionCode", activity.pendingActionCode);
				verify_intent.putExtra("sensitive_key",
						activity.pendingActionCode == ACTIONCODE_RESTART_SERVER ? 10005
								: 10004
					);
				activity.startActivityForResult(verify_intent, activity.requestCode);
				break;
			// Any other code is ignored.
			default:
				break;
			}
		}
	}

	/**
	 * Loads the ServerPanel for the id in params[0] and hands it to showPanel. onRetry forwards to
	 * retryLoad.
	 */
	static class LoadPanelTask extends LoadAsyncTask {
		final ServerMainPageActivity activity;

		public LoadPanelTask(ServerMainPageActivity activity, Context context, View contentView) {
			super(context, contentView);
			this.activity = activity;
		}
		@Override
		protected Object onLoad(Object... params) {
			return fetchPanel((Integer[])params);
		}
		@Override
		protected void onUI(Object result) {
			onPanelLoaded((ServerPanel)result);
		}
		@Override
		protected void onRetry(View v, Object... params) {
			retryLoad(v, (Integer[])params);
		}

		protected ServerPanel fetchPanel(Integer... params) {
			return ServerPanel.loadServerPanelById(params[0]);
		}
		protected void onPanelLoaded(ServerPanel panel) {
			activity.showPanel(panel);
		}
		protected void retryLoad(View v, Integer... params) {
			//Don't do anything
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three conditions must hold. A cancelled screen, a null intent or a different request
		// code does nothing.
		if (this.requestCode == requestCode && resultCode == Activity.RESULT_OK && data != null) {
			// A missing extra reads as 0 and falls into the failure toast; codes other than the
			// two actions and 0 do nothing.
			int action = data.getIntExtra("SensitiveActionCode", 0);
			switch (action) {
			case ACTIONCODE_RESTART_SERVER:
				// Same dispatch as CheckVerificationTask.onVerifyResult, so after successful
				// verification the pending action runs without a second token check.
				restartServer();
				break;
			case ACTIONCODE_REMOTE_CONNECT:
				Intent intent = new Intent(ServerMainPageActivity.this, RemoteConnectionActivity.class);
				intent.putExtra("Server", server);
				startActivity(intent);
				break;
			case 0:// 验证失败后不操作，提示。
				Toast.makeText(this, getResources().getString(R.string.str_registerfail_tologin), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
