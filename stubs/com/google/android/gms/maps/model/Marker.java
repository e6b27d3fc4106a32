// Stand-in for the Google Maps SDK's Marker: a marker on a stand-in GoogleMap. It tells its
// owner (the map) when it moves, shows its info window or is removed, so the map can redraw.
package com.google.android.gms.maps.model;

public final class Marker {

    /** Implemented by the stand-in GoogleMap that owns the marker. */
    public interface Owner {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);
    }

    private final Owner owner;
    private final String title;
    private LatLng position;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Owner owner) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.owner = owner;
        this.title = options.getTitle();
        this.position = options.getPosition();
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        owner.onMarkerChanged(this);
    }

    /** Takes the marker off its map; removing it again does nothing. */
    public void remove() {
        infoWindowShown = false;
        owner.onMarkerRemoved(this);
    }

    public void showInfoWindow() {
        // Other markers stay flagged; the real map keeps only one info window open at a time.
        infoWindowShown = true;
        owner.onMarkerChanged(this);
    }

    /** Whether showInfoWindow was called since the marker was added; the surface shows it. */
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public String toString() {
        return "Marker{title=" + title + ", position=" + position + "}";
    }
}
