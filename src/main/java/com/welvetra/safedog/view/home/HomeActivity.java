/*
 * Runs the home dashboard: a sliding left menu, a pull-to-refresh layout and summary views filled
 * from a HomeInfo loaded by LoadHomeInfoTask. Every refresh path (pull, menu button, new intent,
 * or resume after five minutes) goes through refreshHome, which stamps the time, starts the load
 * and reloads the menu fragment's user data. The task stores its result in mHomeInfo, which the
 * click handlers read to decide where to go. While the screen is alive, a static field exposes it
 * to the push receiver and a service stays bound; onDestroy clears both.
 */
package com.welvetra.safedog.view.home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.base.common.AnalyticsModule.UmengFeedbackAgent;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseSlidingActivity;
import com.welvetra.safedog.domain.server.HomeInfo;
import com.welvetra.safedog.domain.server.SafeBroadcast;
import com.welvetra.safedog.domain.user.User;
import com.welvetra.safedog.service.SafeBroadcastService;
import com.welvetra.safedog.view.alert.AlertMsgActivity;
import com.welvetra.safedog.view.serversafely.list.ServerCloudCenterActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * 导航主页Activity
 * 
 */
public class HomeActivity extends BaseSlidingActivity implements PullToRefreshAttacher.OnRefreshListener {
	/**
	 * 5 * 60 * 1000 = 300000 ms, compared in onResume against the time of the last refresh.
	 */
	private static final int HOME_REFRESH_INTERVAL = 5 * 60 * 1000; // 主页刷新间隔时间5分钟

	/** The running home screen, or null when the app is not in front (read by the push receiver). */
	public static HomeActivity mHomeActivity;
	/** Set once the phone has been bound from the security binding screen. */
	public boolean mPhoneBinded;

	private ImageView mIvSafeLevel;
	private TextView mTvSafeLevel;
	private TextView mTvSafeMsg;
	private TextView mTvSafeDetail;
	private TextView mTvServerTotalAbnormal;
	private TextView mTvAlertTotal;
	private View mAreaDashboardSignIn;
	private TextView mTvSignIn;
	private FrameLayout mAreaBroadcastBg;
	private ImageView mIvBroadcastIcon;
	private TextView mTvBroadcastDesc;
	private LinearLayout mAreaBroadcastContainer;
	
	/**
	 * Null until a load finishes; a load that returns null also resets it, so the click handlers
	 * must check it.
	 */
	private HomeInfo mHomeInfo;
	private com.welvetra.safedog.ui.view.pull2refresh.abs.PullToRefreshAttacher mPullToRefreshAttacher;
	private MenuLeftFragment mMenuLeftFragment;
	/**
	 * Starts at 0, so the first onResume always refreshes, because the current time minus 0 is far
	 * beyond 300000.
	 */
	private long mLastHomeRefreshTime;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_activity);
		// Must follow setContentView, since the pull-to-refresh layout is looked up in it.
		initPullToRefresh();
	}
	
	private void initPullToRefresh() {
		// PullToRefresh相关
		mPullToRefreshAttacher = com.welvetra.safedog.ui.view.pull2refresh.abs.PullToRefreshAttacher.get(this);
		PullToRefreshLayout mPtrLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// This activity is the refresh listener, so a pull lands in onRefreshStarted.
		mPtrLayout.setPullToRefreshAttacher(mPullToRefreshAttacher, this);
	}
	
	// -----------------------------------------------------------------------------
	// PullToRefresh相关
	public com.welvetra.safedog.ui.view.pull2refresh.abs.PullToRefreshAttacher getPullToRefreshAttacher() {
		return mPullToRefreshAttacher;
	}
	
	@Override
	protected void initViews() {
		// Builds the menu fragment first, which refreshHome needs before any refresh can run.
		initSlidingMenus();//侧边栏
		initActionBar();
		
		mIvSafeLevel = (ImageView) findViewById(R.id.iv_home_pm25_level);
		mTvSafeLevel = (TextView) findViewById(R.id.tv_home_pm25_level);
		mTvSafeMsg = (TextView) findViewById(R.id.tv_home_pm25_msg);
		mTvSafeDetail = (TextView) findViewById(R.id.tv_home_pm25_detail);
		mTvServerTotalAbnormal = (TextView) findViewById(R.id.tv_home_server_total_abnormal);
		mTvAlertTotal = (TextView) findViewById(R.id.tv_home_alert_total);
		mAreaDashboardSignIn = findViewById(R.id.area_dashboard_signin);
		mTvSignIn = (TextView) findViewById(R.id.tv_home_signin);
		mAreaBroadcastBg = (FrameLayout) findViewById(R.id.area_safe_broadcast_bg);
		mAreaBroadcastContainer = (LinearLayout) findViewById(R.id.area_safe_broadcast_container);
		mIvBroadcastIcon = (ImageView) findViewById(R.id.iv_broadcast_level);
		mTvBroadcastDesc = (TextView) findViewById(R.id.tv_home_broadcast_desc);
	}
	
	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// Read by the push receiver to reach this screen; onDestroy sets it back to null.
		mHomeActivity = this;
		doBindService();
		// The bind's result reaches MyPushMessageReceiver.onBind, which uploads the ids through this screen.
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, getString(R.string.push_api_key));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With a refresh at time T, a resume at T + 200000 ms skips the reload and one at T +
		// 400000 ms runs it.
		if(System.currentTimeMillis() - mLastHomeRefreshTime > HOME_REFRESH_INTERVAL) {
			refreshHome();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent always reloads, whatever the elapsed time.
		refreshHome();
	}

	public void go2BroadcastLinkAction(View view) {
		// Acts only when a broadcast with a non-empty address was loaded; otherwise the tap does
		// nothing.
		if(mHomeInfo != null && mHomeInfo.getSafeBroadcast() != null) {
			if(!TextUtils.isEmpty(mHomeInfo.getSafeBroadcast().getUrl())) {
				Intent intent = new Intent(HomeActivity.this, BroadcastLinkActivity.class);
				// The key must match the one BroadcastLinkActivity reads.
				intent.putExtra("BroadcastLink", mHomeInfo.getSafeBroadcast().getUrl());
				startActivity(intent);
			}
		}
	}
	
	protected void loadHomeInfo() {
		// The activity is passed as the loading indicator, and true asks the task to show it.
		new LoadHomeInfoTask(this, true).executeParallelly();
	}
	
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.ic_home_logo);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	private void initSlidingMenus() {
		// 设置侧边栏
		setBehindContentView(R.layout.home_menu_frame);

		// 自定义属性
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// 设置侧边栏内容
		FragmentManager fm = getSupportFragmentManager();
		// Kept so sign-in taps and refreshHome can reach the menu.
		mMenuLeftFragment = new MenuLeftFragment();
		fm.beginTransaction()
				.replace(R.id.menu_frame, mMenuLeftFragment).commit();
	}

	/**
	 * 去服务器管理界面
	 * 
	 * @param view
	 */
	public void go2ServerAction(View view) {
		startActivity(new Intent(this, ServerCloudCenterActivity.class));
	}

	/**
	 * 去告警详情界面
	 * 
	 * @param view
	 */
	public void go2AlertAction(View view) {
		startActivity(new Intent(this, AlertMsgActivity.class));
	}

	/**
	 * Signing in is handled by the menu fragment; before that fragment exists, the tap is ignored.
	 */
	public void signInAction(View view) {
		if (mMenuLeftFragment != null) {
			mMenuLeftFragment.signIn();
		}
	}

	/**
	 * 去服务器安全报告界面
	 * 
	 * @param view
	 */
	public void go2PM25DetailAction(View view) {
		// The report needs at least one server; with none, or no data yet, the add-server dialog
		// appears instead.
		if (mHomeInfo != null && mHomeInfo.getTotalServerCount() > 0) {
			Intent intent = new Intent(this, HomeDetailActivity.class);
			intent.putExtra("HomeInfo", mHomeInfo);
			startActivity(intent);
		} else {
			showAddServerFragment(HomeActivity.this);
		}
	}

	/**
	 * Static and taking any Context, so other screens can show the same dialog; the positive
	 * button opens a web page outside the app.
	 */
	public static void showAddServerFragment(final Context context) {
		new AlertDialog.Builder(context)
		.setTitle(R.string.title_add_server)
		.setMessage(R.string.tip_add_server)
		.setPositiveButton(R.string.link_detail, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.example/forum.php?mod=viewthread&tid=58306&page=1&extra=#pid110501"));
				context.startActivity(intent);
			}
		}).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
		.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The toolbar button runs the same refreshHome path as a pull.
		menu.add(R.string.action_refresh)
				.setIcon(R.drawable.ic_menu_refresh)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								refreshHome();
								return true;
							}
						})
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	private void refreshHome() {
		// Stamped before the load starts, so a resume within five minutes skips even if this load
		// fails.
		mLastHomeRefreshTime = System.currentTimeMillis();
		loadHomeInfo();
		// Throws if initSlidingMenus has not yet created the fragment.
		mMenuLeftFragment.loadUserInfo();
		UmengFeedbackAgent.sync(this, null);//同步意见反馈
	}

	@Override
	public void onRefreshStarted(View view) {
		refreshHome();
	}
	
	// ----------------------------------------------------------------
	// AsyncTask 内部类
	/** 上传百度推送的userId和channelId(由推送绑定回调执行) */
	public UploadPushInfoTask getUploadPushInfoTask() {
		// Returns a new task on each call, so every bind result gets its own task.
		return new UploadPushInfoTask(this);
	}

	public class UploadPushInfoTask extends SimpleAsyncTask<User.BaiduInfo, Void, Boolean> {
		public UploadPushInfoTask(Context context) {
			super(context);
		}

		protected Boolean onLoad(User.BaiduInfo... params) throws Exception {
			// Only the first argument is uploaded; calling it with none throws
			// ArrayIndexOutOfBoundsException.
			return User.BaiduInfo.uploadPushInfo(params[0]);
		}

		/**
		 * The upload result is not shown to the user.
		 */
		protected void onUI(Boolean result) {
		}
	}

	private class LoadHomeInfoTask extends SimpleAsyncTask<Void, Void, HomeInfo> {
		public LoadHomeInfoTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Turns on the pull indicator for every refresh source, not only a pull, so onUI and
			// onHandleError turn it off.
			getPullToRefreshAttacher().setRefreshing(true);
		}

		protected HomeInfo onLoad(Void... params) throws Exception {
			// Stored in the activity as well as returned, so the click handlers see the newest
			// data, or null after an empty load.
			mHomeInfo = HomeInfo.loadHomeInfo();
			return mHomeInfo;
		}
		
		@Override
		protected void onUI(HomeInfo homeInfo) {
			if(mPullToRefreshAttacher.isRefreshing()) {
				mPullToRefreshAttacher.setRefreshComplete();
			}
			if(homeInfo != null) {
				// 安全入口链接
				mTvSafeDetail.setVisibility(View.VISIBLE);
				if(homeInfo.getTotalServerCount() > 0) {
					mTvSafeDetail.setText(R.string.link_detail);
				} else {
					mTvSafeDetail.setText(R.string.link_add_server);
				}
				// 安全等级
				handleSafeLevel(homeInfo.getPm25Level());
				// 安全等级描述
				if(!TextUtils.isEmpty(homeInfo.getPm25ExpItem())) {
					Spannable deal = new SpannableString(getString(R.string.home_server_question) + homeInfo.getPm25ExpItem());
					// Colours only the appended item: if the question prefix is 5 characters long,
					// the span runs from index 5 to the end.
					deal.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff4444")), getString(R.string.home_server_question).length(), deal.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					mTvSafeMsg.setText(deal);
				} else {
					mTvSafeMsg.setText(homeInfo.getPm25Msg());
				}
				// 处理服务器数据
				String serverAbnormal = String.format(getString(R.string.home_server_total_abnormal), homeInfo.getTotalServerCount(), homeInfo.getExpServerCount());
				// lastIndexOf picks the abnormal count even when it equals the total: with 3
				// servers and 3 abnormal, the later "3" is the one highlighted.
				int startIndex = serverAbnormal.lastIndexOf(String.valueOf(homeInfo.getExpServerCount()));
				Spannable span = new SpannableString(serverAbnormal);
				// The span covers the count's digit length, for example 2 characters for 12, and
				// both spans share the same range.
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff8800")), startIndex, startIndex + String.valueOf(homeInfo.getExpServerCount()).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.5f), startIndex, startIndex + String.valueOf(homeInfo.getExpServerCount()).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				mTvServerTotalAbnormal.setText(span);
				// 告警个数
				mTvAlertTotal.setText(homeInfo.getTotalAlarmCount()+"");
				// 签到信息
				mAreaDashboardSignIn.setEnabled(!homeInfo.isSign());
				mTvSignIn.setText(homeInfo.isSign() ? getString(R.string.has_sign_in) : getString(R.string.sign_in));
				// 安全资讯
				SafeBroadcast sb = homeInfo.getSafeBroadcast();
				if(sb != null) {
					// The broadcast level indexes both colour arrays, so it must be within their
					// bounds; the type selects the icon's image level.
					mAreaBroadcastBg.setBackgroundColor(Color.parseColor(getResources().getStringArray(R.array.safe_broadcast_color_levels)[sb.getLevel()]));
					mIvBroadcastIcon.setBackgroundColor(Color.parseColor(getResources().getStringArray(R.array.bg_icon_safe_broadcast_color_levels)[sb.getLevel()]));
					mIvBroadcastIcon.setImageResource(R.drawable.broadcast_levels);
					mIvBroadcastIcon.setImageLevel(sb.getType());
					mTvBroadcastDesc.setText(sb.getDesc());
					// The area is clickable only when there is an address for
					// go2BroadcastLinkAction to open.
					mAreaBroadcastContainer.setClickable(TextUtils.isEmpty(sb.getUrl()) ? false : true);
				} else {
					// With no broadcast, entry 4 of each colour array and the default icon and
					// text are used.
					mAreaBroadcastBg.setBackgroundColor(Color.parseColor(getResources().getStringArray(R.array.safe_broadcast_color_levels)[4]));
					mIvBroadcastIcon.setBackgroundColor(Color.parseColor(getResources().getStringArray(R.array.bg_icon_safe_broadcast_color_levels)[4]));
					mIvBroadcastIcon.setImageResource(R.drawable.ic_broadcast_default);
					mTvBroadcastDesc.setText(R.string.default_broadcast);
					mAreaBroadcastContainer.setClickable(false);
				}
			} else {
				// Only the detail link is hidden; other views keep whatever the last successful
				// load put in them.
				mTvSafeDetail.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected void onHandleError(String errorMsg) {
			// The error code is turned into a message before the base class handles it, and the
			// indicator is stopped as in onUI.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
			if(mPullToRefreshAttacher.isRefreshing()) {
				mPullToRefreshAttacher.setRefreshComplete();
			}
		}
	
		private void handleSafeLevel(int level) {
			String[] strLevels = getResources().getStringArray(R.array.server_safe_levels);
			// Levels 0 to 5 each pick a colour, and other values keep the previous colour. Any
			// level also indexes strLevels, so it must be within that array.
			switch(level) {
			case 0: 
				mTvSafeLevel.setTextColor(getResources().getColor(R.color.alert));
				break;
			case 1:
				mTvSafeLevel.setTextColor(getResources().getColor(R.color.safe));
				break;
			case 2: 
				mTvSafeLevel.setTextColor(getResources().getColor(R.color.holo_green_light));
				break;
			case 3:
				mTvSafeLevel.setTextColor(getResources().getColor(R.color.alert));
				break;
			case 4: 
				mTvSafeLevel.setTextColor(getResources().getColor(R.color.holo_red_light));
				break;
			case 5:
				mTvSafeLevel.setTextColor(getResources().getColor(R.color.holo_red_light));
				break;
			}
			mTvSafeLevel.setText(strLevels[level]);
			// The same level selects the image level of the safety icon.
			mIvSafeLevel.setImageLevel(level);
		}
	}
	
	// ----------------------------------------------------------------
	// 防误操作
	private boolean mIsShowExitTip = false;
	
	public void onBackPressed() {
		// A second press within 2000 ms closes the screen and exits the app; otherwise the press
		// only shows the tip, and the delayed task clears the flag.
		if(!mIsShowExitTip){
			mIsShowExitTip = true;
			ToastHelper.toast(HomeActivity.this, R.string.tip_exit_back);
			// 2秒后重置退出提示
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mIsShowExitTip = false;
				}
			}, 2000);
		} else {
			super.onBackPressed();
			MeiYaApp.getInstance().exit();
		}
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isProcessed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on key-up exits only while the menu is open; otherwise it opens the menu, so
			// leaving takes a menu open plus two presses.
			if(getSlidingMenu().isMenuShowing())
				onBackPressed();
			else 
				toggle();
		} else {
			isProcessed = super.onKeyUp(keyCode, event);
		}
		return isProcessed;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean isProcessed = true;
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			// Here the up icon opens or closes the side menu, not the screen.
			toggle();
			break;
		default:
			isProcessed = super.onOptionsItemSelected(menuItem);
			break;
		}
		return isProcessed;
	}
	
	// ----------------------------------------------------------------
	// 绑定安全资讯服务
	private boolean mIsBound;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		// Holds the bound service's instance while connected and is set to null when the
		// connection is lost.
		private SafeBroadcastService mSafeBroadcastService;
		
		public void onServiceConnected(ComponentName className, IBinder service) {
			mSafeBroadcastService = ((SafeBroadcastService.SafeBroadcastBinder)service).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			mSafeBroadcastService = null;
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points to this instance, so destroying an old screen does not
		// clear a newer one.
		if (mHomeActivity == this) {
			mHomeActivity = null;
		}
		doUnBindService();
	}
	
	void doBindService() {
		bindService(new Intent(HomeActivity.this, SafeBroadcastService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		// The flag makes doUnBindService unbind only after a bind, and only once.
		mIsBound = true;
	}

	void doUnBindService() {
		if (mIsBound) {
			unbindService(mServiceConnection);
			mIsBound = false;
		}
	}
}
