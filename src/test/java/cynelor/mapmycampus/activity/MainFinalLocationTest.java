/*
 * Robolectric tests of how MainFinal starts, stops or refuses location updates: after a permission
 * answer, across pause and resume, when the GPS settings check asks for a resolution, and on a
 * device with no GPS provider. Each test sets the permission or the GPS provider state before Host
 * boots and setup() runs the activity, so that state is in place from the first lifecycle call.
 * Whether updates are on is read as the number of listeners on LocationManager's GPS provider,
 * where the stub FusedLocationProviderClient registers them. Toasts, views and the latest dialog
 * show what the user was told.
 */
package cynelor.mapmycampus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import cynelor.mapmycampus.Host;
import cynelor.mapmycampus.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFinalLocationTest {

    /**
     * Shadow of the app's LocationManager; getLocationRequests(GPS_PROVIDER).size() counts live
     * listeners, 1 while updates run and 0 once removed.
     */
    private static ShadowLocationManager gps() {
        return shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * No permission is granted before boot, so the activity comes up without it and each test then
     * answers through Host.answerPermission.
     */
    private static MainFinal startWithoutPermission() {
        Host.boot();
        return Robolectric.buildActivity(MainFinal.class).setup().get();
    }

    /** Checks that the "Exit" dialog shows and that Exit finishes the activity. */
    private static void assertExitDialogFinishes(MainFinal activity) {
        // getLatestDialog gives the most recently shown dialog, so this must run straight after
        // the step that shows the exit dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantingThePermissionStartsLocationUpdates() {
        MainFinal activity = startWithoutPermission();
        Host.answerPermission(true, false);

        assertEquals("Started location updates!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        // Exactly one: the stub replaces a request only when the same callback asks again, so a
        // second callback would leave two.
        assertEquals(1, gps().getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void pausingStopsTheUpdatesUntilTheScreenResumes() {
        shadowOf(Host.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Host.boot();
        ActivityController<MainFinal> controller = Robolectric.buildActivity(MainFinal.class).setup();
        Host.idle();
        assertEquals(1, gps().getLocationRequests(LocationManager.GPS_PROVIDER).size());

        // No idle between pause and the check: the request must be gone at once, and resume must
        // bring back one, not add a second.
        controller.pause();
        assertEquals(0, gps().getLocationRequests(LocationManager.GPS_PROVIDER).size());
        controller.resume();
        Host.idle();
        assertEquals(1, gps().getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void denyingThePermissionShowsTheExitDialog() {
        MainFinal activity = startWithoutPermission();
        Host.answerPermission(false, true);

        // Denial leaves no GPS listener behind before the exit dialog.
        assertEquals(0, gps().getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertExitDialogFinishes(activity);
    }

    @Test
    public void denyingForGoodAlsoOpensTheAppSettings() {
        MainFinal activity = startWithoutPermission();
        // Differs from the previous test only in the second argument, which here also leads to the
        // app settings intent and toast.
        Host.answerPermission(false, false);

        // The "package:" URI form is how ACTION_APPLICATION_DETAILS_SETTINGS names the app whose
        // page to open.
        Intent settings = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:cynelor.mapmycampus", settings.getDataString());
        assertEquals("Grant location permission from the app's settings page.", ShadowToast.getTextOfLatestToast());
        assertExitDialogFinishes(activity);
    }

    @Test
    public void gpsOffStartsTheResolutionAndItsResultDecides() {
        // With the provider present but disabled, the stub SettingsClient fails with a
        // ResolvableApiException whose PendingIntent opens ACTION_LOCATION_SOURCE_SETTINGS.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainFinal> controller = Robolectric.buildActivity(MainFinal.class);
        shadowOf(Host.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Host.boot();
        MainFinal activity = controller.setup().get();
        Host.idle();

        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(resolution);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());
        // A failed settings check must not start updates.
        assertEquals(0, gps().getLocationRequests(LocationManager.GPS_PROVIDER).size());

        // The user turns the GPS on: the app starts the updates when it resumes.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Android delivers an activity result before onResume, so the result is received between
        // pause and resume, as on a device.
        controller.pause();
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        controller.resume();
        Host.idle();
        assertEquals("Started location updates!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, gps().getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // Unlike a cancelled resolution, success keeps the activity open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCancelledResolutionShowsTheExitDialog() {
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainFinal activity = Host.started();

        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        Host.idle();
        assertExitDialogFinishes(activity);
    }

    @Test
    public void aDeviceWithoutGpsIsToldToFixItInSettings() {
        // With no GPS provider the stub settings check fails with SETTINGS_CHANGE_UNAVAILABLE in a
        // plain ApiException, which carries no resolution to start.
        gps().removeProvider(LocationManager.GPS_PROVIDER);
        MainFinal activity = Host.started();

        assertEquals("Location settings are inadequate, and cannot be fixed here. Fix in Settings.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_location_fragment).getVisibility());
    }
}
