// Stand-in for Google Play services' LocationSettingsResponse: the success value of
// SettingsClient.checkLocationSettings; the app does not read anything from it.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
