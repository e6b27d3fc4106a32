// Stand-in for the Google Maps SDK's CameraUpdate: a camera move made by CameraUpdateFactory.
// The stand-in GoogleMap applies it to its current camera at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;

    /** Either a whole position, or a target with an optional zoom (null keeps the zoom). */
    CameraUpdate(CameraPosition position, LatLng target, Float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update, starting from current; tilt and bearing are kept. */
    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition.Builder()
                .target(target)
                .zoom(zoom != null ? zoom.floatValue() : current.zoom)
                .tilt(current.tilt)
                .bearing(current.bearing)
                .build();
    }
}
