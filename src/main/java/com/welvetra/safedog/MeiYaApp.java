/*
 * Application class that sets up global services and handles crashes by restarting. afterCreate
 * stores the singleton, installs the app as the default uncaught-exception handler and starts the
 * server, debug, report and network-state modules. A crash prints the stack trace, schedules
 * SplashActivity to launch one second later, then exits. Before exiting, reset stops network
 * tracking, turns off analytics logging, tells analytics that the process is ending and clears
 * notifications.
 */
package com.welvetra.safedog;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.base.common.AnalyticsModule.ReportConfig;
import com.base.commons.App;
import com.base.commons.connect.net.NetStateManager;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.welvetra.safedog.view.SplashActivity;
import com.umeng.analytics.MobclickAgent;

public class MeiYaApp extends App implements Thread.UncaughtExceptionHandler {

	/**
	 * Null until afterCreate runs.
	 */
	private static MeiYaApp sApp;

	private MeiYaServer mMeiYaServer;


	/**
	 * @return the Application
	 */
	public static MeiYaApp getInstance() {
		return sApp;
	}

	public MeiYaServer getMeiYaServer() {
		return mMeiYaServer;
	}

	@Override
	protected void afterCreate() {
		sApp = (MeiYaApp) getApp();
		// Replaces the default handler for all threads, so an uncaught exception on any thread
		// ends in uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
		mMeiYaServer = MeiYaServer.init();
		MeiYaServer.initDebug(this);
		ReportConfig.initReportConfigOnStart(this);
		NetStateManager.getInstance().init(getBaseContext());
	}

	/* (non-Javadoc)
     * @see com.base.commons.App#beforeExit()
     */
	@Override
	protected void beforeExit() {
		reset();
	}

	/* (non-Javadoc)
	 * @see com.base.commons.App#exit()
	 */
	@Override
	public void exit() {
		super.exit();
	}

	public void reset() {
		NetStateManager.getInstance().onExit(getBaseContext());
		com.umeng.common.Log.LOG = false;
		MobclickAgent.onKillProcess(getBaseContext());
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted.
		manager.cancelAll();
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// The alarm is set before exit, so it is already scheduled when the process goes away.
		restartApp();
		exit();
	}

	public void restartApp() {
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), SplashActivity.class.getName());
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,
		                                                        intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake a sleeping device. The launch fires at the current wall-clock time
		// plus 1000 ms.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
		        restartIntent);
	}

}
