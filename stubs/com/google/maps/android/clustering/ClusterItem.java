// Stand-in for the Maps SDK utility library's ClusterItem: something with a position and a title
// that a ClusterManager puts on the map (the app's model.Block).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();
}
