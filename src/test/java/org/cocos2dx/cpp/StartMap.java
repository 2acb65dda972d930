/*
 * Seeds the engine with currency, power, energy and per-feature unlock levels, answers a geocode
 * request and gives a location fix, then waits for the address view before refreshing the HUD. One
 * pet POI is added next, and the decor view is rendered into a bitmap. The printed line and the
 * PNG come from the same state, so they can be checked against each other.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;

import java.io.FileOutputStream;

/**
 * README's start command: starts CocosActivity as the launcher does, plays the engine and the
 * device for a moment (game data, a location fix and its address, a pet nearby), prints what the
 * map screen shows and writes target/map-screen.png.
 */
public class StartMap extends MapHost {
    @Test
    public void start() throws Exception {
        NativeEngine.set("gold", 1234);
        NativeEngine.set("diamond", 56);
        NativeEngine.set("power", 40);
        NativeEngine.set("powerMax", 100);
        NativeEngine.set("level", 5);
        NativeEngine.set("energy", 3);
        NativeEngine.set("energyMax", 5);
        NativeEngine.set("energyCD", 300);
        // features[i] pairs with unlockLevels[i], for example feature "105" unlocks at level 4;
        // the loop runs over features.length, so a shorter unlockLevels array would throw
        // ArrayIndexOutOfBoundsException.
        String[] features = {"111", "105", "103", "104", "112", "1501"};
        int[] unlockLevels = {3, 4, 6, 2, 8, 10};
        for (int i = 0; i < features.length; i++) {
            NativeEngine.set("unlockLevel", features[i], unlockLevels[i]);
        }
        answerGeocode("台灣", "台北市", "中山北路");
        fix(25.0478, 121.5170);
        // The address is filled in only after the geocode answer, so the test polls until the
        // address view has text before refreshing the HUD.
        until(() -> text(activity.findViewById(cn.citypet.taiwan.R.id.text_adress)) != null);
        hud().refreshUI();
        map().setPetPOI(25.0470, 121.5160, 3, "pet001.png", 1, "台北", false, 0);
        idle(1000);
        gl();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so drawing into it captures the whole
        // window; FileOutputStream throws if the target directory does not exist.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/map-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Map screen over the engine's view: address '" + text(activity.findViewById(cn.citypet.taiwan.R.id.text_adress))
                + "', gold " + text(activity.findViewById(cn.citypet.taiwan.R.id.text_goldNum)) + ", " + map().getMarkerList().size() + " POI marker(s), scan button '"
                + hud().btn_scan.getText() + "'; screenshot target/map-screen.png");
    }
}
