/*
 * Stands in for the Umeng push SDK's UTrack (com.umeng.message); the push service is not rebuilt.
 * Own code written from its callers: message tracking reports, which go nowhere here.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgDismissed(UMessage msg) {
    }
}
