// Stand-in for the Maps SDK utility library's ClusterManager: the real one groups nearby items
// into cluster markers as the camera moves. This one draws one plain marker per item (position
// and title) on its map and never clusters, so a camera change redraws nothing.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.view.ClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {

    private final GoogleMap map;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final ClusterRenderer<T> renderer = new ClusterRenderer<T>() {
    };

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    /**
     * Shown at once; the real manager (and its clearItems) changes the map only after cluster().
     */
    public void addItems(Collection<T> items) {
        for (T item : items) {
            markers.add(map.addMarker(new MarkerOptions()
                    .position(item.getPosition())
                    .title(item.getTitle())));
        }
    }

    /** Removes the markers this manager drew (those a map.clear() took already stay gone). */
    public void clearItems() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public ClusterRenderer<T> getRenderer() {
        return renderer;
    }

    @Override
    public void onCameraIdle() {
    }
}
