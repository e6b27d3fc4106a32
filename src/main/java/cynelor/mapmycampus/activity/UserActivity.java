/*
 * Sets activity_user as the content view and declares the fields for a drawer screen with a
 * toolbar, a navigation view, a search view and a searchable department list.
 */
package cynelor.mapmycampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import java.util.List;

import cynelor.mapmycampus.R;
import cynelor.mapmycampus.adapter.RecyclerAdapterSearch;
import cynelor.mapmycampus.model.Block;

public class UserActivity extends AppCompatActivity {

    private static final String TAG = "UserActivity";

    /**
     * This field is public and static, so every instance and every other class sees and changes
     * the same value. It starts equal to TAG_HOME.
     */
    public static String CURRENT_TAG = "Home";
    private boolean shouldLoadHomeFragOnBackPress = true;
    private Handler mHandler;
    private static final String TAG_HOME = "Home";
    private static final String TAG_FOOD = "Food";
    /**
     * Starts at 0, which lines up with the starting tag "Home".
     */
    private int navItemIndex = 0;

    private SearchView searchView;
    private RecyclerView recyclerViewSearch;
    private List<Block.Departments> allDepts;

    private DrawerLayout drawer;
    private Toolbar toolbar;

    private RecyclerAdapterSearch mAdapter;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
    }
}
