/*
 * Robolectric tests of MainFinal's search and compass. openSearch taps the action bar item, then
 * find() walks the window's views depth-first for the SearchView; search() sets a query without
 * submitting, waits until the results RecyclerView has no layout pending and reads the first
 * column of each row through Host.rows. The frame_container_search and frame_container_main
 * visibilities tell which pane shows. The compass test must register shadow sensors before the
 * activity is built, then feeds readings and reads the needle's rotation from its animation
 * matrix.
 */
package cynelor.mapmycampus.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cynelor.mapmycampus.Host;
import cynelor.mapmycampus.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFinalSearchTest {

    /** Taps the action bar's search, as a user would, and returns its search box. */
    private static SearchView openSearch(MainFinal activity) {
        activity.findViewById(R.id.action_search).performClick();
        Host.idle();
        // Returns null when the window holds no SearchView, so later calls fail with
        // NullPointerException.
        return find(activity.getWindow().getDecorView());
    }

    private static SearchView find(View view) {
        // Depth-first in child order, so the first SearchView found wins if there are several.
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the query and returns the names the result list shows. */
    private static List<String> search(MainFinal activity, SearchView searchView, String query) throws Exception {
        final RecyclerView results = activity.findViewById(R.id.recycler_view_search);
        searchView.setQuery(query, false);
        // Waiting for layout ensures the rows read below reflect the new query, not the previous
        // one.
        Host.idleUntil(() -> !results.isLayoutRequested());
        List<String> names = new ArrayList<>();
        for (List<String> row : Host.rows(results)) {
            // Column 0 of each row is the result's displayed name.
            names.add(row.get(0));
        }
        return names;
    }

    @Test
    public void searchMatchesNameSerialNumberOrNicknameInAnyCase() throws Exception {
        MainFinal activity = Host.located();
        SearchView searchView = openSearch(activity);

        // Each query must match exactly one place, whatever its letter case.
        assertEquals(Arrays.asList("Civil Engineering"), search(activity, searchView, "CIVIL"));
        // While results show, the search pane replaces the main pane.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_container_main).getVisibility());
        assertEquals(Arrays.asList("Commerce"), search(activity, searchView, "d08"));
        assertEquals(Arrays.asList("Business Administration"), search(activity, searchView, "bba"));

        // Submitting (true) closes the search and brings back the main pane.
        searchView.setQuery("bba", true);
        Host.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_container_search).getVisibility());
    }

    @Test
    public void pickingAResultOpensItsPlace() throws Exception {
        MainFinal activity = Host.located();
        SearchView searchView = openSearch(activity);
        search(activity, searchView, "Student");

        ((RecyclerView) activity.findViewById(R.id.recycler_view_search)).getChildAt(0).performClick();
        Host.idle();

        assertEquals("selected: Student Welfare", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container_main).getVisibility());
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.txt_nearby_fragment_name);
        // The toast names the tapped result while the details dialog names a different place, so
        // both are checked separately.
        assertEquals("Admissions Office", name.getText().toString());
    }

    @Test
    public void backClosesAnOpenSearchFirst() throws Exception {
        MainFinal activity = Host.located();
        search(activity, openSearch(activity), "cse");

        // With search open, back must close it and return to the main pane rather than finish the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.frame_container_search).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container_main).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theHeadingTurnsTheCompassNeedle() {
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before Host.located() builds the activity, so they exist when it
        // looks them up and registers listeners.
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetometer);
        MainFinal activity = Host.located();

        // Lying flat with magnetic north to its right, the device heads west: azimuth 270.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        // Both readings are needed: a heading needs an accelerometer and a magnetometer event.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{30, 0, -40}).build());

        Animation turn = activity.findViewById(R.id.img_compass_needle).getAnimation();
        Transformation transformation = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        turn.getTransformation(now, transformation);
        // 5000 ms after the start is taken as past the animation's end, so the transformation
        // holds the final rotation.
        turn.getTransformation(now + 5000, transformation);
        float[] matrix = new float[9];
        // For a pure rotation by θ the matrix has MSCALE_X = cos θ and MSKEW_Y = sin θ, so atan2
        // gives θ in (-180, 180]; -270 and +90 give the same matrix.
        transformation.getMatrix().getValues(matrix);
        // The needle counter-rotates to -270 degrees, which is +90.
        assertEquals(90, Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X])), 0.5);
    }
}
