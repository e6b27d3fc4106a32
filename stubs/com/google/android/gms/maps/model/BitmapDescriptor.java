// Stand-in for the Google Maps SDK's BitmapDescriptor: an opaque marker icon. This one just
// holds the bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    // Kept for completeness; the stand-in surface draws titles, not icons.
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
