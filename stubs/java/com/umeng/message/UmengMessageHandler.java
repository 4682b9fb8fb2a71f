/*
 * Stands in for the Umeng push SDK's UmengMessageHandler (com.umeng.message); the push service is
 * not rebuilt. Own code written from its callers: the app subclasses it to handle custom messages
 * kept by PushAgent.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
