/*
 * Stands in for the Umeng push SDK's UmengNotificationClickHandler (com.umeng.message); the push
 * service is not rebuilt. Own code written from its callers: the app subclasses it to act on a
 * click of a pushed notification carrying a custom action.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
