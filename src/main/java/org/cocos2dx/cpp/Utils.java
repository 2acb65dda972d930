package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps of the game's art and distances on the map.
 */
public class Utils {

    /**
     * Decodes an image from the game's assets, e.g. "ui/images/iOS/QiPao/POITanHao.png"; null
     * when it cannot be read.
     */
    public static Bitmap getBitMap(String path) {
        // This needs CocosActivity to have been created, as the asset manager comes from it.
        try (InputStream in = CocosActivity.getActivity().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapFromSDCard(String path) {
        // decodeFile gives null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Metres along the earth's surface between two points.
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        // A one-element array receives only the distance; a longer one would also receive
        // bearings.
        float[] results = new float[1];
        // distanceBetween measures on the WGS84 ellipsoid.
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }
}
