/*
 * Holds process-wide settings filled in once by init: the application context, the project name,
 * the debug flag and four dp sizes converted to pixels. Until init runs, the getters return null
 * or false and the sizes are 0.
 */
package com.teltezo.baselibs;

import android.content.Context;

/**
 * 基础库的全局配置，Application 启动时调用 init 一次。
 */
public class KCommon
{
    private static Context mContext;
    private static String mProjectName;
    private static boolean mDebug;

    /**
     * 常用的图片尺寸（px），init 时按屏幕密度算出
     */
    public static int dp100ToPx;
    public static int dp200ToPx;
    public static int dp400ToPx;
    public static int dp500ToPx;

    public static void init(Context context, String projectName, boolean isDebug)
    {
        // The application context is stored rather than the one passed in, so this static field
        // does not keep an activity alive.
        mContext = context.getApplicationContext();
        mProjectName = projectName;
        mDebug = isDebug;

        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 2.625 gives
        // 262.5 + 0.5 = 263.0, so the value is 263.
        dp100ToPx = (int) (100 * density + 0.5f);
        dp200ToPx = (int) (200 * density + 0.5f);
        dp400ToPx = (int) (400 * density + 0.5f);
        dp500ToPx = (int) (500 * density + 0.5f);
    }

    public static boolean isDebug()
    {
        return mDebug;
    }

    public static Context getContext()
    {
        return mContext;
    }

    /**
     * 项目名，用作 SD 卡上的项目目录名
     */
    public static String getProjectName()
    {
        return mProjectName;
    }
}
