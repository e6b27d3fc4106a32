package cynelor.mapmycampus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cynelor.mapmycampus.activity.MainFinal;
import cynelor.mapmycampus.activity.Splash;
import directionsservice.DirectionsService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part as Android would for the start and the tests: content providers, the
 * launcher, the permission dialog's answer and the device's GPS fixes.
 */
public final class Host {

    /**
     * Used as the one GPS fix by located() and by Launch.
     */
    public static final double LAT = 28.5431, LNG = 77.3301;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets up what Android sets up before an activity runs. */
    public static void boot() {
        // Robolectric does not start content providers on its own, so Picasso's provider is set up
        // here. The authority must match the one in the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class, "cynelor.mapmycampus.com.squareup.picasso");
        DirectionsService.install();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, frames included, and waits for background work until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds, each 10 ms of real sleep and 20 ms of looper time. If the condition
        // never holds, this returns quietly, so callers assert afterwards.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Launches Splash, lets the fade end and follows its intent into MainFinal. */
    public static MainFinal launch() {
        boot();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Three seconds of looper time lets the fade's posted work run before the next intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainFinal.class, next).setup().get();
    }

    /** Starts MainFinal with the location permission already held. */
    public static MainFinal started() {
        // The permission is granted before setup, so the activity starts with it already held.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        boot();
        MainFinal activity = Robolectric.buildActivity(MainFinal.class).setup().get();
        idle();
        return activity;
    }

    /** Starts MainFinal with the location permission already held and one GPS fix. */
    public static MainFinal located() {
        MainFinal activity = started();
        fix(LAT, LNG);
        return activity;
    }

    /**
     * Opens the DexterActivity that the app asked for and answers its permission request as a
     * user would in the system dialog.
     */
    public static DexterActivity answerPermission(boolean grant, boolean askAgainLater) {
        // This takes the next started intent, so it must run before anything else reads that
        // queue.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
        idle();
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (grant) {
            // The grant is recorded before the result is delivered, so a permission check agrees
            // with the answer.
            shadowOf(app()).grantPermissions(permission);
        }
        // After a denial, false here reads as "don't ask again", as the system dialog reports it.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgainLater);
        int requestCode = shadowOf(dexter).getLastRequestedPermission().requestCode;
        dexter.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{grant ? 0 : -1});
        idle();
        return dexter;
    }

    /** The device's GPS provider reports a fix. */
    public static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Both clocks are set, so the fix carries a current time.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** The texts of every shown TextView, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels do not appear in assertions.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lays the list out and gives every row as its shown texts. */
    public static List<List<String>> rows(RecyclerView list) {
        // Rows are only created for what fits in 1000 x 4000 px, so a long list comes back cut
        // short.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The rows of the map's surface: the camera line, then the markers' titles and routes. */
    public static List<String> map(Activity activity) {
        return texts(activity.findViewById(R.id.map_fragment_nav));
    }
}
