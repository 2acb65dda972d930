/*
 * Checks what a GPS fix does on the map. With the local geocoder primed through answerGeocode, a
 * fix places the player's marker, fills the address label and reports the city and coordinates to
 * the engine. Without a geocoder answer, only a network toast appears. The permission is granted
 * in beforeStart, and engine calls are read back through NativeEngine.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.citypet.taiwan.R;

public class LocationTest extends MapHost {
    @Override
    protected void beforeStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void fixPutsLocalMarkerAndAddressTellsEngineTheCity() throws Exception {
        answerGeocode("台灣", "台北市", "中山路");
        fix(25.04, 121.56);
        // awaitCall polls for up to 3 s, since the geocoder answers off the main thread.
        awaitCall("nativeUpdateLocalCity", 1);

        Marker here = map().getLocalCity().getMarker();
        assertEquals(new LatLng(25.04, 121.56), here.getPosition());
        assertTrue(shown(here));
        // The label joins province and city, then a hyphen and the road, then the nearby suffix:
        // 台灣 + 台北市 + "-" + 中山路 + 附近.
        assertEquals("台灣台北市-中山路附近", text(activity.findViewById(R.id.text_adress)));
        // The engine receives the address without the suffix, then the city, the province and
        // three flags, in that order.
        assertArrayEquals(new Object[] {"台灣台北市-中山路", "台北市", "台灣", false, false, true},
                NativeEngine.last("nativeUpdateLocalCity"));
        assertArrayEquals(new Object[] {25.04, 121.56}, NativeEngine.last("nativeUpdateLocalCityLocation"));
    }

    @Test
    public void noAddressShowsNetworkNotice() throws Exception {
        fix(25.04, 121.56);
        // No geocode answer is set here, so the wait ends on the toast rather than on an engine
        // call.
        until(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("获取地址错误，请检测网络!!!", ShadowToast.getTextOfLatestToast());
        assertNull(text(activity.findViewById(R.id.text_adress)));
        assertEquals(0, NativeEngine.count("nativeUpdateLocalCity"));
    }
}
