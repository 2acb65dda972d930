/*
 * Drives a Google MapView shown over a native game view and tracks three places in City objects:
 * the device's real position, a browsed position and a long-pressed point, each with its own
 * marker. Map work runs on the fragment's Handler thread, and most calls into native code are
 * queued onto the activity's GLSurfaceView thread. A real fix comes from the fused location client
 * and is reverse geocoded, and setCityInfo turns the address into city names that go to native
 * code or to the long-press info window. POI, user and special markers carry their native index in
 * the marker z-index, which onMarkerClick uses to route taps.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.citypet.taiwan.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the map's callback for readiness, long presses, camera moves, marker taps and the end
 * of animated moves started by moveCamera. gMap is null until onMapReady runs, and the methods
 * that touch the map expect it to be set.
 */
public class UIFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener, GoogleMap.CancelableCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnMarkerClickListener {

    /**
     * The MapView from the inflated layout; it receives the forwarded lifecycle calls and is
     * invalidated after marker changes.
     */
    MapView map;

    public RelativeLayout map_view_normal;
    public MapViewNormal mapViewNormal;
    public MapViewFlying mapViewFlying;
    /**
     * Selects which City a long press, a geocode result and showCityInfo act on; to_map_normal and
     * to_map_browse switch it.
     */
    public MapState mapState = MapState.MAP_NORMAL;
    private boolean firstEnterMap = false;
    public boolean isOnMap = false;

    /**
     * All three City objects are created in initGoogleMap, so they are null before the first
     * onMapReady and are replaced by fresh ones on each later one.
     */
    private City localCity;
    private City browseCity;
    private City longClickCity;

    /**
     * Set by the info window adapter when the long-press marker's window is drawn and cleared
     * together with that marker; toBrowseAsk fills it only when it is non-null.
     */
    private MapLongClick mapLongClick;
    /**
     * Set by onMapLongClick and cleared by setCityInfo; it sends the next geocode result to
     * longClickCity and toBrowseAsk instead of showCityInfo.
     */
    private boolean isMapLongClick = false;

    UiSettings mSettings;
    /**
     * Holds the most recently constructed fragment; getInstance returns it, and other classes
     * reach the map through this static.
     */
    private static UIFragment mUIFragment;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructed
     * the fragment, and all posted map work runs there.
     */
    Handler handler = new Handler();
    LatLng mWestSouthLatLng, mEastNorthLatLng;
    private AtomicBoolean locationEnd = new AtomicBoolean();

    // 定位服务
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    static final float MaxZoom = 19f;
    static final float MinZoom = 15f;
    /**
     * Half of the 10000 ms interval, so location updates arrive no faster than every 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    static final String TAG = "GoogleMap UIFragment";
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    GoogleMap gMap;
    GoogleMapOptions gOptions;
    View uiBasicView;
    LocationManager locationManager;

	public TextViewStroke mLocationInfoView;

    /**
     * Reverse geocoders for the real and browsed positions; each reports through its own listener,
     * which tags the result with from 1 or 2 for setCityInfo.
     */
    UIFragmentExt.GeocodeSearch localGeocoder = null;
    UIFragmentExt.GeocodeSearch browseGeocoder = null;

    /**
     * Used as the map's minimum zoom preference and as the floor that setMapZoom animates back to.
     */
    final float minZoom = 14f;
    /**
     * Zoom used by moveCamera(LatLng) and by the browse flight in to_map_browse.
     */
    float mapZoom = 17f;

    /**
     * POI markers added by addPOIViewToMap; each marker's z-index is its native POI index, and
     * that method never lets the list grow past three.
     */
    private ArrayList<Marker> markerList = new ArrayList<Marker>();
    /**
     * Maps a guide id to the first POI marker added while that guide was current, so
     * resetGuideHandPosition can point the guide hand at it.
     */
    private HashMap<String, Marker> guideMarkerArray = new HashMap<String, Marker>();

    /**
     * Screen pixels by which a POI is pushed sideways when it would land near the screen centre;
     * see getNewLatLng.
     */
    private int offX = 150;
    /**
     * Parallel lists: entry i of userList, userMarkerOptions and userMarkerList belongs to the
     * same user, and onMarkerClick relies on that order to map a tapped marker back to a user id.
     */
    private ArrayList<POIUser> userList = new ArrayList<POIUser>();
    private ArrayList<Marker> userMarkerList = new ArrayList<Marker>();
    private ArrayList<MarkerOptions> userMarkerOptions = new ArrayList<MarkerOptions>();

    private POIModelType poiType;

    private POIDaoGuan poiDaoguan;

    private Marker buttonMarker;

    private MissionQiPao missionQiPao;

    public boolean isShowUsers = false;

    /**
     * Set in init according to whether guide "102" is finished; gotoPhysicalPosition reads it to
     * choose to_map_normal(1) over to_map_normal(0) and then clears it.
     */
    public static boolean needLocal = false;
    /**
     * Lets only one geocode result after a long press or a marker placement overwrite city names;
     * setCityInfo clears it after using it.
     */
    private boolean isNeedUpdateCityInfo = false;
    String check_cityName = null;
    CameraPosition check_cameraPosition = null;
    LatLng check_centerMap = null;
    CameraPosition.Builder mBuilder = CameraPosition.builder();

    String mAddress = null;

    private float btn_scale = 0.6f;

    private boolean planeToOtherCity = false;

    /**
     * Makes onMapReady schedule its off-screen marker check only once, until something sets this
     * back to true.
     */
    public boolean needRelaodMapData = true;

    /**
     * Registers this instance as the static singleton as soon as it is built.
     */
    public UIFragment() {
        mUIFragment = this;
    }

    public static UIFragment getInstance() {
        return mUIFragment;
    }

    /**
     * Reads gMap, so calling it before onMapReady has stored the map fails.
     */
    public final Projection getProjection() {
        return gMap.getProjection();
    }

    public MapViewNormal getMapNormal() {
        return mapViewNormal;
    }

    public MapViewFlying getMapFlying() {
        return mapViewFlying;
    }

    /**
     * init reads this flag and queues nativeInitMap only on the first entry after it has been set.
     */
    public void set_firstEnterMap(boolean isFirst) {
        firstEnterMap = isFirst;
    }

    /**
     * Called from onStart. Queues native map setup on the GL thread once per
     * set_firstEnterMap(true). After 500 ms it marks the map as entered and, while guide "102" is
     * unfinished, asks for a real location fix.
     */
    public void init() {
        if (firstEnterMap) {
            // The native setup call is queued onto the GLSurfaceView thread rather than made on
            // the calling thread.
            CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeInitMap();
                }
            });
            firstEnterMap = false;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addMap();
                // needLocal later tells gotoPhysicalPosition that this fix should move the camera
                // to the local position.
                if (!GuideView.getInstance().nativeIsGuideFinished("102")) {
                    needLocal = true;
                    getInstance().startLocation();
                } else {
                    needLocal = false;
                }
            }
        }, 500);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first because init_map_fragment and every later map call read gMap.
        gMap = googleMap;
        init_map_fragment();

        // Three seconds after the map is ready, the first POI marker's screen point is tested. If
        // it falls outside the activity's width or height, all POI markers are removed and native
        // code is asked to resend them.
        if(needRelaodMapData) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (markerList.size() > 0) {
                        for(Marker mk : markerList) {
                            Point position = gMap.getProjection().toScreenLocation(mk.getPosition());
                            int x = position.x;
                            int y = position.y;
                            if (x < 0 || x > CocosActivity.getActivity().getWidth()|| y < 0 || y > CocosActivity.getActivity().getHeight()) {
                                // 重载数据
                                clearMarkers();
                                reloadMapData();
                            }
                            // The break ends the loop after the first marker whether or not it was
                            // off screen, so only that marker decides the reload.
                            break;
                        }
                    }
                }
                },3000);
            needRelaodMapData = false;
        }

        // Normal mode starts a location fix while guide "102" is unfinished; browse mode redraws
        // the browse marker after 500 ms.
        switch (mapState) {
            case MAP_NORMAL:
                if (!GuideView.getInstance().nativeIsGuideFinished("102")) {
                    startLocation();
                }
                break;
            case MAP_BROWSE:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addBrowseMarker();
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_view, null);

        map_view_normal = (RelativeLayout) view.findViewById(R.id.map_view_normal);

        map = (MapView) view.findViewById(R.id.map);

        // MapView needs its lifecycle calls forwarded (onCreate, onResume, onPause,
        // onSaveInstanceState, onDestroy) to render. getMapAsync calls back into onMapReady.
        map.onCreate(savedInstanceState);
        map.getMapAsync(this);

        // The normal-mode overlay and its buttons are rebuilt from the inflated layout on every
        // view creation.
        mapViewNormal = new MapViewNormal(map_view_normal);
        mapViewNormal.initAllButtons();

        return view;
    }

    public MapView getMap() {
        return map;
    }

    /**
     * init runs on every start, so the delayed addMap step and the guide check repeat each time
     * the fragment starts.
     */
    public void onStart() {
        Log.d("cn.citypet", "UIFragment onStart");
        super.onStart();
        init();
    }

    @Override
    public void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        map.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        map.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        map.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Marks the next geocode result as a long-press result, measures from the current mode's
        // city to the pressed point, starts reverse geocoding it, then drops the long-press marker
        // and removes the long-press guide.
        isMapLongClick = true;
        isNeedUpdateCityInfo = true;
        switch (mapState) {
            case MAP_BROWSE:
                // distance is later shown in the info window by toBrowseAsk and read by
                // takeSnapshot.
                setDistance(browseCity.getLocation(), latLng);
                updateBrowseInfo(latLng);
                break;
            case MAP_NORMAL:
                setDistance(getLocalCity().getLocation(), latLng);
                updateLocalInfo(latLng);
                break;
            default:
                break;
        }
        // showInfoWindow inside addLongClickMarker makes the info window adapter set mapLongClick,
        // which toBrowseAsk fills once the geocode result arrives.
        addLongClickMarker(latLng);
        mapViewNormal.removeGuideLongClick();
    }

    @Override
    public void onCameraMove(){
        // Guides are checked before the move is counted: the drag step finished by this move is
        // marked finished later, on the GL thread, so a check after it would show the step again.
        mapViewNormal.checkGuide();
        mapViewNormal.removeGuideTranslation();
    }

    @Override
    public void onFinish() {
        // Runs when an animation started by moveCamera finishes. Only in scan mode does it perform
        // the scan, show guide "2612" and move the guide hand to the marker's new screen spot.
        if (mapViewNormal.getScanMap()) {
            System.out.println("camera move end >>>>>>>>>>>>>>>>>>>");
            mapViewNormal.scanMap();
            GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2612", null, 0, 0, false);
            resetGuideHandPosition();
            map.invalidate();
        }
    }

    @Override
    public void onCancel() {

    }

    private void init_map_fragment() {
        gOptions = new GoogleMapOptions();
        gOptions.tiltGesturesEnabled(false);
        gOptions.zoomControlsEnabled(false);

        initGoogleMap();
    }

    public City getLocalCity() {
        return localCity;
    }

    public City getBrowseCity() {
        return browseCity;
    }

    public City getLongClickCity() {
        return longClickCity;
    }

    private class MapClickListener implements GoogleMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            removeLongClickMarker();
        }
    }

    private void initGoogleMap() {
        // Does nothing until gMap is set. Each run replaces the three City objects, wires the
        // listeners, creates both geocoders and limits zoom to the range 14 to 19.
        if (gMap != null) {
            localCity = new City();
            browseCity = new City();
            longClickCity = new City();

            mSettings = gMap.getUiSettings();
            mSettings.setZoomControlsEnabled(false);
            mSettings.setTiltGesturesEnabled(false);

            // Long press, camera move and marker tap all route back into this fragment, and a tap
            // on the info window flies to the long-pressed location.
            gMap.setOnMapLongClickListener(this);

            gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    toBrowse(getLongClickCity().getLocation());
                }
            });

            gMap.setOnCameraMoveListener(this);
            gMap.setOnMarkerClickListener(this);

            locationManager = (LocationManager) CocosActivity.getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Both geocoders use the activity context and differ only in their listener, which
            // decides the from value passed to setCityInfo.
            localGeocoder = new UIFragmentExt.GeocodeSearch(new Geocoder(CocosActivity.getActivity()), new LocalGeocodeListener());
            browseGeocoder = new UIFragmentExt.GeocodeSearch(new Geocoder(CocosActivity.getActivity()), new BrowseGeocodeListener());

            gMap.setMinZoomPreference(minZoom);
            gMap.setMaxZoomPreference(MaxZoom);

            gMap.setInfoWindowAdapter(new InfoWindow());
            gMap.setOnMapClickListener(new MapClickListener());
            // Makes the first Favorite snapshot after setup skip the distance threshold in
            // takeSnapshot.
            isNeedDelayShot = true;
            mSettings.setCompassEnabled(false);
        }
    }

    /**
     * The info view is inflated once and reused for every marker. Its MapLongClick is bound to the
     * marker passed on each call, and mapLongClick is set on each call so toBrowseAsk can fill it.
     */
    private class InfoWindow implements GoogleMap.InfoWindowAdapter {

        MapLongClick innerMapLongClick;
        View infoView;

        @Override
        public View getInfoContents(Marker marker) {
            // Because getInfoWindow returns a view, the map does not ask for contents, so this
            // stays null.
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // The first call inflates the layout and builds the MapLongClick; later calls only
            // rebind it to the current marker.
            if (infoView == null) {
                infoView = CocosActivity.getActivity().getLayoutInflater().inflate(R.layout.map_info_window, null);
                innerMapLongClick = new MapLongClick(infoView, marker);
            }
            innerMapLongClick.marker = marker;
            mapLongClick = innerMapLongClick;
            return infoView;
        }
    }

    /**
     * Passes browse geocoder results to setCityInfo with from 2, the branch for browsed and
     * long-pressed points.
     */
    private class BrowseGeocodeListener implements UIFragmentExt.OnGeocodeSearchListener {
        @Override
        public void onSearch(UIFragmentExt.RegeocodeResult result) {
            setCityInfo(result, 0, 2);
        }
    }

    /**
     * Passes local geocoder results to setCityInfo with from 1, the branch for the real position.
     */
    private class LocalGeocodeListener implements UIFragmentExt.OnGeocodeSearchListener {
        @Override
        public void onSearch(UIFragmentExt.RegeocodeResult result) {
            setCityInfo(result, 0, 1);
        }
    }

    /**
     * The gesture setting is applied on the Handler's thread whatever thread calls this; mSettings
     * exists only once the map is ready.
     */
    public void setMapScrollEnabled(final boolean enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSettings.setScrollGesturesEnabled(enable);
            }
        });
    }

    /**
     * Marks the fragment as on the map, checks guides after a 150 ms delay, and resets the marker
     * tap counter so onMarkerClick accepts a new tap.
     */
    public void addMap() {
        isOnMap = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapViewNormal.checkGuide();
            }
        }, 150);
        mapViewNormal.resetClickNum();
    }

    //=====================================google map location begin=================================
    /**
     * Handles incoming location updates.
     */
    public void onLocationChanged(Location newLocation) {
        // Null locations, such as the ones sent by onProviderDisabled, are ignored.
        if (newLocation != null) {
            System.out.println("my location changed >>>>>>>>>>>> ");
            if (newLocation != null) {
                LatLng location = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
                // distance is measured from the old local position before that position is
                // overwritten.
                setDistance(getLocalCity().getLocation(), location);
                getLocalCity().setLocation(location);

                // Updates are stopped and the client is disconnected right after a non-null fix,
                // so each startLocation yields one handled fix.
                endLocation();
                getLocalCity().setAbroad(false);

                // In browse mode the new position is stored but no local marker is drawn.
                if (mapState == MapState.MAP_NORMAL) {
                    addLocalMarker();
                }
            }
        }
    }

    /**
     * Called from onConnected, so the client is already connected when updates are requested.
     */
    public void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, locationListener);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, locationListener);
    }

    /**
     * Builds the client and the request only once and reuses them. Each call connects again;
     * onConnected then requests updates, and onLocationChanged stops them after the first fix.
     */
    public void startLocation() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(CocosActivity.getActivity())
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .addApi(LocationServices.API)
                    .build();
        }
        // High accuracy, with a 10000 ms interval and a 5000 ms fastest interval.
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

        mGoogleApiClient.connect();
        Log.d(getTag(), ">>>>>>>>>>> api Client work");
    }

    /**
     * Expects mGoogleApiClient to exist, which startLocation ensures; updates are removed before
     * the client disconnects.
     */
    public void endLocation() {
        Log.d(getTag(), ">>>>>>>>>>> end Location ");
        stopLocationUpdates();
        mGoogleApiClient.disconnect();
    }

    /**
     * Listener handed to the fused provider; it forwards each fix to the fragment's
     * onLocationChanged.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            System.out.println("onLocationChanged");
            UIFragment.this.onLocationChanged(location);
        }
    };

    /**
     * Platform LocationManager listeners for the network and passive providers. Both forward fixes
     * to the same handler, and a disabled provider sends null, which that handler ignores.
     */
    private final android.location.LocationListener locationListenerNetwork = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            System.out.println("Network onLocationChanged");
            UIFragment.this.onLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            System.out.println("Network onProviderDisabled");
            UIFragment.this.onLocationChanged(null);
        }

        @Override
        public void onProviderEnabled(String provider) {
            System.out.println("Network onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            System.out.println("Network onStatusChanged");
        }
    };

    private final android.location.LocationListener locationListenerPassive = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            System.out.println("Passive onLocationChanged");
            UIFragment.this.onLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            System.out.println("Passive onProviderDisabled");
            UIFragment.this.onLocationChanged(null);
        }

        @Override
        public void onProviderEnabled(String provider) {
            System.out.println("Passive onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            System.out.println("Passive onStatusChanged");
        }
    };

    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle results) {
            Log.i(TAG, ">>>>>>>>>>>> Connection suspended");
            startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.i(TAG, ">>>>>>>>>>>> Connection suspended");
            // A suspended connection is reconnected, and the next onConnected requests updates
            // again.
            mGoogleApiClient.connect();
        }
    };

    GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.i(TAG, ">>>>>>>>>>>> Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        }
    };
    //=====================================google map location end===================================

    public void to_map_normal(int from) {
        // With from 0, the camera moves to the local position while guide "102" is unfinished, and
        // the local marker is redrawn once it is done; from 1 always moves; other values only
        // switch the UI. Any flying view is released at the end.
        mapState = MapState.MAP_NORMAL;
        if (from == 0) {
            if (!GuideView.getInstance().nativeIsGuideFinished("102")) {
                mapViewNormal.moveToLocalPosition();
            } else {
                addLocalMarker();
            }
        } else if (from == 1) {
            mapViewNormal.moveToLocalPosition();
        }
        setMapUI(View.VISIBLE, View.INVISIBLE);
        mapViewNormal.setScanButton(mapState);
        releaseMapViewFlying();
    }

    /**
     * Sets only the normal layout's visibility, and only once that layout has been inflated.
     */
    public void setMapUI(int enable_normal, int enable_fly) {
        if (map_view_normal != null)
            map_view_normal.setVisibility(enable_normal);
    }

    /**
     * Removes the city's marker from the map and drops the reference, so later code sees no
     * marker.
     */
    public void removeCityMarker(City city) {
        if (city != null && city.getMarker() != null) {
            city.getMarker().remove();
            city.setMarker(null);
        }
    }

    /**
     * Also clears mapLongClick, since the info window that set it closes with the marker.
     */
    public void removeLongClickMarker() {
        if (longClickCity != null && longClickCity.getMarker() != null) {
            longClickCity.getMarker().hideInfoWindow();
            longClickCity.getMarker().remove();
            longClickCity.setMarker(null);
            mapLongClick = null;
        }
    }

    /**
     * Jumps without animation, so onFinish is not called; the camera uses tilt 45 and bearing 0
     * like the animated moves.
     */
    public void setMoveCamera(LatLng latLng, float zoom) {
        if (latLng != null) {
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoom, 45, 0));
            gMap.moveCamera(cu);
        }
    }

    /**
     * Animates to mapZoom with this fragment as the callback, so onFinish runs when the move ends
     * and can trigger a scan.
     */
    public void moveCamera(LatLng latlng) {
        if (latlng != null) {
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, mapZoom, 45, 0));
            gMap.animateCamera(cu, this);
        }
    }

    public void moveCamera(LatLng latlng, float zoom) {
        if (latlng != null) {
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, zoom, 45, 0));
            gMap.animateCamera(cu, this);
        }
    }

    /**
     * Switches to browse mode and creates the flying view if needed. It redraws the browse marker,
     * flies to the browse city after 400 ms over 500 ms, starts reverse geocoding that city and
     * places guides "2607" and "2614" on the scan button.
     */
    public void to_map_browse() {
        mapState = MapState.MAP_BROWSE;
        if (mapViewFlying == null) {
            mapViewFlying = new MapViewFlying();
        }
        // The browse location is read now, before the delay, so the flight goes to the location
        // held at call time.
        final LatLng tempLatLng = this.getBrowseCity().getLocation();
        this.removeLongClickMarker();
        addBrowseMarker();
        // This animation uses its own empty callback, so the fragment's onFinish scan logic does
        // not run for it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(tempLatLng, mapZoom, 45, 0));
                gMap.animateCamera(cu, 500, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }, 400);
        setMapUI(View.VISIBLE, View.INVISIBLE);
        mapViewNormal.setScanButton(mapState);
        isNeedUpdateCityInfo = true;
        this.updateBrowseInfo(browseCity.getLocation());
        int[] location = new int[2];
        // The scan button's on-screen coordinates anchor both guides.
        mapViewNormal.btn_scan.getLocationOnScreen(location);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2607", mapViewNormal.btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2614", mapViewNormal.btn_scan, location[0], location[1], false);
    }

    public void addBrowseMarker() {
        // Replaces the browse marker, animates to it, removes the local marker and reports the
        // visible region to native code.
        if (this.getBrowseCity().getMarker() != null) {
            this.getBrowseCity().getMarker().remove();
        }
        ImageView iv = new ImageView(CocosActivity.getContext());
        iv.setBackgroundResource(R.drawable.mark_here_fly);
        // z-index -1 marks city markers, and onMarkerClick ignores taps on them.
        this.getBrowseCity().setMarker(gMap.addMarker(new MarkerOptions().position(this.getBrowseCity().getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_here_fly)).zIndex(-1)));
        moveCamera(this.getBrowseCity().getLocation());
        removeCityMarker(localCity);
        setScreenVisible(getProjection().getVisibleRegion());
    }

    public void addLocalMarker() {
        // The old local marker is removed first so that only one local marker is shown.
        if (this.getLocalCity().getMarker() != null) {
            this.getLocalCity().getMarker().remove();
        }
        // A location of 0,0 counts as no fix yet. A fix is requested instead, and
        // onLocationChanged calls back here when it arrives in normal mode.
        if (this.getLocalCity().getLocation().latitude == 0 && this.getLocalCity().getLocation().longitude == 0) {
            startLocation();
        } else {
            this.getLocalCity().setMarker(gMap.addMarker(new MarkerOptions().position(this.getLocalCity().getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.be_here)).zIndex(-1)));
            isNeedUpdateCityInfo = true;
            updateLocalInfo(this.getLocalCity().getLocation());
            moveCamera(this.getLocalCity().getLocation());
            removeCityMarker(browseCity);
            setScreenVisible(getProjection().getVisibleRegion());
        }
    }

    public void addLongClickMarker(LatLng location) {
        // Replaces the long-press marker, shows its info window and animates to it.
        if (this.getLongClickCity().getMarker() != null) {
            this.getLongClickCity().getMarker().remove();
        }
        this.getLongClickCity().setLocation(location);
        // Anchor 0,0 pins the icon's top-left corner to the pressed point.
        this.getLongClickCity().setMarker(gMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.go_here_icon))
                .position(this.getLongClickCity().getLocation())
                .anchor(0, 0).title("LongClickMarker")));
        // Showing the window triggers the InfoWindow adapter, which sets mapLongClick.
        this.getLongClickCity().getMarker().showInfoWindow();

        moveCamera(this.getLongClickCity().getLocation());
    }

    LatLng getLatLng(double x, double y) {
        return new LatLng(x, y);
    }

    /**
     * Finds, styles and caches the address text view on first use; later calls only change its
     * text.
     */
    public void setMyAddressViewText(String address) {
        if (mLocationInfoView == null) {
            mLocationInfoView = (TextViewStroke) CocosActivity.getActivity().findViewById(R.id.text_adress);
            Typeface typeface = CocosActivity.getActivity().getTypeface(Font.FONT_CCH);
            if(typeface != null) mLocationInfoView.setTypeface(typeface);
            mLocationInfoView.setFillColor(Color.argb(255, 112, 229, 184));
            mLocationInfoView.setTextSize(30);
        }
        mLocationInfoView.setText(address);
    }

    /**
     * Stores the south-west and north-east corners of the current view.
     */
    public void mapVisibleRegion() {
        VisibleRegion vr = getProjection().getVisibleRegion();
        mWestSouthLatLng = vr.latLngBounds.southwest;
        mEastNorthLatLng = vr.latLngBounds.northeast;
    }

    public void check_cityScaleRange(UIFragmentExt.RegeocodeResult result) {
    }

    public void resetGuideHandPosition() {
        // 更新引导手势位置
        if (guideMarkerArray.size() > 0) {
            // For each listed guide id, the guide hand moves to the current screen point of the
            // marker stored under that id, so an entry must exist for the current id.
            if (GuideView.getInstance().getGuideId().equals("103") || GuideView.getInstance().getGuideId().equals("107") || GuideView.getInstance().getGuideId().equals("306") || GuideView.getInstance().getGuideId().equals("1512")) {
                Marker marker = guideMarkerArray.get(GuideView.getInstance().getGuideId());
                Point position = gMap.getProjection().toScreenLocation(marker.getPosition());
                GuideView.getInstance().setHandPositionForMarker(position.x, position.y);
            } else if (GuideView.getInstance().getGuideId().equals("1509")) {
                Marker marker = guideMarkerArray.get(GuideView.getInstance().getGuideId());
                Point position = gMap.getProjection().toScreenLocation(marker.getPosition());
                GuideView.getInstance().setHandPositionForMarker(position.x, position.y);
            } else if (GuideView.getInstance().getGuideId().equals("3202")) {
                Marker marker = guideMarkerArray.get(GuideView.getInstance().getGuideId());
                Point position = gMap.getProjection().toScreenLocation(marker.getPosition());
                GuideView.getInstance().setHandPositionForMarker(position.x, position.y);
            } else if (GuideView.getInstance().getGuideId().equals("3051")) {
                Marker marker = guideMarkerArray.get(GuideView.getInstance().getGuideId());
                Point position = gMap.getProjection().toScreenLocation(marker.getPosition());
                GuideView.getInstance().setHandPositionForMarker(position.x, position.y);
            }
        }
    }

    /**
     * Pulls the camera back to zoom 14 when the given position is below it; higher zooms are left
     * alone.
     */
    public void setMapZoom(CameraPosition cameraPosition) {
        if (cameraPosition.zoom < minZoom) {
            gMap.animateCamera(CameraUpdateFactory.zoomTo(minZoom));
        }
    }

    public float distance = 0;

    /**
     * distance feeds the info window text through its int cast in toBrowseAsk, and the 1000
     * threshold in takeSnapshot.
     */
    public void setDistance(LatLng start, LatLng end) {
        distance = Utils.calculateLineDistance(start, end);
    }

    /**
     * Stateless form of setDistance for callers that hold raw coordinates.
     */
    public float getFavoriteDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        LatLng start = new LatLng(startLatitude, startLongitude);
        LatLng end = new LatLng(endLatitude, endLongitude);
        return Utils.calculateLineDistance(start, end);
    }

    // poi设置
    public ArrayList<Marker> getMarkerList() {
        return markerList;
    }

    /**
     * Each set*POI method builds a view for its kind of POI and hands it to addPOIViewToMap with
     * the native index; only pets pass a quality, which selects extra guides.
     */
    public void setPetPOI(double latitude, double longitude, int quality, String petName, int speciality, String specialityName, boolean showMissionCross, int index) {
        POIPetView petView = new POIPetView(quality, petName, speciality, specialityName, showMissionCross);
        addPOIViewToMap(petView, latitude, longitude, POIModelType.Pet, index, quality);
        poiType = POIModelType.Pet;
    }

    public void setEventPOI(double latitude, double longitude, int index) {
        POIEventView eventView = new POIEventView();
        addPOIViewToMap(eventView, latitude, longitude, POIModelType.Event, index, 0);
        poiType = POIModelType.Event;
    }

    public void setMallPOI(double latitude, double longitude, int index) {
        POIMallView mallView = new POIMallView();
        addPOIViewToMap(mallView, latitude, longitude, POIModelType.Mall, index, 0);
        poiType = POIModelType.Mall;
    }

    public void setPetTrainPOI(String iconPath, double latitude, double longitude, int index) {
        POIPetTrainView trainView = new POIPetTrainView(iconPath);
        addPOIViewToMap(trainView, latitude, longitude, POIModelType.PetTrain, index, 0);
        poiType = POIModelType.PetTrain;
    }

    public void setMissionPOI(String yinzhang, String iconPath, String imagePath, double latitude, double longitude, int index) {
        POIMissionView missionView = new POIMissionView(yinzhang, iconPath, imagePath);
        addPOIViewToMap(missionView, latitude, longitude, POIModelType.Mission, index, 0);
        poiType = POIModelType.Mission;
    }

    public void setMarketPOI(String iconPath, String qipaoPath, double latitude, double longitude, int index) {
        POIMarketView marketView = new POIMarketView(iconPath, qipaoPath);
        addPOIViewToMap(marketView, latitude, longitude, POIModelType.Market, index, 0);
        poiType = POIModelType.Market;
        mapViewNormal.marketVisible();
    }

    public void setWorkPOI(String iconPath, double latitude, double longitude, int index) {
        POIWorkView workView = new POIWorkView(iconPath);
        addPOIViewToMap(workView, latitude, longitude, POIModelType.Work, index, 0);
        poiType = POIModelType.Work;
    }

    public void setBossPOI(String iconPath, String qualityPath, double latitude, double longitude, int index, String yinZhangPath) {
        POIBossView bossView = new POIBossView(iconPath, qualityPath, yinZhangPath);
        addPOIViewToMap(bossView, latitude, longitude, POIModelType.Boss, index, 0);
        poiType = POIModelType.Boss;
    }

    /**
     * Unlike the other setters, this one leaves poiType unchanged.
     */
    public void setTreasurePOI(double latitude, double longtude, int index) {
        POIBasicView treasure = new POITreasure();
        addPOIViewToMap(treasure, latitude, longtude, POIModelType.Treasure, index, 0);
    }

    /**
     * Posts to the Handler, so the view and the marker are built on that thread whatever thread
     * calls this.
     */
    public void addPOIViewToMap(final POIBasicView poiView, final double latitude, final double longitude, final POIModelType modelType, final int index, final int quality) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once three POI markers exist, further POIs are dropped without a marker.
                if(markerList.size() < 3) {
                    poiView.createView(CocosActivity.getActivity());

                    LatLng petLatLng = new LatLng(latitude, longitude);

                    // The POI may first be shifted sideways so that it does not sit on the screen
                    // centre.
                    petLatLng = getNewLatLng(petLatLng);

                    // The view is positioned at the marker's screen point before its bitmap is
                    // drawn.
                    Point point = gMap.getProjection().toScreenLocation(petLatLng);
                    poiView.setPosition(point.x, point.y);
                    MarkerOptions mo = new MarkerOptions();
                    mo.icon(BitmapDescriptorFactory.fromBitmap(poiView.viewToBitmap(modelType)));
                    mo.position(petLatLng);

                    Marker marker = gMap.addMarker(mo);
                    markerList.add(marker);
                    // The z-index carries the native POI index; onMarkerClick and removePOI match
                    // markers by it.
                    marker.setZIndex(index);
                    // Only the first marker added under a guide id is kept.
                    if (guideMarkerArray.get(GuideView.getInstance().getGuideId()) == null) {
                        guideMarkerArray.put(GuideView.getInstance().getGuideId(), marker);
                    }
                    // The view is released once its bitmap is inside the marker.
                    poiView.releaseAll();

                    addPOIGuide(modelType, marker, quality);
                    map.invalidate();
                }
            }
        });
    }

    /**
     * Pets always get guides "308", "310" and "1517", plus "15062" for quality 4 or "15083" for
     * quality 3; work POIs get "4106".
     */
    public void addPOIGuide(POIModelType modelType, Marker marker, int quality) {
        if (modelType == POIModelType.Pet) {
            Point point = getInstance().getProjection().toScreenLocation(marker.getPosition());
            if (quality == 4 && markerList.size() > 0) {
                GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "15062", marker, point.x, point.y, false);
            }
            if (quality == 3 && markerList.size() > 0) {
                GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "15083", marker, point.x, point.y, false);
            }
            GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "308", marker, point.x, point.y, false);
            GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "310", marker, point.x, point.y, false);
            GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "1517", marker, point.x, point.y, false);
        }
        if (modelType == POIModelType.Work) {
            Point point = getInstance().getProjection().toScreenLocation(marker.getPosition());
            GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "4106", marker, point.x, point.y, false);
        }
    }

    /**
     * Converts the point to screen pixels. When it falls strictly inside a 300 by 300 box around
     * the screen centre, it is moved offX pixels further from the centre horizontally and
     * converted back.
     */
    public LatLng getNewLatLng(final LatLng latLng) {
        Point point = gMap.getProjection().toScreenLocation(latLng);
        int x = point.x;
        int y = point.y;
        int width = CocosActivity.getActivity().getWidth();
        int height = CocosActivity.getActivity().getHeight();

        int minX = width / 2 - 150;
        int maxX = width / 2 + 150;

        int minY = height / 2 - 150;
        int maxY = height / 2 + 150;

        // Example: on a 1080 by 1920 screen the box is x 390 to 690 and y 810 to 1110. A point at
        // x 600 goes to 750 and one at x 450 goes to 300, while y is kept.
        if (x > minX && x < maxX && y > minY && y < maxY) {
            if(x >= minX + 150) {
                x += offX;
            } else if(x < minX + 150){
                x -= offX;
            }

            point.x = x;
            point.y = y;

           return gMap.getProjection().fromScreenLocation(point);
        }

        return latLng;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps on buttonMarker and on z-index -1 city markers are ignored. Every path returns
        // true, so the map does not run its default marker handling.
        if(marker != buttonMarker) {
            float keyZIndex = marker.getZIndex();

            if(keyZIndex != -1) {
                // Only the first tap counts until resetClickNum runs; later taps return early.
                mapViewNormal.buttonClickNum++;
                if(mapViewNormal.buttonClickNum > 1) {
                    return true;
                }

                GuideView.getInstance().finishGuide();
                // z-index 1000 is the marker set by addDaoGuan.
                if (marker.getZIndex() == 1000) {
                    showDaoguan();
                }

                // Each POI marker with the same z-index sends that index to native code, so
                // markers sharing an index trigger one call each.
                for (Marker mk : markerList) {
                    if (mk.getZIndex() == marker.getZIndex()) {
                        clickMarker((int) marker.getZIndex());
                    }
                }

                // User markers are matched by their list position, so userList entry i is the user
                // behind userMarkerList entry i.
                if (userMarkerList != null) {
                    for (int i = 0; i < userMarkerList.size(); i++) {
                        Marker mk = userMarkerList.get(i);
                        if (mk.getZIndex() == marker.getZIndex()) {
                            onUserClick(userList.get(i).getId());
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Removes the markers whose z-index equals index, on the Handler's thread; the removed Marker
     * objects stay in markerList until clearMarkers.
     */
    public void removePOI(final int index) {
        if (markerList.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Marker mk : markerList) {
                        if(index == (int)mk.getZIndex()) {
                            mk.setVisible(false);
                            mk.remove();
                        }
                    }

                    map.invalidate();
                }
            });
        }
    }

    /**
     * Native tap handling runs on the GL thread, with the POI index taken from the marker's
     * z-index.
     */
    public void clickMarker(final int poiIndex) {
        // 处理点击事件
        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                System.out.println("click marker >>>>>>> ");
                onMarkClick(poiIndex);
            }
        });
    }

    /**
     * Implemented in native code; clickMarker calls it from the GL thread.
     */
    public native void onMarkClick(int poiIndex);

    // 其他地图元素
    public void createUser(float index, String icon, boolean sex, String id, double lat, double lng) {
        // Builds the user's bitmap and marker options without touching the map; showUsers adds all
        // stored options later.
        POIUser user = new POIUser(icon, sex, id, lat, lng);
        user.createView(CocosActivity.getActivity());
        MarkerOptions mo = new MarkerOptions();
        mo.icon(BitmapDescriptorFactory.fromBitmap(user.viewToBitmap(POIModelType.Unknown)));
        mo.position(user.getPosition());
        mo.zIndex(index);
        userList.add(user);
        userMarkerOptions.add(mo);
    }

    /**
     * Adds a marker for each stored option in order, which keeps userMarkerList aligned with
     * userList.
     */
    public void showUsers() {
        for (MarkerOptions mo : userMarkerOptions) {
            userMarkerList.add(gMap.addMarker(mo));
        }
        isShowUsers = true;
    }

    /**
     * Empties all three user lists and removes the markers, so old z-indexes no longer route taps
     * to users.
     */
    public void clearUsers() {
        userList.clear();
        userMarkerOptions.clear();
        for (Marker marker: userMarkerList) {
            if(marker != null) {
                marker.remove();
            }
        }

        map.invalidate();

        userMarkerList.clear();
    }

    /**
     * Handler-posted wrappers make createUser and showUsers run on the Handler's thread.
     */
    public void createUserByHandler(final float index, final String icon, final boolean sex, final String id, final double lat, final double lng) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createUser(index, icon, sex, id, lat, lng);
            }
        });
    }

    public void showUsersByHandler() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showUsers();
            }
        });
    }

    /**
     * Native user info is shown on the GL thread.
     */
    public void onUserClick(final String id) {
        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeShowUserInfo(id);
            }
        });
    }

    /**
     * Builds the special marker at z-index 1000, the value onMarkerClick checks before calling
     * showDaoguan; poiDaoguan keeps the id that showDaoguan sends.
     */
    private void addDaoGuan(String headIconPath, boolean isMale, String id, double lat, double lng) {
        poiDaoguan = new POIDaoGuan(headIconPath, isMale, id, lat, lng);
        poiDaoguan.createView(CocosActivity.getActivity());
        MarkerOptions mo = new MarkerOptions();
        mo.icon(BitmapDescriptorFactory.fromBitmap(poiDaoguan.viewToBitmap(POIModelType.Unknown)));
        mo.position(poiDaoguan.getLocation());
        mo.zIndex(1000);
        daoguanMarker = gMap.addMarker(mo);
    }

    public void addDaoguanBayHandler(final String headIconPath, final boolean isMale, final String id, final double lat, final double lng) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                addDaoGuan(headIconPath, isMale, id, lat, lng);
            }
        });
    }

    /**
     * Needs poiDaoguan from addDaoGuan, since its id is passed to native code.
     */
    public void showDaoguan() {
        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeShowDaoguan(poiDaoguan.getId());
            }
        });
    }

    private Marker daoguanMarker;

    /**
     * Removal is posted to the Handler, and the null check makes a second call do nothing.
     */
    public void removeDaoguan() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (daoguanMarker != null) {
                    daoguanMarker.remove();
                    daoguanMarker = null;
                }
            }
        });
    }

    /**
     * Needs mAddress, which setCityInfo sets before calling this. The mode decides whether the
     * local or the browse city receives the address. The address is shown with the suffix literal
     * unless it already contains it, and it is pushed to native code with its coordinates; browse
     * text gets a second suffix as well.
     */
    public void showCityInfo() {

        switch (mapState) {
            case MAP_NORMAL:
                localCity.setAddressInfo(mAddress);
                if (mAddress.contains("附近")) {
                    setMyAddressViewText(localCity.getAddress());
                } else {
                    setMyAddressViewText(localCity.getAddress() + "附近");
                }
                // Local updates pass isShowCity true here, while setCityInfo passes false when it
                // refreshes the local city during browsing.
                nativeUpdateLocalCity(localCity.getAddress(), localCity.getCityName(), localCity.getProvinceName(), localCity.isDirectGovernedCity(), localCity.isAbroad(), true);
                nativeUpdateLocalCityLocation(localCity.getLocation().latitude, localCity.getLocation().longitude);
                break;
            case MAP_BROWSE:
                browseCity.setAddressInfo(mAddress);
                if (mAddress.contains("附近")) {
                    setMyAddressViewText(browseCity.getAddress() + "(漫游中...)");
                } else {
                    setMyAddressViewText(browseCity.getAddress() + "附近" + "(漫游中...)");
                }
                nativeUpdateBrowseCity(browseCity.getAddress(), browseCity.getCityName(), browseCity.getProvinceName(), browseCity.isDirectGovernedCity(), browseCity.isAbroad());
                nativeUpdateBrowseCityLocation(browseCity.getLocation().latitude, browseCity.getLocation().longitude);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a reverse geocode whose result reaches setCityInfo with from 1.
     */
    public void updateLocalAddress(LatLng latLonPoint) {
        localGeocoder.startSearch(latLonPoint);
    }

    /**
     * Starts a reverse geocode whose result reaches setCityInfo with from 2.
     */
    public void updateBrowseAddress(LatLng latlonPoint) {
        browseGeocoder.startSearch(latlonPoint);
    }

    /**
     * Removes every POI marker and clears the guide map; the guide map is cleared even when no
     * markers exist.
     */
    public void clearMarkers() {
        if(markerList != null && !markerList.isEmpty()) {
            for (Marker mk : markerList) {
                if(mk != null) {
                    mk.remove();
                }
            }
            markerList.clear();
            map.invalidate();
        }

        guideMarkerArray.clear();
    }

    /**
     * Leaves the map on the Handler's thread: stops the timers, clears POI markers, lets the
     * activity exit, drops the flying view and resets canExitMap.
     */
    public void exitMapForHome() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isOnMap = false;
                mapViewNormal.clearAllCountDownTimer();
                clearMarkers();
                CocosActivity.getActivity().exitMapForHome();
                releaseMapViewFlying();
                mapViewNormal.canExitMap = false;
            }
        });
    }

    /**
     * Only marks the fragment as off the map before the activity exits; markers are kept.
     */
    public void exitMapForMark() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isOnMap = false;
                CocosActivity.getActivity().exitMapForMark();
            }
        });
    }

    GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            System.out.println("showState = onSnapshotReady");
            // Only Favorite snapshots are saved; ShowCocos snapshots reach here and fall to the
            // default branch.
            switch (shotState) {
                // 展示收藏
                case Favorite:
                    saveFavoritePicture(bitmap);
                default:
                    break;
            }
        }
    };

    /**
     * Set by takeSnapshot before each request so that the callback knows which kind of snapshot it
     * received.
     */
    private SnapShotState shotState;

    /**
     * True from initGoogleMap until the next Favorite snapshot, which then skips the distance
     * check.
     */
    private boolean isNeedDelayShot = false;

    public void takeSnapshot(SnapShotState shotState) {
        this.shotState = shotState;
        System.out.println("showState = " + this.shotState);
        switch (shotState) {
            // 展示收藏
            case Favorite:
                // Example: the first Favorite request after map setup always snapshots. Later ones
                // do so only when the last measured distance is 1000 or more, so a distance of 999
                // takes no snapshot.
                if (isNeedDelayShot) {
                    isNeedDelayShot = false;
                    gMap.snapshot(snapshotReadyCallback);
                } else {
                    if (distance >= 1000) {
                        gMap.snapshot(snapshotReadyCallback);
                    }
                }
                break;
            case ShowCocos:
                gMap.snapshot(snapshotReadyCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the switch to browse mode and sets planeToOtherCity at once, before the posted work
     * runs.
     */
    public void showLocation(final double latitude, final double longitude) {
        gotoVirtualPosition(latitude, longitude);
        planeToOtherCity = true;
    }

    public void updateLocalInfo(LatLng location) {
        updateLocalAddress(location);
    }

    public void updateBrowseInfo(LatLng location) {
        updateBrowseAddress(location);
    }

    /**
     * Builds mAddress as province + city + "-" + road, using empty strings for a missing province
     * or city and a fixed road literal for a missing road. from 1 and from 2 store the names in
     * the local, browse or long-press city; then a long press goes on to toBrowseAsk and any other
     * case to showCityInfo.
     */
    public void setCityInfo(UIFragmentExt.RegeocodeResult result, int rCode, int from) {
        if (rCode == 0) {
            if (result != null && result.getAddressList() != null) {
                StringBuilder sb = new StringBuilder();
                Address rAddress = result.getAddress();
                // A result that has an address list but no address shows the error notice and
                // changes nothing.
                if (rAddress == null) {
                    final String notice = "获取地址错误，请检测网络!!!";
                    CocosActivity.getActivity().showMessage(notice);
                } else {
                    String cityName = rAddress.getLocality();
                    // isZhiXiaShi stays false here, so every City updated by this method is marked
                    // as not directly governed.
                    boolean isZhiXiaShi = false;
                    if (cityName == null) {
                        cityName = "";
                    }
                    String provinceName = rAddress.getAdminArea();
                    if(provinceName == null)
                        provinceName = "";
                    sb.append(provinceName);
                    // Example: province "P", city "C" and road "R" give mAddress "PC-R".
                    sb.append(cityName + "-");
                    String roadName = rAddress.getThoroughfare();
                    if (roadName == null) {
                        roadName = "無名路";
                    }
                    sb.append(roadName);
                    mAddress = sb.toString();

                    switch (from) {
                        // 真实地址
                        case 1:
                            // While browsing, a real-position result only refreshes the local
                            // city's names and its native copy. It then returns before the
                            // long-press and display steps, leaving isMapLongClick and
                            // isNeedUpdateCityInfo set.
                            if (mapState == MapState.MAP_BROWSE) {
                                setCityInfo(localCity, cityName, provinceName, isZhiXiaShi);
                                nativeUpdateLocalCity(localCity.getAddress(), localCity.getCityName(), localCity.getProvinceName(), localCity.isDirectGovernedCity(), localCity.isAbroad(), false);
                                return;
                            }
                            // A long press made in normal mode fills longClickCity; otherwise the
                            // local city gets the names.
                            if (isNeedUpdateCityInfo) {
                                if(isMapLongClick) {
                                    setCityInfo(longClickCity, cityName, provinceName, isZhiXiaShi);
                                } else {
                                    setCityInfo(localCity, cityName, provinceName, isZhiXiaShi);
                                }
                                isNeedUpdateCityInfo = false;
                            }
                            break;
                        // 移动的地址
                        case 2:
                            System.out.println("debug info >>>>> isNeedUpdate = " + isNeedUpdateCityInfo + "isLong city info " + isMapLongClick);
                            if (isNeedUpdateCityInfo) {
                                if(isMapLongClick) {
                                    setCityInfo(longClickCity, cityName, provinceName, isZhiXiaShi);
                                } else {
                                    setCityInfo(browseCity, cityName, provinceName, isZhiXiaShi);
                                }
                                isNeedUpdateCityInfo = false;
                            }
                            break;
                        default:
                            break;
                    }
                    // The part after the first hyphen is the name shown in the info window. "PC-R"
                    // splits into "PC" and "R" and gives "R"; an empty road makes "PC-", which
                    // splits into just "PC" and gives "PC".
                    if(isMapLongClick) {
                        isMapLongClick = false;
                        String[] strArray = mAddress.split("-");
                        String name = "";
                        if(strArray.length > 1) {
                            name = strArray[1];
                        } else if(strArray.length == 1) {
                            name = strArray[0];
                        }
                        toBrowseAsk(name, cityName, provinceName);
                    } else {
                        showCityInfo();
                    }
                }
            } else {
                // A result without an address list is passed to check_cityScaleRange, whose body
                // is empty.
                check_cityScaleRange(result);
            }
        } else if (rCode == 27) {
            CocosActivity.getActivity().mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Copies the names and the direct-governed flag into a City without touching its location or
     * address.
     */
    public void setCityInfo(City city, String cityName, String provinceName, boolean isZhiXiaShi) {
        city.setCityName(cityName);
        city.setProvinceName(provinceName);
        city.setDirectGovernedCity(isZhiXiaShi);
    }

    /**
     * Native engine entry points; in this class most of them are called from Runnables queued on
     * the GL thread.
     */
    public native void nativeSetAirport(City city);

    public native void nativeUpdateLocalCity(String address, String cityName, String provinceName, boolean isDirectGovernedCity, boolean isAbroad, boolean isShowCity);

    public native void nativeUpdateLocalCityLocation(double latitude, double longitude);

    public native void nativeUpdateBrowseCity(String address, String cityName, String provinceName, boolean isDirectGovernedCity, boolean isAbroad);

    public native void nativeUpdateBrowseCityLocation(double latitude, double longitude);

    public native void nativeScanTip();

    public native int nativeGetTransferCost(City from, City to);

    public native void nativeToBrowse(final double latitude, final double longitude, final int cost);

    public native void nativeShowDaoguan(String id);

    public native void nativeShowUserInfo(String id);

    public native void nativeSetLocalCityPosition(City city);

    public native void nativeReloadMapData();

    public native void nativeSetMissionQiPao(MissionQiPao missionQiPao);

    public native void nativeScanTipWithParams(double leftup, double rightdown);

    public native LatLng nativeGetLocalPosition();

    public native boolean nativeCheckTravelCost(int oil);

    public native void nativeInitMap();

    public native void nativeSetMarkerAroundInfo(double[] coords, String cityName, String provinceName);

    /**
     * Sets the real position on the Handler's thread, then uses needLocal to choose whether
     * to_map_normal moves the camera; needLocal is then cleared, so the next call takes the from 0
     * path.
     */
    public void gotoPhysicalPosition(final double latitude, final double longitude) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getLocalCity().setLocation(new LatLng(latitude, longitude));
                if (!needLocal) {
                    to_map_normal(0);
                } else {
                    to_map_normal(1);
                    needLocal = false;
                }
            }
        });
    }

    /**
     * Runs on the activity's Handler. to_map_browse creates mapViewFlying before it is read here.
     * The countdown gets the native time left multiplied by 1000, so 30 becomes 30000, and it gets
     * 0 for zero or negative values.
     */
    public void gotoVirtualPosition(final double latitude, final double longitude) {
        CocosActivity.getActivity().getHandler().post(new Runnable() {
            @Override
            public void run() {
                getBrowseCity().setLocation(new LatLng(latitude, longitude));
                to_map_browse();
                if (mapViewFlying.nativeGetVirtualTimeLeft() <= 0) {
                    mapViewFlying.setTimerDown(0);
                } else {
                    mapViewFlying.setTimerDown(mapViewFlying.nativeGetVirtualTimeLeft() * 1000);
                }
            }
        });
    }

    /**
     * Only in browse mode is the local city moved to the given point and reverse geocoded.
     */
    public void setAllCityInfo(final double localLat, final double localLng, final double browseLat, final double browseLng) {
        CocosActivity.getActivity().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mapState == MapState.MAP_BROWSE) {
                    getLocalCity().setLocation(new LatLng(localLat, localLng));
                    updateLocalInfo(getLocalCity().getLocation());
                }
            }
        });
    }

    /**
     * Passes the south-west corner and the latitude and longitude spans to native code. Example:
     * SW 25.00,121.50 and NE 25.02,121.53 give 25.00, 121.50, 0.02 and 0.03.
     */
    public void setScreenVisible(final VisibleRegion vr) {
        LatLng northeast = vr.latLngBounds.northeast;
        LatLng southwest = vr.latLngBounds.southwest;
        double south = southwest.latitude;
        double west = southwest.longitude;
        double north = northeast.latitude;
        double east = northeast.longitude;
        double width = north - south;
        double height = east - west;
        mapViewNormal.nativeSetScreenVisible(south, west, width, height);
    }

    /**
     * Releases the flying view and nulls it, so to_map_browse builds a new one.
     */
    public void releaseMapViewFlying() {
        if (mapViewFlying != null) {
            mapViewFlying.releaseAll();
            mapViewFlying = null;
        }
    }

    /**
     * Writes a 500 by 230 JPEG at quality 100 to Cache/favorite_snapshot.jpg under the activity's
     * lib path, deleting any old file first. Errors are only printed.
     */
    public void saveFavoritePicture(Bitmap img) {
        String fileName = "favorite_snapshot.jpg";
        String filePath = CocosActivity.getActivity().getLibPath() + "/Cache/";
        File picture = new File(filePath, fileName);

        if (picture.exists()) {
            picture.delete();
        }

        int width = 500;
        int height = 230;

        Bitmap bm = Bitmap.createScaledBitmap(img, width, height, true);
        try {
            FileOutputStream fos = new FileOutputStream(picture);
            bm.compress(Bitmap.CompressFormat.JPEG,100, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Both bitmaps are recycled, so the caller must not use img after this call.
        img.recycle();
        bm.recycle();
    }

    public MapLongClick getMapLongClickView() {
        return mapLongClick;
    }

    /**
     * Runs on the GL thread. coords holds the point, then the south, north, west and east bounds;
     * the visible box is sent first, then the point together with the names.
     */
    public void setMarkerAroundInfo(final LatLng location, final VisibleRegion vr, final String cityName, final String provinceName) {
        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                double[] coords = new double[6];
                coords[0] = location.latitude;
                coords[1] = location.longitude;
                LatLng northeast = vr.latLngBounds.northeast;
                LatLng southwest = vr.latLngBounds.southwest;
                coords[2] = southwest.latitude;
                coords[3] = northeast.latitude;
                coords[4] = southwest.longitude;
                coords[5] = northeast.longitude;
                mapViewNormal.nativeSetScreenVisible(coords[2], coords[4], coords[3] - coords[2], coords[5] - coords[4]);
                nativeSetMarkerAroundInfo(coords, cityName, provinceName);
            }
        });
    }

    /**
     * Fills the long-press info window with the road name, the int distance and the transfer cost,
     * and a nonzero cost also sends the point's surroundings to native code. Normal mode prices
     * the trip from the local city.
     */
    public void toBrowseAsk(String name, final String cityName, final String provinceName) {
        switch (mapState) {
            case MAP_NORMAL:

                int cost = getTransferCost(localCity, longClickCity);
                if (mapLongClick != null) {
                    if (cost == 0) {
                        mapLongClick.setAdressInfo(name, (int)distance, cost);
                    } else {
                        mapLongClick.setAdressInfo(name, (int)distance, cost);
                        setMarkerAroundInfo(longClickCity.getLocation(), getProjection().getVisibleRegion(), cityName, provinceName);
                    }
                }
                break;
            // While browsing, the cost is taken from the local city once native code reports no
            // virtual time left, and from the browse city otherwise.
            case MAP_BROWSE:
                int _cost = 0;
                if (getInstance().mapViewFlying.nativeGetVirtualTimeLeft() <= 0) {
                    _cost = getTransferCost(localCity, longClickCity);
                } else {
                    _cost = getTransferCost(browseCity, longClickCity);
                }
                if (mapLongClick != null) {
                    if (_cost == 0) {
                        mapLongClick.setAdressInfo(name, (int)distance, _cost);
                    } else {
                        mapLongClick.setAdressInfo(name, (int)distance, _cost);
                        setMarkerAroundInfo(longClickCity.getLocation(), getProjection().getVisibleRegion(), cityName, provinceName);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the last cost from getTransferCost; toBrowse checks and uses this value, so the cost
     * must be fetched first.
     */
    public int browseCost = 0;

    /**
     * Blocks the calling thread until the GL thread has run nativeGetTransferCost. The caller
     * holds the monitor while queuing, wait releases it, and the GL runnable takes it to store
     * browseCost and notify. It must not be called from the GL thread, whose queue would then
     * never run the runnable.
     */
    public int getTransferCost(final City from, final City to) {
        synchronized (this) {
            CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (UIFragment.this) {
                        browseCost = nativeGetTransferCost(from, to);
                        UIFragment.this.notify();
                    }
                }
            });
            try {
                wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return browseCost;
    }

    /**
     * Uses the cost stored by the last getTransferCost. If native code rejects that cost, a
     * message is shown, the first literal for a negative cost, and nothing moves. Otherwise the
     * browse city takes the long-press location and names, and native code starts the trip.
     */
    public void toBrowse(final LatLng to) {
        if (!nativeCheckTravelCost(browseCost)) {
            mapViewNormal.showMessage(browseCost < 0 ? "机票不足" : "金币不足");
            return;
        }
        browseCity.setLocation(longClickCity.getLocation());
        setCityInfo(browseCity, longClickCity.getCityName(), longClickCity.getProvinceName(), longClickCity.isDirectGovernedCity());
        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeToBrowse(to.latitude, to.longitude, browseCost);
            }
        });
    }

    /**
     * Sends the local city to native code, then redraws its marker, which requests a fix instead
     * if the location is still 0,0.
     */
    public void setLocalCityPosition() {
        nativeSetLocalCityPosition(localCity);
        addLocalMarker();
    }

    /**
     * Stops the previous bubble's animation before replacing it, then hands the new bubble to
     * native code.
     */
    public void addMissionQiPao() {
        if (missionQiPao != null) {
            missionQiPao.stopAnimation();
        }
        missionQiPao = new MissionQiPao(CocosActivity.getActivity());
        nativeSetMissionQiPao(missionQiPao);
    }

    /**
     * Expects addMissionQiPao to have run. The bubble joins the layout only if it holds at least
     * one mission; otherwise the reference is dropped.
     */
    public void addMissionQiPaoByHandler() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (missionQiPao.getMissionCount() > 0) {
                    map_view_normal.addView(missionQiPao);
                    missionQiPao.runAnimation();
                } else {
                    missionQiPao = null;
                }
            }
        });
    }

    /**
     * Asks native code on the GL thread to resend the map data; onMapReady calls this after
     * clearing off-screen markers.
     */
    public void reloadMapData() {
        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeReloadMapData();
            }
        });
    }
}
