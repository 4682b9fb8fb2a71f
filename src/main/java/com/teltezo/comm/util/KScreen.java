/*
 * Snapshot of the display's pixel size and density. The fields hold 0, 0 and 1.0 until initialize
 * runs, and they change only when it is called again.
 */
package com.teltezo.comm.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 描述: 屏幕参数
 */
public final class KScreen {
    /**
     * 屏幕宽度（像素）
     */
    public static int WIDTH = 0;
    /**
     * 屏幕高度（像素）
     */
    public static int HEIGHT = 0;
    /**
     * 屏幕密度
     */
    public static float DENSITY = 1.0f;

    private KScreen() {
    }

    /**
     * 记录屏幕宽高和密度
     */
    public static void initialize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
        DENSITY = dm.density;
    }
}
