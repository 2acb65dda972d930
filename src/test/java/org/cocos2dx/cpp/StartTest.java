/*
 * Checks the state right after ProgramHost's launch: the map fragment is added with its normal map
 * view visible and the address view present, and the engine got exactly one nativeInitMap and one
 * nativeInitSDK call.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;

public class StartTest extends ProgramHost {
    @Test
    public void startShowsMapScreenOverEngineView() {
        assertTrue(map().isAdded());
        assertEquals(View.VISIBLE, map().map_view_normal.getVisibility());
        assertNotNull(activity.findViewById(cn.citypet.taiwan.R.id.text_adress));
        assertEquals(1, NativeEngine.count("nativeInitMap"));
        assertEquals(1, NativeEngine.count("nativeInitSDK"));
    }
}
