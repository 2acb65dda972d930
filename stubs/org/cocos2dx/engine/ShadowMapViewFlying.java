/*
 * Stand-in for the game's C++ (cocos2d-x) side of MapViewFlying's native methods: browse time
 * left, the buy-time check, cost and cost text answered from NativeEngine; buying time recorded in
 * its log. nativeSetVirtualTime also writes "virtualTimeLeft", which nativeGetVirtualTimeLeft reads.
 */
package org.cocos2dx.engine;

import com.google.android.gms.maps.model.LatLng;

import org.cocos2dx.cpp.MapViewFlying;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapViewFlying.class)
public class ShadowMapViewFlying {

    @Implementation
    protected long nativeGetVirtualTimeLeft() {
        return NativeEngine.longValue("virtualTimeLeft");
    }

    @Implementation
    protected boolean nativeCheckBuyTimeCost() {
        return NativeEngine.booleanValue("buyTimeCostOk");
    }

    @Implementation
    protected void nativeBuyTime(LatLng buyLoc, int addTimeCost) {
        NativeEngine.record("nativeBuyTime", buyLoc, addTimeCost);
    }

    @Implementation
    protected void nativeSetVirtualTime(int haveTime) {
        NativeEngine.record("nativeSetVirtualTime", haveTime);
        NativeEngine.set("virtualTimeLeft", (long) haveTime);
    }

    @Implementation
    protected int nativeGetAddTimeCost() {
        return NativeEngine.intValue("addTimeCost");
    }

    @Implementation
    protected String nativeGetCostString() {
        return NativeEngine.stringValue("costString");
    }
}
