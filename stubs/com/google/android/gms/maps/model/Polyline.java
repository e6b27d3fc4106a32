// Stand-in for the Google Maps SDK's Polyline: a line drawn on a stand-in GoogleMap. It keeps a
// copy of its points and tells its owner (the map) when it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    /** Implemented by the stand-in GoogleMap that owns the line. */
    public interface Owner {
        void onPolylineRemoved(Polyline polyline);
    }

    private final Owner owner;
    private final List<LatLng> points;

    public Polyline(PolylineOptions options, Owner owner) {
        this.owner = owner;
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Takes the line off its map; removing it again does nothing. */
    public void remove() {
        owner.onPolylineRemoved(this);
    }
}
