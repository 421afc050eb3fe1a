// Stand-in of AMap's map SDK (com.amap.api.maps.AMap; the real one needs native code, a key and
// network tiles): an in-memory map without tiles. It keeps the markers added to it, the camera
// target that moveCamera leads to, the listeners, and the last "my location" fix (lines are drawn
// nowhere, so they are not kept). Turning
// the location layer on with a LocationSource set calls source.activate; turning it off (or
// destroying the view) calls deactivate. MapView fires onMapLoaded once after onResume.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();

    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private boolean mapLoaded;

    private CameraPosition cameraPosition = new CameraPosition(null);

    /** Receives the fixes the app's LocationSource hands to the map (the blue dot). */
    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            };

    AMap() {
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(myLocationListener);
        } else {
            locationSource.deactivate();
        }
    }

    /** The stand-in draws no location layer, so the type changes nothing. */
    public void setMyLocationType(int type) {
    }

    /** The last fix the LocationSource gave to the map, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    /**
     * A bounds move centres the camera on the box (the stand-in has no screen to fit it to); a
     * bearing move leaves the target where it is.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraPosition = new CameraPosition(update.target);
        } else if (update.bounds != null) {
            cameraPosition = new CameraPosition(new LatLng(
                    (update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2));
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Called by MapView once the map is shown: fires onMapLoaded the first time only. */
    void onShown() {
        if (mapLoaded) {
            return;
        }
        mapLoaded = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }
}
