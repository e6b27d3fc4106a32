// Stand-in for the Maps SDK utility library's ClusterRenderer: the stand-in ClusterManager draws
// no clusters, so this has no members; it only gives getRenderer() a type.
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.ClusterItem;

public interface ClusterRenderer<T extends ClusterItem> {
}
