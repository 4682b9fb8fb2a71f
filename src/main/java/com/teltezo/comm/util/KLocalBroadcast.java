/*
 * Keeps the app's LocalBroadcastManager, which initialize fetches from the given context; the
 * field is null until that call.
 */
package com.teltezo.comm.util;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 描述: 应用内本地广播
 */
public final class KLocalBroadcast {
    private static LocalBroadcastManager mManager = null;

    private KLocalBroadcast() {
    }

    /**
     * 取得应用的本地广播管理器
     */
    public static void initialize(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
    }
}
