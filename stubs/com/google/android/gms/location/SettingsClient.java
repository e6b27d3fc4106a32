// Stand-in for Google Play services' SettingsClient: the real one asks the Google Play services
// app, which this host lacks. This one checks Android's LocationManager: the check succeeds while
// the GPS provider is enabled, asks for a resolution (the system's location settings screen)
// while it is disabled, and reports that nothing can be changed when there is no GPS provider.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SettingsClient {

    private final Context context;
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source =
                new TaskCompletionSource<LocationSettingsResponse>();
        // The request is ignored and only the GPS provider is checked, unlike the real client,
        // which checks what the requests need.
        if (!locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            source.setException(new ApiException(
                    new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            source.setResult(new LocationSettingsResponse());
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution =
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            source.setException(new ResolvableApiException(new Status(
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    "Location settings are not satisfied: GPS is off", resolution)));
        }
        return source.getTask();
    }
}
