/*
 * Wraps the Baidu location client in a lazily created singleton that serves two single-shot
 * requests: a position fix with address and district, or a list of nearby points. Each request
 * records the caller's listener and a mode flag, applies the same options and starts the client.
 * When the client delivers a result, JRBDLocationListener reads it according to the current flag,
 * writes it into the shared location object held by GytvCenter, then calls the listener with that
 * flag. stop drops the listener and stops the client.
 */
package com.teltezo.ybtv.service;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.teltezo.comm.ULogger;
import com.teltezo.comm.util.KUtil;
import com.teltezo.ybtv.model.GytvCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JRBaiduLocation{
	public static final int FLAG_LOCATION=100;
	public static final int FLAG_POI=200;
	
	private final static String TAG="JRBaiduLocation";
	//单例模式
	private static JRBaiduLocation location=null;
	public LocationClient mLocClient = null;
    public BDLocationListener myListener = new JRBDLocationListener();
    
    /**
     * Holds the current mode, FLAG_LOCATION or FLAG_POI. A later request overwrites it, so a
     * pending result is read in the newest request's mode.
     */
    private int mFlag=0;
    private OnLocListener mListener=null;
	
    private JRBaiduLocation(){
    }
    
    /**
     * Only the first call's context is used, and only its application context is kept; later calls
     * ignore their argument.
     */
    public static JRBaiduLocation makeInstance(Context context){
    	if(location==null){
    		location=new JRBaiduLocation();
    		location.create(context);
    	}
    	return location;
    }
    private void create(Context context){
		mLocClient = new LocationClient(context.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
    }
	
    /**
     * 停止定位
     */
    public void stop(){
    	mListener=null;
    	if(mLocClient!=null){
    		mLocClient.stop();
    	}
    }
    
	private void setOption(){
		LocationClientOption option = new LocationClientOption();
		option.setProdName("无线雅安");
        //LocationMode.Hight_Accuracy：高精度；
		//LocationMode. Battery_Saving：低功耗；
		//LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.disableCache(false);//可选，true禁止缓存定位，false允许缓存定位，默认为false
        option.setIgnoreKillProcess(false);
        //可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        mLocClient.setLocOption(option);
	}
	
	public interface OnLocListener{
		public void onLocationRecv(int flag);
	}

	public void requestLocation(OnLocListener listener){
		Log.e("JRBaiduLocation", "requestLocation");
		mListener = listener;
		mFlag=FLAG_LOCATION;
		// Only starts a client that is not already running. A running client is left alone, and
		// the new listener and flag wait for its next result.
		if(mLocClient!=null && !mLocClient.isStarted()){
			// -----------location config ------------
			setOption();;
			mLocClient.start();
			Log.e("JRBaiduLocation", "requestLocation");
		}
	}
	/**
	 * 请求poi点
	 */
	public void requestPoiList(OnLocListener listener){
		mListener=listener;
		Log.e("JRBaiduLocation", "requestPoi");
		mFlag=FLAG_POI;
		// Unlike requestLocation, this reapplies the options and starts the client even if it is
		// already running.
		if(mLocClient!=null){
			// -----------location config ------------
			setOption();;
			mLocClient.start();
		}else{
			Log.e("JRBaiduLocation", "requestPoi错误");
		}
	}
	
	/**
	 * 接收定位信息
	 */
    public class JRBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        	Log.e(TAG,"getLocType,type="+(location != null ? String.valueOf(location.getLocType()) : "null"));
            if (location != null){
            	if(mFlag==FLAG_POI){
            		// Each nearby point becomes a POI whose name and addr both hold the point's
            		// name. The new list replaces the shared one.
            		List<Poi> nearby= location.getPoiList();
            		// A result without nearby points carries no list.
            		if (nearby == null)
            			nearby = new ArrayList<Poi>();
            		List<JRLocation.POI> poiList=new ArrayList<JRLocation.POI>();
	            	for(Poi p: nearby){
	            		JRLocation.POI poi=new JRLocation.POI();
	            		poi.name=p.getName();
	            		poi.addr=p.getName();
	            		poiList.add(poi);
	            	}
            		GytvCenter.instance().getLocation().poi=poiList;
            	}else if(mFlag==FLAG_LOCATION){
            		JRLocation loc=GytvCenter.instance().getLocation();
            		loc.addr=KUtil.tweakString(location.getAddrStr());
	            	loc.district=KUtil.tweakString(location.getDistrict());
	            	loc.latitude=location.getLatitude();
	            	// Any coordinate below 0.01 is stored as exactly 0.
	            	if (loc.latitude <0.01)
	            		loc.latitude = 0d;
	            	loc.longitude=location.getLongitude();
	            	if (loc.longitude <0.01)
	            		loc.longitude = 0d;
            		Log.e(TAG, "addr="+location.getAddrStr()+"district="+location.getDistrict()
            				+"latitude="+location.getLatitude()
            				+"longitude"+location.getLongitude());
            	}
            	// The callback runs after the shared location is updated, so the listener can read
            	// it at once.
            	if(mListener!=null){
            		mListener.onLocationRecv(mFlag);
            	}
 	       }
        }
		@Override
		public void onConnectHotSpotMessage(String s, int i) {
			Log.e(TAG, "onConnectHotSpotMessage,s===="+s+",i====="+i);
		}
     }
    
    /***
     * POI排序
     */
    private List<JRLocation.POI> parsePOI(String poistr){
    	List<JRLocation.POI> pois=new ArrayList<JRLocation.POI>();
    	try{
	    	JSONArray jsonPOIs = new JSONObject(poistr).getJSONArray("p");
	    	for(int i=0; i<jsonPOIs.length(); i++){
	    		JSONObject jsonPOI=jsonPOIs.getJSONObject(i);
	    		JRLocation.POI poi=new JRLocation.POI();
	    		poi.name=jsonPOI.getString("name");
	    		poi.latitude=jsonPOI.getDouble("y");
	    		poi.longitude=jsonPOI.getDouble("x");
	    		poi.addr=jsonPOI.getString("addr");
	    		poi.tel=jsonPOI.getString("tel");
	    		poi.dis=jsonPOI.getDouble("dis");
	    		pois.add(poi);
	    	}
	    	for(int i=0; i<pois.size(); i++){
				for(int j=i; j<pois.size(); j++){
					if(pois.get(i).dis> pois.get(j).dis)
						Collections.swap(pois, i, j);
				}
			}
    	}catch (Exception ex){
    		ULogger.e(ex);
    	}
    	return pois;
    }

}
