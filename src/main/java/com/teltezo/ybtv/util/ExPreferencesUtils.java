/*
 * Static boolean get and put over one private SharedPreferences file named by FILE_NAME; IS_FIRST
 * is one key stored there.
 */
package com.teltezo.ybtv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（SharedPreferences）
 */
public class ExPreferencesUtils {
    private static final String FILE_NAME = "ybtv_settings";

    /**
     * 是否第一次启动
     */
    public static final String IS_FIRST = "is_first";

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk asynchronously, but the new value is visible at once to getBoolean
        // in the same process.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // defValue is returned when the key has never been stored.
        return getPreferences(context).getBoolean(key, defValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
