/*
 * Holds one static Context, replaced by each setContext call.
 */
package com.welvetra.safedog.debug;

import android.content.Context;

/**
 * 调试用模拟数据的上下文
 */
public class MockDataUtil {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
