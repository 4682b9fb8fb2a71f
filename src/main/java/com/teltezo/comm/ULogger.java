package com.teltezo.comm;

import android.util.Log;

/**
 * 描述: 日志输出类
 * <p>
 * Messages below {@link #level} are dropped. Level 0 writes everything.
 */
public final class ULogger {
    /**
     * 日志标识
     */
    public static String TAG = "ULogger";
    /**
     * 日志输出级别，0-全部输出
     */
    public static int level = 0;

    private static final int ERROR = Log.ERROR;

    private ULogger() {
    }

    /**
     * 输出异常日志
     * @param e 异常
     */
    public static void e(Throwable e) {
        if(level <= ERROR) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
