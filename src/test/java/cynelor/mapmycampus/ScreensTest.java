/*
 * Checks screens and adapters one at a time: the splash hand-off, the static layouts of two
 * activities, and the rows of the food menu, directions and nearby adapters. The list helper puts
 * an adapter's RecyclerView in a plain started Activity, so Host.rows can measure it and read each
 * row's shown texts. Only the splash and nearby tests call Host.boot.
 */
package cynelor.mapmycampus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cynelor.mapmycampus.activity.MainActivity;
import cynelor.mapmycampus.activity.MainFinal;
import cynelor.mapmycampus.activity.Splash;
import cynelor.mapmycampus.activity.UserActivity;
import cynelor.mapmycampus.adapter.RecyclerAdapterFoodMenu;
import cynelor.mapmycampus.adapter.RecyclerAdapterNearBy;
import cynelor.mapmycampus.adapter.RecyclerAdpaterDirections;
import cynelor.mapmycampus.model.Block;
import cynelor.mapmycampus.model.MenuModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Shows the adapter's rows in a list on a plain screen. */
    private static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        // The list becomes the content of a started Activity, so it is attached before Host.rows
        // measures and lays it out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return list;
    }

    @Test
    public void splashOpensTheMapWhenTheFadeEnds() {
        Host.boot();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The fade must end within two seconds of main-looper time; Host.launch allows three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFinal.class.getName(), next.getComponent().getClassName());
        // A finishing splash leaves the back stack, so back from the map does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainActivityOpensWithItsLayout() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Map My Campus"), Host.texts(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void userActivityOpensWithItsLayout() {
        Activity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals(Arrays.asList("Map My Campus"), Host.texts(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void foodMenuRowsShowNameAndPrice() {
        List<MenuModel> menu = Arrays.asList(new MenuModel("Tea", "10"), new MenuModel("Sandwich", "45"));
        RecyclerView list = list(new RecyclerAdapterFoodMenu(menu));

        assertEquals(Arrays.asList(Arrays.asList("Tea", "10"), Arrays.asList("Sandwich", "45")), Host.rows(list));
    }

    @Test
    public void aRecycledStepCardShowsTheManeuverOfItsNewStep() {
        RecyclerView.Adapter adapter = new RecyclerAdpaterDirections(Arrays.asList(
                new Block.DirectionSteps("20 m", "Head north", "1 min", ""),
                new Block.DirectionSteps("40 m", "Turn right", "1 min", "turn-right")));
        // The list here only serves as the parent that createViewHolder needs. Binding position 0
        // and then position 1 into one holder acts like recycling: whatever the empty maneuver of
        // step 0 did to the card must not keep turn-right hidden for step 1.
        RecyclerView.ViewHolder card = adapter.createViewHolder(list(adapter), 0);

        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);
        assertTrue(Host.texts(card.itemView).contains("turn-right"));
    }

    @Test
    public void nearByRowsShowTitleAndLoadTheThumbnail() throws Exception {
        Host.boot();
        // The image points at a drawable inside the app, so the load needs no network.
        Block cafe = new Block(new LatLng(28.544, 77.33), "cafe", "Central Cafe",
                "android.resource://cynelor.mapmycampus/drawable/compass_spin", "", "");
        // A place with an empty image address loads no thumbnail.
        Block gate = new Block(new LatLng(28.545, 77.331), "gate", "Gate 1", "", "", "");
        RecyclerView list = list(new RecyclerAdapterNearBy(Host.app(), Arrays.asList(cafe, gate)));
        assertEquals(Arrays.asList(Arrays.asList("Central Cafe"), Arrays.asList("Gate 1")), Host.rows(list));
        final ImageView thumb = list.getChildAt(0).findViewById(R.id.round_img_nearby_item_thumb);
        // The drawable shown right after layout is taken as the placeholder. idleUntil then runs
        // up to 500 rounds of a 10 ms sleep plus 20 ms of looper time, so a thumbnail that never
        // arrives fails the assertion after that.
        final Drawable placeholder = thumb.getDrawable();
        Host.idleUntil(() -> thumb.getDrawable() != placeholder);
        assertNotSame(placeholder, thumb.getDrawable());
    }
}
