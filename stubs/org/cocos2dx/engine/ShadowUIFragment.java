/*
 * Stand-in for the game's C++ (cocos2d-x) side of UIFragment's native methods: the map's calls to
 * the engine (marker taps, cities, positions, travel) recorded in NativeEngine's log, the objects
 * the engine fills (City, MissionQiPao) among their arguments; transfer cost, travel-cost check
 * and local position answered from NativeEngine.
 */
package org.cocos2dx.engine;

import com.google.android.gms.maps.model.LatLng;

import org.cocos2dx.cpp.City;
import org.cocos2dx.cpp.MissionQiPao;
import org.cocos2dx.cpp.UIFragment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Calls that return something ignore their arguments: nativeGetTransferCost answers one
 * "transferCost" for every pair of cities, and nativeCheckTravelCost answers one "travelCostOk"
 * for any oil. nativeGetLocalPosition casts "localPosition", so that key must hold a LatLng or
 * stay unset.
 */
@Implements(UIFragment.class)
public class ShadowUIFragment {

    @Implementation
    protected void onMarkClick(int poiIndex) {
        NativeEngine.record("onMarkClick", poiIndex);
    }

    @Implementation
    protected void nativeSetAirport(City city) {
        NativeEngine.record("nativeSetAirport", city);
    }

    @Implementation
    protected void nativeUpdateLocalCity(String address, String cityName, String provinceName, boolean isDirectGovernedCity, boolean isAbroad, boolean isShowCity) {
        NativeEngine.record("nativeUpdateLocalCity", address, cityName, provinceName, isDirectGovernedCity, isAbroad, isShowCity);
    }

    @Implementation
    protected void nativeUpdateLocalCityLocation(double latitude, double longitude) {
        NativeEngine.record("nativeUpdateLocalCityLocation", latitude, longitude);
    }

    @Implementation
    protected void nativeUpdateBrowseCity(String address, String cityName, String provinceName, boolean isDirectGovernedCity, boolean isAbroad) {
        NativeEngine.record("nativeUpdateBrowseCity", address, cityName, provinceName, isDirectGovernedCity, isAbroad);
    }

    @Implementation
    protected void nativeUpdateBrowseCityLocation(double latitude, double longitude) {
        NativeEngine.record("nativeUpdateBrowseCityLocation", latitude, longitude);
    }

    @Implementation
    protected void nativeScanTip() {
        NativeEngine.record("nativeScanTip");
    }

    @Implementation
    protected int nativeGetTransferCost(City from, City to) {
        return NativeEngine.intValue("transferCost");
    }

    @Implementation
    protected void nativeToBrowse(final double latitude, final double longitude, final int cost) {
        NativeEngine.record("nativeToBrowse", latitude, longitude, cost);
    }

    @Implementation
    protected void nativeShowDaoguan(String id) {
        NativeEngine.record("nativeShowDaoguan", id);
    }

    @Implementation
    protected void nativeShowUserInfo(String id) {
        NativeEngine.record("nativeShowUserInfo", id);
    }

    @Implementation
    protected void nativeSetLocalCityPosition(City city) {
        NativeEngine.record("nativeSetLocalCityPosition", city);
    }

    @Implementation
    protected void nativeReloadMapData() {
        NativeEngine.record("nativeReloadMapData");
    }

    @Implementation
    protected void nativeSetMissionQiPao(MissionQiPao missionQiPao) {
        NativeEngine.record("nativeSetMissionQiPao", missionQiPao);
    }

    @Implementation
    protected void nativeScanTipWithParams(double leftup, double rightdown) {
        NativeEngine.record("nativeScanTipWithParams", leftup, rightdown);
    }

    @Implementation
    protected LatLng nativeGetLocalPosition() {
        return (LatLng) NativeEngine.get("localPosition");
    }

    @Implementation
    protected boolean nativeCheckTravelCost(int oil) {
        return NativeEngine.booleanValue("travelCostOk");
    }

    @Implementation
    protected void nativeInitMap() {
        NativeEngine.record("nativeInitMap");
    }

    @Implementation
    protected void nativeSetMarkerAroundInfo(double[] coords, String cityName, String provinceName) {
        NativeEngine.record("nativeSetMarkerAroundInfo", coords, cityName, provinceName);
    }
}
