/*
 * Stands in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics); the analytics
 * service is not rebuilt. Own code written from its callers: page resume and pause reports,
 * which go nowhere here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
