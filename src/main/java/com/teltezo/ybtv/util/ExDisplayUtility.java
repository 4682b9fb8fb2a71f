/*
 * Process-wide singleton that converts dip to pixels. Its density stays 1 until
 * updateDisplayMetrics copies it from a Context's display metrics.
 */
package com.teltezo.ybtv.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕密度换算，使用前先 updateDisplayMetrics
 */
public class ExDisplayUtility {
    private static ExDisplayUtility instance;
    private float density = 1f;

    public static synchronized ExDisplayUtility instance() {
        if (instance == null) {
            instance = new ExDisplayUtility();
        }
        return instance;
    }

    public void updateDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    public int dip2px(float dip) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }
}
