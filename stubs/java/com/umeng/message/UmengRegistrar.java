/*
 * Stands in for the Umeng push SDK's UmengRegistrar (com.umeng.message); the push service is not
 * rebuilt. Own code written from its callers: hands back the device token PushAgent registered,
 * or "" before registration.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_TOKEN, "");
    }
}
