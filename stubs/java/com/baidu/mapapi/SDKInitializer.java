/*
 * Stands in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi); the map service is not
 * rebuilt. Own code written from its callers: there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
