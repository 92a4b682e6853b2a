/*
 * Stores whether push is bound as a boolean under PushBind in the SP_SYSTEM preferences through
 * SPrefHelper.
 */
package com.welvetra.safedog.common.util;

import android.content.Context;

import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.common.contants.SPConst;

/**
 * 推送绑定状态
 */
public class PushUtils {
	public static final String KEY_BIND = "PushBind";

	/**
	 * 记录是否已绑定推送服务
	 */
	public static void setBind(Context context, boolean bind) {
		new SPrefHelper(context, SPConst.SP_SYSTEM).put(KEY_BIND, bind);
	}
}
