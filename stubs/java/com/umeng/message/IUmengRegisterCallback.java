/*
 * Stands in for the Umeng push SDK's IUmengRegisterCallback (com.umeng.message); the push service
 * is not rebuilt. Own code written from its callers: receives the device token once registered.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String deviceToken);
}
