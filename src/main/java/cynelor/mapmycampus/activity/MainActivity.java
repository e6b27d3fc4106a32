/*
 * Inflates activity_main as the content view of the main screen and declares the state that screen
 * works with: the map and its fragment, the fused location client, the compass and geomagnetic
 * field, marker clustering of Block items, per-category block lists, route polylines and direction
 * steps. Object fields such as mMap, mapFragment, currentLatLng and destinationLatLng hold null
 * until something assigns them.
 */
package cynelor.mapmycampus.activity;

import android.app.ProgressDialog;
import android.hardware.GeomagneticField;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import cynelor.mapmycampus.R;
import cynelor.mapmycampus.helpers.Compass;
import cynelor.mapmycampus.model.Block;

public class MainActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";


    /**
     * A fixed code for a location request, kept as a constant so that a request and the handling
     * of its result can compare against the same value.
     */
    private static final int REQUEST_LOCATION = 0;

    private FloatingActionButton fabLocation, fabSteps;
    private BottomSheetBehavior mBottomSheetBehavior;
    private ImageView imgCompassNeedle;
    private ClusterManager<Block> mClusterManager;
    private TextView txtSelectedCurrentLocation;
    private RecyclerView recyclerViewDept, recyclerViewSteps;
    private List<Block> blocks;
    private List<Block.Departments> departments;

    private RelativeLayout relLayBank, relLayBlock, relLayCafe, relLayShop, relLayAudi, relLaySport;
    /**
     * The six category lists start as empty ArrayLists, not null, so code can add to them or read
     * their size without first checking for null.
     */
    private List<Block> listBank = new ArrayList<>(), listBlock = new ArrayList<>(), listCafe = new ArrayList<>(),
            listShop = new ArrayList<>(), listAudi = new ArrayList<>(), listSport = new ArrayList<>();

    private GoogleMap mMap;
    private GeomagneticField geomagneticField;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private Compass compass;
    private Spinner spinnerDestination;
    private LatLng currentLatLng;
    private LatLng destinationLatLng;
    /**
     * Camera settings kept as int constants; zoom, tilt and bearing are the three values a
     * GoogleMap camera position takes.
     */
    private static final int CAMERA_ZOOM = 18;
    private static final int CAMERA_TILT = 45;
    private static final int CAMERA_BEARING = 225;
    private ProgressDialog progressDialog;
    private float currentAzimuth;

    /**
     * Starts at zero for each new activity instance, because it is an instance field.
     */
    private int clickCounter = 0;
    private List<Polyline> listPolylines = new ArrayList<>();
    private List<Block.DirectionSteps> listSteps = new ArrayList<>();
    private View bottomSheet;
    private LinearLayout tapactionlayout;
    private RecyclerView recyclerViewNearBy;

    private String placeTag;
    private SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to run before the layout is set; skipping it
        // makes the platform throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
