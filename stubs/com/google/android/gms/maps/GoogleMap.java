// Stand-in for the Google Maps SDK's GoogleMap: the real one needs the Google Play services app,
// which this host lacks. It keeps markers, polylines, camera, style check and listeners in
// memory, and tells its SupportMapFragment's surface (through a change listener) to redraw.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the real GoogleMap, which throws IllegalStateException when called off the main thread,
 * no method here checks the calling thread.
 */
public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    // Like the real map before any move: the whole world around (0, 0).
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2f).build();
    private boolean buildingsEnabled;
    private boolean myLocationEnabled;

    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMyLocationClickListener myLocationClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private Runnable changeListener;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onMarkerChanged(Marker marker) {
            if (markers.contains(marker)) {
                changed();
            }
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            if (markers.remove(marker)) {
                changed();
            }
        }
    };

    private final Polyline.Owner polylineOwner = new Polyline.Owner() {
        @Override
        public void onPolylineRemoved(Polyline polyline) {
            if (polylines.remove(polyline)) {
                changed();
            }
        }
    };

    GoogleMap() {
    }

    /** True when the style is JSON array text (or null, which clears the style). */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            return true;
        }
        if (style.getStyleJson() == null) {
            return false;
        }
        // This only checks that the text parses as a JSON array; the real map also applies the
        // style, but here nothing drawn changes.
        try {
            new JSONArray(style.getStyleJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This only stores the flag: the real map throws SecurityException when location
        // permission is missing, and this one draws no location dot.
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
        changed();
    }

    /** A null position throws IllegalArgumentException, as in the real SDK. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerOwner);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylineOwner);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Moves at once (no animation), then reports camera idle and calls callback.onFinish(). */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The real map runs the idle listener and callback later, once the animation ends; here
        // both run inside this call, before it returns.
        camera = update.apply(camera);
        changed();
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    // ---- for the stand-in SupportMapFragment ----

    void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    CameraPosition camera() {
        return camera;
    }

    List<Marker> markers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    List<Polyline> polylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    boolean hasMarker(Marker marker) {
        return markers.contains(marker);
    }

    OnMapClickListener mapClickListener() {
        return mapClickListener;
    }

    OnMapLongClickListener mapLongClickListener() {
        return mapLongClickListener;
    }

    OnMarkerClickListener markerClickListener() {
        return markerClickListener;
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
