/*
 * Forwards page resume and pause events to Umeng's MobclickAgent, giving screens one static entry
 * point for visit statistics.
 */
package com.base.common.AnalyticsModule;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计：页面进入/离开，交给友盟统计
 */
public class AnalyticsAgent {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
