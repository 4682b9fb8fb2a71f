/*
 * Builds paths on external storage from Environment's root directory.
 */
package com.teltezo.comm.util;

import android.os.Environment;

/**
 * 描述: 存储路径工具
 */
public final class KStorage {
    private KStorage() {
    }

    /**
     * SD卡根目录，不以 "/" 结尾
     */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * SD卡下 Android/data 目录，以 "/" 结尾，后面直接接包名
     */
    public static String getAndroidDataPath() {
        // For example, a root of "/sdcard" gives "/sdcard/Android/data/".
        return getSdCardPath() + "/Android/data/";
    }
}
