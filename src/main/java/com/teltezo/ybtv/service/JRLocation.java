/*
 * Mutable holder for a device position, address, district and nearby points, each point carrying
 * name, coordinates, address, phone and distance.
 */
package com.teltezo.ybtv.service;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线雅安地理位置信息,定位,POI等
 */
public class JRLocation {
	public static class POI{
		public String name = "";
		public double longitude = 0d;
		public double latitude = 0d;
		public String addr = "";
		public String tel = "";
		public double dis = 0d;
	}

	public List<POI> poi = new ArrayList<POI>();
	public double longitude = 0d;
	public double latitude = 0d;
	public String addr = "";
	public String district = "";
}
