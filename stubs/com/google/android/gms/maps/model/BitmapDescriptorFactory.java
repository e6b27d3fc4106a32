// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: the real one needs the maps
// library initialised by Google Play services. This one wraps the given bitmap directly.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(image);
    }
}
