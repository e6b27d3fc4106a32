// Stand-in for Google Play services' FusedLocationProviderClient: the real one needs the Google
// Play services app, which this host lacks. This one registers a listener on LocationManager's
// GPS provider, so every fix the device (here Robolectric's LocationManager) gets reaches the
// app's LocationCallback.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    // One listener per callback: asking again with the same callback replaces its request.
    private final Map<LocationCallback, LocationListener> listeners =
            new HashMap<LocationCallback, LocationListener>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Fixes arrive on the given looper (the caller's looper when null). Throws SecurityException
     * without the location permission, as LocationManager does.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                             Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        synchronized (listeners) {
            removeLocationUpdates(callback);
            Looper deliveryLooper = looper != null ? looper : Looper.myLooper();
            if (deliveryLooper == null) {
                deliveryLooper = Looper.getMainLooper();
            }
            try {
                // Only GPS fixes at the request's interval with no minimum distance; priority and
                // fastest interval are dropped, unlike the real client, which weighs them.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        request.getInterval(), 0f, listener, deliveryLooper);
            } catch (IllegalArgumentException e) {
                // The device has no GPS provider.
                return Tasks.forException(e);
            }
            listeners.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    /** Stops the fixes to this callback; a callback that gets none is left as it is. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (listeners) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }
}
