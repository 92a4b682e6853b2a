/*
 * Application base that publishes its instance statically once onCreate runs, keeps weak
 * references to registered activities, and on exit finishes each live one, runs the beforeExit
 * hook, then kills the process. Subclasses do their own setup in afterCreate, which runs after the
 * static instance is set.
 */
package com.base.commons;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：保存实例，登记Activity，退出时一并关闭
 */
public abstract class App extends Application {

	private static App sApplication;

	/**
	 * Weak references so registration never keeps a destroyed activity alive; entries are only
	 * dropped by exit.
	 */
	private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

	public static App getApplication() {
		// Null until onCreate has run.
		return sApplication;
	}

	public static App getApp() {
		return sApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;
		afterCreate();
	}

	/**
	 * 登记Activity，exit时关闭
	 */
	public void registerActivity(Activity activity) {
		synchronized (mActivities) {
			mActivities.add(new WeakReference<Activity>(activity));
		}
	}

	protected abstract void afterCreate();

	/**
	 * 进程结束前的清理
	 */
	protected void beforeExit() {

	}

	/**
	 * 关闭所有登记的Activity并结束进程
	 */
	public void exit() {
		synchronized (mActivities) {
			for (WeakReference<Activity> ref : mActivities) {
				Activity activity = ref.get();
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			mActivities.clear();
		}
		beforeExit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
