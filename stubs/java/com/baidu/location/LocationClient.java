/*
 * Stands in for the Baidu location SDK's LocationClient (com.baidu.location); the location service
 * is not rebuilt. Own code written from its callers: each start() reports ONE location to the
 * registered listeners on a background thread. The location comes from system properties:
 * standin.location.district (default 县区, an area of the stand-in server's data),
 * standin.location.addr (default: the district), standin.location.latitude and
 * standin.location.longitude (defaults 29.98 and 103.01).
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BDLocation location = readLocation();
                List<BDLocationListener> targets;
                synchronized (LocationClient.this) {
                    targets = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        }, "standin-baidu-location").start();
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readLocation() {
        String district = System.getProperty("standin.location.district", "县区");
        String addr = System.getProperty("standin.location.addr", district);
        BDLocation location = new BDLocation();
        location.setDistrict(district);
        location.setAddrStr(addr);
        location.setLatitude(Double.parseDouble(System.getProperty("standin.location.latitude", "29.98")));
        location.setLongitude(Double.parseDouble(System.getProperty("standin.location.longitude", "103.01")));
        List<Poi> pois = new ArrayList<Poi>();
        pois.add(new Poi(addr));
        location.setPoiList(pois);
        return location;
    }
}
