/*
 * Stateless static helpers: screen width and app version lookups, WebView cookie clearing, toasts,
 * string emptiness checks, a foreground check over running processes, and day arithmetic that
 * yields ExDate, a date already formatted as yyyy-MM-dd.
 */
package com.teltezo.ybtv.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 常用工具
 */
public class ExTools {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWindowsWidth(Context context) {
        // Width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 应用版本名，取不到时为空串
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName comes from the manifest and can itself be null if none is declared.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 清除 WebView 保存的 cookie（注销时调用）
     */
    @SuppressWarnings("deprecation")
    public static void removeAllCookie(Context context) {
        // CookieSyncManager.getInstance throws unless createInstance was called first; sync then
        // flushes the removal.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 不为 null、空串或 "null"
     */
    public static boolean isNotNull(String str) {
        // The literal text "null" counts as empty, e.g. a server field serialized as "null".
        return !isEmpty(str) && !"null".equals(str);
    }

    /**
     * 本应用是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated as not foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked, and the first match
            // decides the result.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * date 加 days 天（可为负）
     */
    public static ExDate getExDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH rolls over months and years, e.g. adding 1 to the last day of a
        // month gives the first of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new ExDate(calendar.getTime());
    }

    /**
     * 节目单使用的日期
     */
    public static class ExDate {
        private final String date;

        public ExDate(Date date) {
            // Formatted once, in the default time zone; Locale.CHINA fixes the digits used.
            this.date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }

        /**
         * yyyy-MM-dd
         */
        public String getDate() {
            return date;
        }
    }
}
