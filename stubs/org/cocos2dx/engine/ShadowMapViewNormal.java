/*
 * Stand-in for the game's C++ (cocos2d-x) side of MapViewNormal's native methods: the HUD's game
 * data (gold, diamonds, power, level, unlock levels, energy, nest and market times) answered from
 * NativeEngine, and the feature taps recorded in NativeEngine's log. nativeSetEnergyCount and
 * nativeSetEnergyCDLeft also write "energy" and "energyCD", which nativeGetEnergy and
 * nativeGetEnergyCD read.
 */
package org.cocos2dx.engine;

import org.cocos2dx.cpp.MapViewNormal;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each getter reads one NativeEngine key, and a few also take an id, so a test sets those keys
 * before the view asks for them. nativeCheckUserLevel is worked out from two keys: with "level" 5
 * and "unlockLevel" for the id at 6, 5 >= 6 is false. nativeIsCollectedSamePlace answers one
 * "collectedSamePlace" flag whatever coordinates it gets. getPOITime gives an empty array while
 * "poiTime" is unset, and otherwise casts it, so that key must hold a double[].
 */
@Implements(MapViewNormal.class)
public class ShadowMapViewNormal {

    @Implementation
    protected void nativeUploadFavorite(String imagePath, String id) {
        NativeEngine.record("nativeUploadFavorite", imagePath, id);
    }

    @Implementation
    protected boolean nativeIsFullFavorite() {
        return NativeEngine.booleanValue("favoriteFull");
    }

    @Implementation
    protected int nativeGetFavoriteSize() {
        return NativeEngine.intValue("favoriteSize");
    }

    @Implementation
    protected boolean nativeIsCollectedSamePlace(double latitude, double longitude) {
        return NativeEngine.booleanValue("collectedSamePlace");
    }

    @Implementation
    protected void nativeShowCollectPanel(double latitude, double longitude, String id) {
        NativeEngine.record("nativeShowCollectPanel", latitude, longitude, id);
    }

    @Implementation
    protected int nativeGetGold() {
        return NativeEngine.intValue("gold");
    }

    @Implementation
    protected int nativeGetDiamond() {
        return NativeEngine.intValue("diamond");
    }

    @Implementation
    protected int nativeGetPower() {
        return NativeEngine.intValue("power");
    }

    @Implementation
    protected int nativeGetPowerMax() {
        return NativeEngine.intValue("powerMax");
    }

    @Implementation
    protected int nativeGetLevel() {
        return NativeEngine.intValue("level");
    }

    @Implementation
    protected int nativeGetUserLevel(String levelID) {
        return NativeEngine.intValue("unlockLevel", levelID);
    }

    @Implementation
    protected int nativeGetNestsSize() {
        return NativeEngine.intValue("nestsSize");
    }

    @Implementation
    protected int nativeGetMarketTime() {
        return NativeEngine.intValue("marketTime");
    }

    @Implementation
    protected double nativeGetNestTime() {
        return NativeEngine.doubleValue("nestTime");
    }

    @Implementation
    protected boolean nativeIsMarketVisible() {
        return NativeEngine.booleanValue("marketVisible");
    }

    @Implementation
    protected void nativeShowNest() {
        NativeEngine.record("nativeShowNest");
    }

    @Implementation
    protected void nativeHideCocos() {
        NativeEngine.record("nativeHideCocos");
    }

    @Implementation
    protected void nativeBuyEnergy() {
        NativeEngine.record("nativeBuyEnergy");
    }

    @Implementation
    protected void nativeCancelBrowse() {
        NativeEngine.record("nativeCancelBrowse");
    }

    @Implementation
    protected void nativeShowBoss() {
        NativeEngine.record("nativeShowBoss");
    }

    @Implementation
    protected void nativePlane() {
        NativeEngine.record("nativePlane");
    }

    @Implementation
    protected void nativeShowScanTip() {
        NativeEngine.record("nativeShowScanTip");
    }

    @Implementation
    protected void nativeShowNewMarket() {
        NativeEngine.record("nativeShowNewMarket");
    }

    @Implementation
    protected void nativeShowUsers() {
        NativeEngine.record("nativeShowUsers");
    }

    @Implementation
    protected void nativeShowWork() {
        NativeEngine.record("nativeShowWork");
    }

    @Implementation
    protected void nativeShowMarket() {
        NativeEngine.record("nativeShowMarket");
    }

    @Implementation
    protected void nativeShowMission() {
        NativeEngine.record("nativeShowMission");
    }

    @Implementation
    protected void nativeShowNearByUser() {
        NativeEngine.record("nativeShowNearByUser");
    }

    @Implementation
    protected String nativeGetCheckPOIString() {
        return NativeEngine.stringValue("checkPOIString");
    }

    @Implementation
    protected void nativeSetVirtualPosition(double latitude, double longitude) {
        NativeEngine.record("nativeSetVirtualPosition", latitude, longitude);
    }

    @Implementation
    protected void nativeSetPhysicalPosition(double latitude, double longitude) {
        NativeEngine.record("nativeSetPhysicalPosition", latitude, longitude);
    }

    @Implementation
    protected void nativeSetScreenVisible(double latitude, double longitude, double width, double height) {
        NativeEngine.record("nativeSetScreenVisible", latitude, longitude, width, height);
    }

    @Implementation
    protected void nativeClearUsers() {
        NativeEngine.record("nativeClearUsers");
    }

    @Implementation
    protected void saoMiao() {
        NativeEngine.record("saoMiao");
    }

    @Implementation
    protected void nativeSetEnergyCD() {
        NativeEngine.record("nativeSetEnergyCD");
    }

    /** The player's level at or above the level that unlocks levelID. */
    @Implementation
    protected boolean nativeCheckUserLevel(String levelID) {
        return NativeEngine.intValue("level") >= NativeEngine.intValue("unlockLevel", levelID);
    }

    @Implementation
    protected int nativeGetWorkNum() {
        return NativeEngine.intValue("workNum");
    }

    @Implementation
    protected int nativeGetEnergyCDMax() {
        return NativeEngine.intValue("energyCDMax");
    }

    @Implementation
    protected int nativeGetEnergyMax() {
        return NativeEngine.intValue("energyMax");
    }

    @Implementation
    protected double[] getPOITime() {
        Object v = NativeEngine.get("poiTime");
        return v == null ? new double[0] : (double[]) v;
    }

    @Implementation
    protected int nativeGetEnergy() {
        return NativeEngine.intValue("energy");
    }

    @Implementation
    protected int nativeGetEnergyCD() {
        return NativeEngine.intValue("energyCD");
    }

    @Implementation
    protected void nativeSetEnergyCDLeft(int count) {
        NativeEngine.record("nativeSetEnergyCDLeft", count);
        NativeEngine.set("energyCD", count);
    }

    @Implementation
    protected void nativeSetEnergyCount(int count) {
        NativeEngine.record("nativeSetEnergyCount", count);
        NativeEngine.set("energy", count);
    }
}
