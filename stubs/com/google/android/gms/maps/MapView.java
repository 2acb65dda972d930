/*
 * Stand-in for Google Play services' MapView (not served here): a view that owns a GoogleMap. It
 * draws a plain background and each visible marker's icon at its projected point (lowest zIndex
 * first); the info window is a real child view placed above its marker. Touches: a tap on the info
 * window goes to the OnInfoWindowClickListener, a tap on a marker's icon to the
 * OnMarkerClickListener (topmost zIndex), a tap elsewhere to the OnMapClickListener, a long press
 * to the OnMapLongClickListener, and a drag moves the camera when scroll gestures are enabled.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private static final int BACKGROUND = 0xFFE8E4D8;
    private static final String STATE_CAMERA = "MapView.camera";

    private final GoogleMap map = new GoogleMap(this);
    private final GestureDetector gestures;
    private View infoView;
    private Marker infoMarker;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new Gestures());
    }

    /** Restores the camera kept by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (c != null) {
            map.setCamera(new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4]));
        }
    }

    /** Nothing runs in the background here, so there is nothing to resume, pause or destroy. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.camera;
        outState.putDoubleArray(STATE_CAMERA, new double[] {c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void mapChanged() {
        invalidate();
        if (infoView != null) {
            requestLayout();
        }
    }

    void showInfoWindow(Marker marker, View view) {
        if (infoView != view) {
            if (infoView != null) {
                removeView(infoView);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            infoView = view;
        }
        infoMarker = marker;
        requestLayout();
        invalidate();
    }

    void hideInfoWindow(Marker marker) {
        if (infoMarker == marker && infoView != null) {
            removeView(infoView);
            infoView = null;
            infoMarker = null;
        }
    }

    /** Visible markers with an icon, lowest zIndex first (ties in the order added). */
    private List<Marker> drawnMarkers() {
        List<Marker> list = new ArrayList<Marker>();
        for (Marker m : map.markers) {
            if (m.isVisible() && m.getIcon() != null) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return list;
    }

    /** Where a marker's icon is drawn: its anchor sits on the marker's projected point. */
    private RectF iconRect(Marker m, Projection projection) {
        Bitmap icon = m.getIcon().getBitmap(getContext());
        Point p = projection.toScreenLocation(m.getPosition());
        float left = p.x - m.getAnchorU() * icon.getWidth();
        float top = p.y - m.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        for (Marker m : drawnMarkers()) {
            RectF r = iconRect(m, projection);
            canvas.drawBitmap(m.getIcon().getBitmap(getContext()), r.left, r.top, null);
        }
        super.dispatchDraw(canvas);
    }

    /** Places the info window with its bottom centre on the top centre of its marker's icon. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoView != null && infoMarker.getIcon() != null) {
            RectF r = iconRect(infoMarker, map.getProjection());
            int w = infoView.getMeasuredWidth();
            int h = infoView.getMeasuredHeight();
            int x = Math.round(r.centerX()) - w / 2;
            int y = Math.round(r.top) - h;
            infoView.layout(x, y, x + w, y + h);
        }
    }

    /** The info window is a picture of the map, not live buttons: the map takes every touch. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    private boolean onInfoWindow(MotionEvent e) {
        return infoView != null && e.getX() >= infoView.getLeft() && e.getX() < infoView.getRight()
                && e.getY() >= infoView.getTop() && e.getY() < infoView.getBottom();
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (onInfoWindow(e)) {
                if (map.onInfoWindowClickListener != null) {
                    map.onInfoWindowClickListener.onInfoWindowClick(infoMarker);
                }
                return true;
            }
            Projection projection = map.getProjection();
            List<Marker> list = drawnMarkers();
            for (int i = list.size() - 1; i >= 0; i--) {
                Marker m = list.get(i);
                if (iconRect(m, projection).contains(e.getX(), e.getY())) {
                    if (map.onMarkerClickListener != null) {
                        // The return value is ignored: unlike Play services, a false answer
                        // neither centres the camera on the marker nor opens its info window.
                        map.onMarkerClickListener.onMarkerClick(m);
                    }
                    return true;
                }
            }
            // A tap here leaves any open info window showing, whereas Play services closes it on a
            // map tap.
            if (map.onMapClickListener != null) {
                map.onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press on the info window is dropped here; Play services sends it to the
            // OnInfoWindowLongClickListener.
            if (!onInfoWindow(e) && map.onMapLongClickListener != null) {
                map.onMapLongClickListener.onMapLongClick(map.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
            }
        }

        /** The map follows the finger: the camera target moves by the drag's distance. */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!map.getUiSettings().scrollGesturesEnabled) {
                return false;
            }
            map.cancelAnimation();
            Point centre = new Point(Math.round(getWidth() / 2f + distanceX), Math.round(getHeight() / 2f + distanceY));
            CameraPosition c = map.camera;
            map.setCamera(new CameraPosition(map.getProjection().fromScreenLocation(centre), c.zoom, c.tilt, c.bearing));
            return true;
        }
    }
}
