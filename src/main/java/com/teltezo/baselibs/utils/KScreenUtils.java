/*
 * Reads the screen's width and height in pixels from the context's display metrics.
 */
package com.teltezo.baselibs.utils;

import android.content.Context;

/**
 * 屏幕尺寸（px）
 */
public class KScreenUtils
{
    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
