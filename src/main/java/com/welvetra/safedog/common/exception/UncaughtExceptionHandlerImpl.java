/*
 * Handles an exception nothing else caught. It prints the stack trace, finishes the stored context
 * when that context is an Activity, and then kills the whole process.
 */
package com.welvetra.safedog.common.exception;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * 全局异常处理器(应用崩溃处理类)
 *
 */
public class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {

    /** 当前上下文 */
    private Context mContext;

    public UncaughtExceptionHandlerImpl(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable skips both steps, so nothing is printed and the process is not killed
        // here.
        if (ex != null) {
            // 将异常信息打印出来
            ex.printStackTrace();
            // 关闭页面并结束进程
            crash(mContext);
        }
    }

    /**
     * 崩溃处理,关闭activity并杀死进程
     *
     * @param cxt 上下文
     */
    private void crash(Context cxt) {
        if (cxt != null && cxt instanceof Activity) {
            Activity top = (Activity) cxt;
            top.finish();
        }

        Process.killProcess(Process.myPid());
    }

}
