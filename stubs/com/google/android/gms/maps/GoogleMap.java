/*
 * Stand-in for Google Play services' GoogleMap (not served here): the map shown by a MapView. It
 * keeps the camera (zoom clamped to the min/max preferences), the markers and the listeners;
 * MapView draws the markers and turns touches into the listener calls. A camera animation is a
 * jump: the camera is set at once and onFinish is posted on the main thread after the duration.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private Runnable pendingFinish;
    private CancelableCallback pendingCallback;
    /** In the order added; MapView draws them sorted by zIndex. */
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindowAdapter infoWindowAdapter;
    OnMapClickListener onMapClickListener;
    OnMapLongClickListener onMapLongClickListener;
    OnMarkerClickListener onMarkerClickListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveListener onCameraMoveListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
        setCamera(camera);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
        setCamera(camera);
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        setCamera(update.applyTo(camera));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * Any duration is taken here, even the 0 the two shorter overloads pass; Google Play services
     * throws IllegalArgumentException unless it is positive.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelAnimation();
        setCamera(update.applyTo(camera));
        if (callback != null) {
            pendingCallback = callback;
            pendingFinish = new Runnable() {
                @Override
                public void run() {
                    pendingFinish = null;
                    pendingCallback = null;
                    callback.onFinish();
                }
            };
            handler.postDelayed(pendingFinish, durationMs);
        }
    }

    /** An animation still running when the camera is moved again is cancelled. */
    void cancelAnimation() {
        if (pendingFinish != null) {
            CancelableCallback callback = pendingCallback;
            handler.removeCallbacks(pendingFinish);
            pendingFinish = null;
            pendingCallback = null;
            callback.onCancel();
        }
    }

    /** Sets the camera with its zoom clamped, redraws and tells the OnCameraMoveListener. */
    void setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        CameraPosition next = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        boolean changed = !next.target.equals(camera.target) || next.zoom != camera.zoom
                || next.tilt != camera.tilt || next.bearing != camera.bearing;
        camera = next;
        if (changed) {
            redraw();
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
        redraw();
    }

    /** Called by Marker.showInfoWindow: the adapter's window, else its contents, else nothing. */
    public void showInfoWindow(Marker marker) {
        // With no adapter nothing is shown here, while Google Play services shows its default
        // window with the marker's title and snippet.
        if (infoWindowAdapter == null || !markers.contains(marker)) {
            return;
        }
        View info = infoWindowAdapter.getInfoWindow(marker);
        if (info == null) {
            info = infoWindowAdapter.getInfoContents(marker);
        }
        if (info != null) {
            view.showInfoWindow(marker, info);
        }
    }

    /** Called by Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        view.hideInfoWindow(marker);
    }

    /** Called by Marker when its look changes. */
    public void redraw() {
        view.mapChanged();
    }

    /** Draws the map view (background, markers, info window) into a Bitmap, handed over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }
}
