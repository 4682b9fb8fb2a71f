/*
 * Stands in for the Umeng push SDK's PushAgent (com.umeng.message); the push service is not
 * rebuilt. Own code written from its callers: enable() registers this device on a background
 * thread and hands the device token to the callback (the token is the system property
 * standin.umeng.token, else one made up once and kept); the message and notification-click
 * handlers are kept so a message can be delivered to them.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    static final String PREFS = "standin_umeng_push";
    static final String KEY_TOKEN = "device_token";

    private static PushAgent instance;

    private Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        // the latest application context is kept (a new one comes with each app start)
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public void setMergeNotificaiton(boolean merge) {
        // notifications are not posted by this stand-in, so there is nothing to merge
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void enable(final IUmengRegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = register();
                if (callback != null) {
                    callback.onRegistered(token);
                }
            }
        }, "standin-umeng-register").start();
    }

    public void onAppStart() {
        // the start report goes nowhere here
    }

    private synchronized String register() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = System.getProperty("standin.umeng.token");
        if (token == null || token.length() == 0) {
            token = prefs.getString(KEY_TOKEN, "");
        }
        if (token.length() == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString(KEY_TOKEN, token).commit();
        return token;
    }
}
