package org.cocos2dx.cpp;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * 存储城市信息
 *
 */
public class City {
	private String cityName = ""; //城市名称
	private String addressInfo = ""; //地址信息
	/**
	 * The default of 0,0 stands for an unset location rather than null.
	 */
	private LatLng location = new LatLng(0,0); //标志的经纬度
	private Marker marker = null;
	private VisibleRegion vr = null; //可视区域
	private String provinceName = ""; //省名
	private boolean isDirectGovernedCity = false; //是否为直辖市
	private boolean isAbroad = false; //是否為海外
	
	/**
	 * 设置城市名
	 * 
	 * @param cityName
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	/**
	 * 得到城市名
	 * 
	 * @return
	 */
	public String getCityName() {
		return this.cityName;
	}
	
	/**
	 * 设置地址信息
	 * 
	 * @param info
	 */
	public void setAddressInfo(String info) {
		this.addressInfo = info;
	}
	
	/**
	 * 得到地址信息
	 * 
	 * @return
	 */
	public String getAddress() {
		return addressInfo;
	}
	
	/**
	 * 设置城市经纬度
	 * 
	 * @param location
	 */
	public void setLocation(LatLng location) {
		this.location = location;
	}
	
	/**
	 * 获取城市经纬度
	 * 
	 * @return
	 */
	public LatLng getLocation() {
		return this.location;
	}
	
	/**
	 * 设置市政厅标志
	 * 
	 * @param marker
	 */
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	
	/**
	 * 获取市政厅标志
	 * 
	 * @return
	 */
	public Marker getMarker() {
		return this.marker;
	}
	
	/**
	 * 设置城市可视区域
	 * 
	 * @param vr
	 */
	public void setVisibleRegion(VisibleRegion vr) {
		this.vr = vr;
	}
	
	/**
	 * 获取可视区域
	 * 
	 * @return
	 */
	public VisibleRegion getVisibleRegion() {
		return this.vr;
	}
	
	/**
	 * 获取city中的可视区域坐标
	 * 
	 * @return 依次为 左下点纬度、左下点经度、右上点纬度、右上点经度
	 */
	public double[] getVisibleRegionCoord() {
		// Order: southwest latitude, southwest longitude, northeast latitude, northeast longitude.
		double[] coord = new double[4];
		// Throws if no visible region has been set yet, or after releaseAll.
		LatLng southWest = vr.latLngBounds.southwest;
		LatLng northEast= vr.latLngBounds.northeast;
		coord[0] = southWest.latitude; 
		coord[1] = southWest.longitude; 
		coord[2] = northEast.latitude; 
		coord[3] = northEast.longitude; 
		return coord;
	}
	
	/**
	 * 设置省份
	 * 
	 * @param name
	 */
	public void setProvinceName(String name) {
		this.provinceName = name;
	}
	
	/**
	 * 获取省份
	 * 
	 * @return
	 */
	public String getProvinceName() {
		return this.provinceName;
	}
	
	/**
	 * 设置是否为直辖市
	 * 
	 * @param is
	 */
	public void setDirectGovernedCity(boolean is) {
		isDirectGovernedCity = is;
	}
	
	/**
	 * 返回是否为直辖市
	 * 
	 * @return
	 */
	public boolean isDirectGovernedCity() {
		return isDirectGovernedCity;
	}
	
	/**
	 * 设置是否為海外
	 * 
	 * @param is
	 */
	public void setAbroad(boolean is) {
		isAbroad = is;
	}
	
	/**
	 * 返回是否為海外
	 * 
	 * @return
	 */
	public boolean isAbroad() {
		return isAbroad;
	}
	
	/**
	 * 釋放内存
	 */
	public void releaseAll() {
		cityName = null; 
		addressInfo = null; 
		location = null;
		marker = null;
		vr = null;
	}
}
