/*
 * Tests what a tap on a map marker opens in MainFinal and how the map comes back afterwards. Every
 * test starts from Host.located, so the permission is held and one fix is in. tapMarker clicks the
 * marker's row on the map surface and returns the latest dialog as the details sheet. Marker lists
 * are compared through markers and titles from MainFinalMapTest.
 */
package cynelor.mapmycampus.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cynelor.mapmycampus.Host;
import cynelor.mapmycampus.R;

import static cynelor.mapmycampus.activity.MainFinalMapTest.markers;
import static cynelor.mapmycampus.activity.MainFinalMapTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainFinalDetailsTest {

    /** Taps the marker with that title on the map's surface and returns the details sheet. */
    static Dialog tapMarker(MainFinal activity, String title) {
        // Every child of the surface is cast to TextView; the first row whose text equals the
        // title is clicked, and a title with no row fails the test.
        ViewGroup surface = activity.findViewById(R.id.map_fragment_nav);
        for (int i = 0; i < surface.getChildCount(); i++) {
            TextView row = (TextView) surface.getChildAt(i);
            if (row.getText().toString().equals(title)) {
                row.performClick();
                Host.idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aMarkerTapOpensThePlaceWithItsDepartments() {
        MainFinal activity = Host.located();
        Dialog details = tapMarker(activity, "Block A");

        // The address, the plus code and the three departments with their floors come from the
        // app's data for Block A; the map then narrows to the own marker and Block A.
        assertTrue(details.isShowing());
        assertEquals("Block A", text(details.getWindow().getDecorView(), R.id.txt_nearby_fragment_name));
        assertEquals("Block A, Academic Lane, Sample Town", text(details.getWindow().getDecorView(), R.id.txt_nearby_fragment_address));
        assertEquals("CX4R+P7", text(details.getWindow().getDecorView(), R.id.txt_nearby_fragment_plus_code));
        assertEquals(Arrays.asList(
                Arrays.asList("Computer Science and Engineering", "Ground Floor"),
                Arrays.asList("Information Technology", "1st Floor"),
                Arrays.asList("Electronics and Communication Engineering", "2nd Floor")),
                Host.rows((RecyclerView) details.findViewById(R.id.recycler_view_dept)));
        assertEquals(Arrays.asList("You Are Here", "Block A"), markers(activity));
    }

    @Test
    public void aTapOnTheOwnMarkerKeepsEveryMarker() {
        MainFinal activity = Host.located();
        // A tap on the own marker must not narrow the map as a place tap does, so the markers are
        // compared before and after.
        List<String> before = markers(activity);

        tapMarker(activity, "You Are Here");
        assertEquals(before, markers(activity));
    }

    @Test
    public void aPlaceWithoutImageOrDepartmentsKeepsTheDefaults() {
        MainFinal activity = Host.located();
        // Inflating the sheet's layout on its own gives the default image. Equal constant states
        // show that Block D, which has no image, leaves that image unchanged, and its missing
        // departments leave the list without rows.
        ImageView defaultImage = (ImageView) activity.getLayoutInflater().inflate(R.layout.bottomsheet_dialog_details, null)
                .findViewById(R.id.img_nearby_fragment);
        Dialog details = tapMarker(activity, "Block D");

        ImageView image = details.findViewById(R.id.img_nearby_fragment);
        assertSame(defaultImage.getDrawable().getConstantState(), image.getDrawable().getConstantState());
        assertEquals(0, Host.rows((RecyclerView) details.findViewById(R.id.recycler_view_dept)).size());
    }

    @Test
    public void directionsDrawTheRouteListItsStepsAndTheCardEndsIt() throws Exception {
        final MainFinal activity = Host.located();
        Dialog details = tapMarker(activity, "Block A");
        final View fabSteps = activity.findViewById(R.id.fab_steps);
        View card = activity.findViewById(R.id.card_navigation_status);

        // The direction row closes the sheet and the route arrives later, so the test waits until
        // the steps button shows.
        details.findViewById(R.id.lin_lay_nearby_direction).performClick();
        Host.idleUntil(() -> fabSteps.getVisibility() == View.VISIBLE);
        assertFalse(details.isShowing());
        assertEquals(View.VISIBLE, card.getVisibility());
        // Index 3 is the route row: after the camera line come You Are Here and Block A.
        assertTrue(Host.map(activity).get(3).matches("route: \\d+ points"));

        fabSteps.performClick();
        Host.idle();
        List<List<String>> steps = Host.rows((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_directions));
        assertEquals(2, steps.size());
        // The first step has no maneuver, so it shows three texts; the second turns right.
        assertEquals(3, steps.get(0).size());
        // Step text keeps its html markup, so the bold tag shows literally.
        assertTrue(steps.get(0).get(0).startsWith("Head <b>north</b>"));
        assertEquals(4, steps.get(1).size());
        assertTrue(steps.get(1).contains("turn-right"));

        // Ending navigation hides the card and the steps button, and restores every place after
        // the own marker and Block A, in that order.
        card.performClick();
        Host.idle();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.GONE, fabSteps.getVisibility());
        List<String> restored = new ArrayList<>(Arrays.asList("You Are Here", "Block A"));
        restored.addAll(titles(null));
        assertEquals(restored, markers(activity));
    }

    @Test
    public void backLeavesTheDetailsByRestoringTheMarkersThenLeavesTheApp() throws Exception {
        MainFinal activity = Host.located();
        // With the sheet dismissed, the map is still narrowed to Block B; the first back press
        // restores all places and stays, and only the second finishes.
        tapMarker(activity, "Block B").dismiss();

        activity.onBackPressed();
        assertTrue(markers(activity).containsAll(titles(null)));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
