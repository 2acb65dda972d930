/*
 * Stand-in for Google Play services' UiSettings (not served here): the map's gesture and control
 * switches. The map view has no zoom controls, compass or tilt to show; scrolling (dragging the
 * camera) is honoured by MapView.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean compassEnabled = true;
    boolean scrollGesturesEnabled = true;

    /**
     * Only kept; Play services shows or hides the zoom controls.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
