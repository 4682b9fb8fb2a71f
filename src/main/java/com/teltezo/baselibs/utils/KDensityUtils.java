/*
 * Converts between dp and pixels with the display density from the given context.
 */
package com.teltezo.baselibs.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class KDensityUtils
{
    public static int dp2px(Context context, float dp)
    {
        // The 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float px)
    {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
