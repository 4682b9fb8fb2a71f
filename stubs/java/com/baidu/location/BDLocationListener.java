/*
 * Stands in for the Baidu location SDK's BDLocationListener (com.baidu.location); the location
 * service is not rebuilt. Own code written from its callers: receives the reported location.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
