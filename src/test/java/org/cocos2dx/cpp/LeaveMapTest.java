package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;

public class LeaveMapTest extends ProgramHost {
    @Test
    public void leavingForHomeClearsTheMapAndEnteringAgainIsAFirstEntry() throws Exception {
        map().setEventPOI(25.03, 121.56, 1);
        idle(100);
        assertEquals(1, map().getMarkerList().size());

        map().exitMapForHome();
        idle(100);
        assertFalse(map().isAdded());
        assertFalse(map().isOnMap);
        assertTrue(map().getMarkerList().isEmpty());
        assertNull(activity.findViewById(cn.citypet.taiwan.R.id.map_view_normal));

        activity.enterMap();
        idle(1000);
        gl();
        assertTrue(map().isAdded());
        assertTrue(map().isOnMap);
        assertNotNull(hud().btn_scan);
        assertEquals(2, NativeEngine.count("nativeInitMap"));
    }

    @Test
    public void leavingForMarkTakesTheMapScreenAway() {
        map().exitMapForMark();
        idle(100);
        assertFalse(map().isAdded());
        assertFalse(map().isOnMap);
    }
}
