package com.welvetra.safedog.common.util;

import android.content.Context;

import com.base.commons.helper.SPrefHelper;

/**
 * 推送绑定状态
 */
public class PushUtils {
	public static final String KEY_BIND = "PushBind";

	/**
	 * 记录是否已绑定推送服务
	 */
	public static void setBind(Context context, boolean bind) {
		new SPrefHelper(context, "SPref_System").put(KEY_BIND, bind);
	}
}
