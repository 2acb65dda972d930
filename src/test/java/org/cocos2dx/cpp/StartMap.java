package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * README's start command: starts CocosActivity as the launcher does, lets the main looper run
 * until the map screen is ready, prints what it shows and writes target/map-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMap {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/map-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MapViewNormal hud = activity.getUIFragment().mapViewNormal;
        System.out.println("Map screen shown over the engine's view: " + screen.getWidth() + "x" + screen.getHeight()
                + " px, HUD visible " + (activity.getUIFragment().map_view_normal.getVisibility() == View.VISIBLE)
                + ", scan button '" + hud.btn_scan.getText() + "'; screenshot target/map-screen.png");
    }
}
