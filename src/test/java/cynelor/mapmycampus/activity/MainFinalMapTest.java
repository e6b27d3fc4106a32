/*
 * Robolectric tests of MainFinal's map screen: markers, the destination spinner, category buttons,
 * live location, long press, tap and the bottom sheet's tap bar. Expected titles come from the
 * raw/blocks JSON through titles(), in file order, since lists are compared with order. Host.map
 * returns the camera as its first row and the markers after it; markers() strips the camera row.
 * Tests built with Host.located() expect a "You Are Here" marker, those built with Host.started()
 * do not until Host.fix delivers a fix.
 */
package cynelor.mapmycampus.activity;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import cynelor.mapmycampus.Host;
import cynelor.mapmycampus.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFinalMapTest {

    /**
     * Camera row expected after the first fix at Host.LAT, Host.LNG; the FAB check later shows
     * coordinates printed with six decimals.
     */
    private static final String CAMERA_AT_FIX = "camera: 28.543100,77.330100 zoom 18.0";

    /** Titles of the places in raw/blocks with that tag, or all of them for null. */
    static List<String> titles(String tag) throws Exception {
        // The "\\A" delimiter makes the whole raw resource one token, so next() returns the full
        // JSON array text.
        JSONArray places = new JSONArray(new Scanner(Host.app().getResources().openRawResource(R.raw.blocks)).useDelimiter("\\A").next());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            // With tag null the short-circuit skips getString("tag"), so places without a tag
            // still count; with a tag, such a place makes getString throw JSONException.
            if (tag == null || place.getString("tag").equals(tag)) {
                titles.add(place.getString("title"));
            }
        }
        return titles;
    }

    /**
     * Needs at least the camera row: on an empty list subList(1, 0) would throw; with only the
     * camera row it gives an empty list.
     */
    static List<String> markers(MainFinal activity) {
        List<String> rows = Host.map(activity);
        return rows.subList(1, rows.size());
    }

    private static List<String> spinner(MainFinal activity) {
        Spinner spinner = activity.findViewById(R.id.spinner_destination);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return items;
    }

    @Test
    public void mapStartShowsEveryPlaceAndTheSpinnerListsThemAfterAPlaceholder() throws Exception {
        MainFinal activity = Host.started();

        // Startup must log no error under the MainFinal tag, for instance from reading the places.
        assertTrue(ShadowLog.getLogsForTag("MainFinal").stream().noneMatch(log -> log.type == Log.ERROR));
        assertEquals(titles(null), markers(activity));
        List<String> items = spinner(activity);
        assertEquals("Select destination", items.get(0));
        // Index 0 holds the placeholder, so titles start at position 1.
        assertEquals(titles(null), items.subList(1, items.size()));
    }

    @Test
    public void liveLocationMovesOneMarkerAndCentresTheCameraOnTheFirstFixOnly() throws Exception {
        MainFinal activity = Host.started();
        View fab = activity.findViewById(R.id.fab_location_fragment);
        // The location FAB stays hidden until a fix exists.
        assertEquals(View.GONE, fab.getVisibility());

        Host.fix(Host.LAT, Host.LNG);
        assertEquals("Your Location", ((TextView) activity.findViewById(R.id.txt_selected_current_location)).getText().toString());
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(CAMERA_AT_FIX, Host.map(activity).get(0));
        assertTrue(markers(activity).contains("You Are Here"));

        // The 11-second advance lets delayed main-looper work run before the second fix; the
        // camera row must still show the first fix afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Host.fix(28.5445, 77.3315);
        assertEquals(CAMERA_AT_FIX, Host.map(activity).get(0));
        List<String> expected = new ArrayList<>(titles(null));
        expected.add("You Are Here");
        // One "You Are Here" after all places: the second fix moves the existing marker instead of
        // adding another.
        assertEquals(expected, markers(activity));

        ViewGroup surface = activity.findViewById(R.id.map_fragment_nav);
        // The child at expected.size() holds the "You Are Here" marker as its tag, matching that
        // marker's row index in Host.map, where row 0 is the camera.
        Marker you = (Marker) surface.getChildAt(expected.size()).getTag();
        assertEquals(new LatLng(28.5445, 77.3315), you.getPosition());

        // Only this click moves the camera to the latest fix, 28.5445, 77.3315.
        fab.performClick();
        assertEquals("camera: 28.544500,77.331500 zoom 18.0", Host.map(activity).get(0));
    }

    @Test
    public void eachCategoryHighlightsItselfAndLeavesOnlyItsPlaces() throws Exception {
        MainFinal activity = Host.located();
        // buttons and tags are parallel arrays: entry i of each must name the same category, as in
        // "gate" for rel_lay_gates.
        int[] buttons = {R.id.rel_lay_bank, R.id.rel_lay_atm, R.id.rel_lay_beauty, R.id.rel_lay_block,
                R.id.rel_lay_cafe, R.id.rel_lay_hostel, R.id.rel_lay_shop, R.id.rel_lay_audi,
                R.id.rel_lay_sport, R.id.rel_lay_gates, R.id.rel_lay_parking, R.id.rel_lay_office,
                R.id.rel_lay_nearest_public_transport};
        List<String> tags = Arrays.asList("bank", "atm", "beauty", "block", "cafe", "hostel", "shop",
                "audi", "sport", "gate", "parking", "office", "transport");
        int primary = ContextCompat.getColor(activity, R.color.colorPrimary);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));

        for (int i = 0; i < buttons.length; i++) {
            // Reopened on each pass because every category click leaves the sheet collapsed, as
            // the last assertion of the loop checks.
            sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            Host.idle();
            activity.findViewById(buttons[i]).performClick();
            Host.idle();

            List<String> expected = new ArrayList<>(titles(tags.get(i)));
            // Spinner entries after the placeholder are exactly this category's places, in file
            // order.
            assertEquals(expected, spinner(activity).subList(1, spinner(activity).size()));
            expected.add("You Are Here");
            // Markers are the category's places followed by the user's marker.
            assertEquals(tags.get(i), expected, markers(activity));
            for (int button : buttons) {
                GradientDrawable circle = (GradientDrawable) activity.findViewById(button).getBackground();
                // Exactly the clicked button's circle has the primary colour; every other circle
                // does not.
                assertEquals(button == buttons[i], circle.getColor().getDefaultColor() == primary);
            }
            assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        }
        // Four blocks: the camera flies to the middle one, Block C.
        activity.findViewById(R.id.rel_lay_block).performClick();
        assertEquals("camera: 28.543548,77.331832 zoom 18.0", Host.map(activity).get(0));
    }

    @Test
    public void pickingADestinationClearsTheHighlightAndOpensItsDetails() throws Exception {
        MainFinal activity = Host.located();
        View cafe = activity.findViewById(R.id.rel_lay_cafe);
        cafe.performClick();
        Spinner spinner = activity.findViewById(R.id.spinner_destination);

        // Position 0 is the placeholder, so position 2 is the second place tagged cafe in
        // raw/blocks.
        spinner.setSelection(2);
        Host.idle();

        int grey = ContextCompat.getColor(activity, R.color.grey);
        assertEquals(grey, ((GradientDrawable) cafe.getBackground()).getColor().getDefaultColor());
        View details = ShadowDialog.getLatestDialog().findViewById(R.id.txt_nearby_fragment_name);
        assertEquals("Library Cafe", ((TextView) details).getText().toString());
        // After a pick only the user's marker and the destination remain, in that order.
        assertEquals(Arrays.asList("You Are Here", "Library Cafe"), markers(activity));
    }

    @Test
    public void categoriesAndDestinationsWorkBeforeTheFirstFix() throws Exception {
        MainFinal activity = Host.started();
        activity.findViewById(R.id.rel_lay_cafe).performClick();
        Host.idle();
        // Before any fix the filtered markers hold no "You Are Here".
        assertEquals(titles("cafe"), markers(activity));

        ((Spinner) activity.findViewById(R.id.spinner_destination)).setSelection(2);
        Host.idle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Library Cafe"), markers(activity));

        // A route needs the user's position to start from, so Directions waits for a fix.
        details.findViewById(R.id.lin_lay_nearby_direction).performClick();
        Host.idle();
        // The navigation status card stays hidden because no route was started.
        assertEquals(View.GONE, activity.findViewById(R.id.card_navigation_status).getVisibility());
    }

    @Test
    public void longPressDropsACoordinateMarkerAndATapClearsTheMap() {
        MainFinal activity = Host.located();
        View surface = activity.findViewById(R.id.map_fragment_nav);

        surface.performLongClick();
        // The dropped marker is titled with four-decimal coordinates joined by " : ".
        assertTrue(markers(activity).contains("28.5431 : 77.3301"));

        surface.performClick();
        // A tap removes every marker, the user's included; only the camera row is left.
        assertEquals(0, markers(activity).size());
    }

    @Test
    public void theTapBarExpandsTheSheetAndShowsOnlyWhileItIsCollapsed() {
        MainFinal activity = Host.located();
        View tapBar = activity.findViewById(R.id.tap_action_layout);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));

        tapBar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 1-second idle lets the sheet settle before its state is read.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals(View.GONE, tapBar.getVisibility());

        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Collapsing the sheet brings the tap bar back.
        assertEquals(View.VISIBLE, tapBar.getVisibility());
    }
}
