package com.teltezo.comm.util;

import android.content.Context;

/**
 * 描述: 开发库全局常量，由 UDroidLib.initialize 赋值
 */
public final class KConst {
    /**
     * 应用上下文
     */
    public static Context APP_CONTEXT = null;
    /**
     * 缓存目录，以 "/" 结尾
     */
    public static String CACHE_DIR = "";
    /**
     * 当前设备唯一ID
     */
    public static String DEVID = "";

    private KConst() {
    }
}
