/*
 * Stands in for the Baidu location SDK's BDLocation (com.baidu.location); the location service is
 * not rebuilt. Own code written from its callers: one location result with its address, district,
 * coordinates and nearby points of interest.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    /** Result kind of a location found through the network. */
    public static final int TypeNetWorkLocation = 161;

    private String addrStr;
    private String district;
    private double latitude;
    private double longitude;
    private List<Poi> poiList = new ArrayList<Poi>();

    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
    }
}
