/*
 * Checks the nearby-player and gym markers the engine creates from head pictures. Each marker uses
 * a solid-colour PNG written to the cache directory. Pixels read from the drawn map view show
 * whether a head is on screen. Tapping a player's head sends that player's id to the engine.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class NearbyPlayersTest extends MapHost {
    /**
     * Opaque colour that fills each head picture, so a pixel of exactly this value means a head is
     * drawn there.
     */
    private static final int HEAD = 0xFF00AA00;

    /** A player's head picture as the engine leaves it on the device. */
    private String headPicture() throws Exception {
        // The 60 by 60 picture is saved as lossless PNG, keeping every pixel at HEAD.
        Bitmap head = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        head.eraseColor(HEAD);
        File file = new File(activity.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            head.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void player(float index, String id, Point p) throws Exception {
        LatLng place = at(p.x, p.y);
        // The fourth argument is true for even indices, so player 1 gets false and player 2 gets
        // true.
        map().createUserByHandler(index, headPicture(), index % 2 == 0, id, place.latitude, place.longitude);
    }

    @Test
    public void engineShowsNearbyPlayersAndGymThenClearsThem() throws Exception {
        Point one = new Point(95, 470), two = new Point(227, 470), gym = new Point(160, 250);
        player(1, "u1", one);
        player(2, "u2", two);
        map().showUsersByHandler();
        LatLng g = at(gym.x, gym.y);
        map().addDaoguanBayHandler(headPicture(), true, "gym-1", g.latitude, g.longitude);
        idle(10);
        // Heads placed at y 470 are sampled 33 px higher at y 437, inside the icon that rises
        // above the point. The gym placed at y 250 is sampled at y 158.
        assertEquals(HEAD, pixel(new Point(95, 437)));
        assertEquals(HEAD, pixel(new Point(227, 437)));
        assertEquals(HEAD, pixel(new Point(160, 158)));

        // Players are cleared and shown again, and the gym is removed, before the same three
        // pixels are checked to differ from HEAD.
        map().clearUsers();
        map().showUsersByHandler();
        map().removeDaoguan();
        idle(10);
        assertNotEquals(HEAD, pixel(new Point(95, 437)));
        assertNotEquals(HEAD, pixel(new Point(227, 437)));
        assertNotEquals(HEAD, pixel(new Point(160, 158)));
    }

    @Test
    public void tappingAPlayerShowsThatPlayersInfo() throws Exception {
        player(1, "u1", new Point(95, 470));
        player(2, "u2", new Point(227, 470));
        map().showUsersByHandler();
        idle(10);
        // Taps the second player's head at the point sampled above, so only u2 is reported, and
        // only once.
        tap(new Point(227, 437));
        gl();

        assertEquals(1, NativeEngine.count("nativeShowUserInfo"));
        assertArrayEquals(new Object[] {"u2"}, NativeEngine.last("nativeShowUserInfo"));
    }
}
