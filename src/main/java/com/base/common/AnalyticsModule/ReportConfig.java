/*
 * Turns Umeng SDK logging on at startup only when the app is built debuggable, reading the
 * FLAG_DEBUGGABLE bit of its ApplicationInfo.
 */
package com.base.common.AnalyticsModule;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 启动时的统计设置：调试包打开友盟日志（退出时MeiYaApp.reset关闭）
 */
public class ReportConfig {

	public static void initReportConfigOnStart(Context context) {
		com.umeng.common.Log.LOG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
