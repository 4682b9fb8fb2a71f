/*
 * Keeps NET_AVAILABLE in step with the device's connectivity. It registers one receiver for
 * connectivity-change broadcasts and re-reads the active network on each one. Registering and
 * unregistering are synchronized and have no effect when repeated.
 */
package com.teltezo.comm.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述: 网络状态判断，监听系统的网络变化广播
 */
public final class KNetUtil {
    /**
     * 当前是否有可用网络
     */
    public static boolean NET_AVAILABLE = false;

    private static BroadcastReceiver mReceiver = null;

    private KNetUtil() {
    }

    /**
     * 注册或注销网络变化监听
     * @param context 上下文，注册和注销须用同一个
     * @param regist true-注册，false-注销
     */
    public static synchronized void registReceiver(Context context, boolean regist) {
        if(regist) {
            // A second register call while a receiver is live does nothing, so the receiver is
            // never registered twice.
            if(mReceiver == null) {
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        update(ctx);
                    }
                };
                context.registerReceiver(mReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                // Reads the current state at once instead of waiting for the first broadcast.
                update(context);
            }
        } else if(mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected; a network that is still
        // connecting counts as unavailable.
        NET_AVAILABLE = info != null && info.isConnected();
    }
}
