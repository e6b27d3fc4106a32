/*
 * Drives a campus map screen: it loads place records from raw JSON into a marker cluster and a
 * destination spinner, tracks the device through the fused location provider and shows a marker
 * there, and fetches walking routes from the Directions web service to draw them as a polyline.
 * Start-up runs initialize, which asks for permission and checks location settings before updates
 * begin, while onMapReady builds the cluster once the map exists. Most map work depends on mMap,
 * listAllBlocks and currentLatLng being set by then. Category buttons, the spinner, search results
 * and marker taps all lead into showPlace or showPlaceDetails, and a directions tap chains
 * FetchUrl into ParserTask off the main thread. Location updates stop in onPause and restart in
 * onResume when mRequestingLocationUpdates is set.
 */
package cynelor.mapmycampus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.ClusterManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import cynelor.mapmycampus.BuildConfig;
import cynelor.mapmycampus.R;
import cynelor.mapmycampus.adapter.RecyclerAdapterSearch;
import cynelor.mapmycampus.adapter.RecyclerAdpaterDepartment;
import cynelor.mapmycampus.adapter.RecyclerAdpaterDirections;
import cynelor.mapmycampus.helpers.Compass;
import cynelor.mapmycampus.helpers.DirectionsJSONParser;
import cynelor.mapmycampus.helpers.Utility;
import cynelor.mapmycampus.model.Block;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own map-ready, map-click, long-click and my-location listener, and receives
 * department picks from the search adapter through onDeptSelected.
 */
public class MainFinal extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMyLocationClickListener, RecyclerAdapterSearch.deptAdapterListener {


    private static final int REQUEST_LOCATION = 0;
    private static final String TAG = "MainFinal";
    /**
     * Updates are requested every 10 000 ms, but the provider may deliver them as often as every 5
     * 000 ms, the fastest interval below.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * Camera values used by cameraPositionAt: bearing 225 degrees, tilt 45 degrees, zoom 18.
     * animateCameraTo uses only the zoom.
     */
    private static final int CAMERA_BEARING = 225;
    private static final int CAMERA_TILT = 45;
    private static final int CAMERA_ZOOM = 18;

    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult, so the
     * settings dialog's answer can be told apart from other results.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private FusedLocationProviderClient mFusedLocationProviderClient;

    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Newest location from the callback. It stays null until the first result arrives, and
     * updateLocationUI hides the location button while it is null.
     */
    private Location mCurrentLocation;
    private String mLastUpdateTime;

    /**
     * Set when updates start, when permission is granted or when the settings dialog is accepted.
     * onResume restarts updates only while it is true.
     */
    private boolean mRequestingLocationUpdates;
    private SupportMapFragment mapFragment;
    private ProgressDialog progressDialog;
    private GoogleMap mMap;
    private Compass compass;
    /**
     * Last heading in degrees. It is the start angle of the next needle rotation, so each
     * animation continues from where the previous one ended.
     */
    private float currentAzimuth;
    /**
     * The "You Are Here" marker. updateLocalMarker moves it when it exists, and showPlace and
     * showPlaceDetails replace it with a new marker after clearing the map.
     */
    private Marker markerLocal;
    private RelativeLayout relLayBank, relLayAtm, relLayBeauty, relLayHostel, relLayBlock, relLayCafe,
            relLayShop, relLayAudi, relLaySport, relLayGates, relLayParking, relLayOffice, relLayTransport;
    /**
     * Tag of the last pressed category button, passed on to showPlace.
     */
    private String placeTag;
    /**
     * Built from mCurrentLocation in updateLocationUI. It is null until the first location
     * arrives, which is why marker and route code check it first.
     */
    private LatLng currentLatLng;
    private ImageView imgCompassNeedle;
    private LatLng defLatLng = new LatLng(28.5439106, 77.3309198);
    /**
     * True until the first location result, so the camera jumps to the user only once and later
     * results only move the marker.
     */
    private boolean updateCameraOnce;
    private BottomSheetBehavior mBottomSheetBehavior;
    private View bottomSheet;
    /**
     * Replaced by markerCluster and customCluster; each new manager is registered as the map's
     * camera-idle listener.
     */
    private ClusterManager<Block> mClusterManager;
    private SearchView searchView;
    private RecyclerAdapterSearch mAdapter;
    private RecyclerView recyclerViewSearch;
    private FrameLayout frameLayoutMain;
    private FrameLayout frameLayoutSearch;
    private LinearLayout tapactionlayout;

    /**
     * Per-category lists. showPlace empties all thirteen before filling the one whose tag was
     * pressed.
     */
    private List<Block> listBank = new ArrayList<>();
    private List<Block> listBeauty = new ArrayList<>();
    private List<Block> listAtm = new ArrayList<>();
    private List<Block> listHostel = new ArrayList<>();
    private List<Block> listBlock = new ArrayList<>();
    private List<Block> listCafe = new ArrayList<>();
    private List<Block> listShop = new ArrayList<>();
    private List<Block> listAudi = new ArrayList<>();
    private List<Block> listSport = new ArrayList<>();
    private List<Block> listGate = new ArrayList<>();
    private List<Block> listParking = new ArrayList<>();
    private List<Block> listOffice = new ArrayList<>();
    private List<Block> listTransport = new ArrayList<>();

    /**
     * Every place read from the raw blocks resource by readItems. The spinner, showPlace and
     * showPlaceDetails search it by tag or title.
     */
    private List<Block> listAllBlocks;
    private Spinner spinnerDestination;
    private RecyclerView recyclerViewDept;
    private TextView txtSelectedCurrentLocation;
    /**
     * End point of the route. It is set when a place's details open and read by getUrl.
     */
    private LatLng destinationLatLng;
    /**
     * True while a details view has replaced the cluster view. A back press then rebuilds the
     * cluster instead of leaving the screen.
     */
    private boolean isNavigationActive = false;
    /**
     * Full department list behind the search adapter, loaded from the all_depts raw resource.
     */
    private List<Block.Departments> listAllDepts = new ArrayList<>();
    /**
     * Direction steps shown by showSteps. Once a route arrives it refers to the parser's static
     * list itself, so clearing it also clears that list.
     */
    private List<Block.DirectionSteps> listSteps = new ArrayList<>();
    private RecyclerView recyclerViewSteps;
    /**
     * Polylines drawn for the current route, kept so clearPolyLines can remove them from the map.
     */
    private List<Polyline> listPolylines = new ArrayList<>();
    private int clickCounter = 0;
    private CardView cardNavigationStatus;
    private FloatingActionButton fabCurrentLocation;
    private FloatingActionButton fabSteps;
    private RecyclerView recyclerViewNearBy;
    /**
     * Departments of the block whose details are open, filled by readDepartments.
     */
    private List<Block.Departments> listBlockDepts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_final);
        // View lookups, listeners and the permission flow all run from initialize, after the
        // layout is set, because they need its views.
        initialize();

    }

    /**
     * Binds views, loads the search data, builds the location request and starts either the
     * permission request or the updates. The map itself arrives later through getMapAsync and
     * onMapReady.
     */
    private void initialize() {

        frameLayoutMain = findViewById(R.id.frame_container_main);
        frameLayoutSearch = findViewById(R.id.frame_container_search);
        recyclerViewSearch = findViewById(R.id.recycler_view_search);
        // readAllDepts replaces listAllDepts, so the adapter has to be built after it. If reading
        // or parsing throws, a toast appears and the search list is hidden rather than left empty.
        try {
            listAllDepts = new ArrayList<>();
            readAllDepts();
            mAdapter = new RecyclerAdapterSearch(listAllDepts, this);
            recyclerViewSearch.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewSearch.setItemAnimator(new DefaultItemAnimator());
            recyclerViewSearch.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(this, "Problem reading list of listBlockDepts.", Toast.LENGTH_LONG).show();
            recyclerViewSearch.setVisibility(View.GONE);
        }
        bottomSheet = findViewById(R.id.bottom_sheet);
        fabCurrentLocation = findViewById(R.id.fab_location_fragment);
        cardNavigationStatus = findViewById(R.id.card_navigation_status);
        // The status card stays hidden until a route is requested from a details sheet.
        cardNavigationStatus.setVisibility(View.GONE);
        fabSteps = findViewById(R.id.fab_steps);
        imgCompassNeedle = findViewById(R.id.img_compass_needle);
        relLayBank = findViewById(R.id.rel_lay_bank);
        relLayBeauty = findViewById(R.id.rel_lay_beauty);
        relLayAtm = findViewById(R.id.rel_lay_atm);
        relLayBlock = findViewById(R.id.rel_lay_block);
        relLayCafe = findViewById(R.id.rel_lay_cafe);
        relLayShop = findViewById(R.id.rel_lay_shop);
        relLayAudi = findViewById(R.id.rel_lay_audi);
        relLaySport = findViewById(R.id.rel_lay_sport);
        relLayHostel = findViewById(R.id.rel_lay_hostel);
        relLayGates = findViewById(R.id.rel_lay_gates);
        relLayParking = findViewById(R.id.rel_lay_parking);
        relLayOffice = findViewById(R.id.rel_lay_office);
        relLayTransport = findViewById(R.id.rel_lay_nearest_public_transport);

        spinnerDestination = findViewById(R.id.spinner_destination);
        recyclerViewNearBy = findViewById(R.id.recycler_view_nearby);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment_nav);

        // The sheet starts collapsed, so its tap action layout is visible from the start.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        tapactionlayout = findViewById(R.id.tap_action_layout);
        txtSelectedCurrentLocation = findViewById(R.id.txt_selected_current_location);

        // The map arrives asynchronously in onMapReady, and mMap stays null until then.
        mapFragment.getMapAsync(this);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        updateCameraOnce = true;

        // Each result stores the newest location and its time, then redraws the marker. It runs on
        // the looper passed to requestLocationUpdates.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();

            }
        };

        // Stays false until updates actually start, so a resume before permission is granted does
        // not try to start them.
        mRequestingLocationUpdates = false;
        // High accuracy with a 10 s interval and a 5 s fastest interval. The same request feeds
        // the settings request below, so checkLocationSettings tests exactly what will later be
        // requested.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();

        // Non-cancelable dialog that blocks the screen until a location arrives, updates start, or
        // the permission or settings flow ends. Several of those paths dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Fetching your location...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // If permission is already held, updates start at once; otherwise getPermission starts
        // them after a grant.
        if (!checkPermission()) {
            getPermission();
        } else
            startLocationUpdates();

        // Listeners and the compass need only the views bound above, not the map or a location.
        listener();
        setupCompass();

    }




    /**
     * Wires every tap handler. Handlers that touch mMap or listAllBlocks work only after
     * onMapReady has run.
     */
    private void listener() {
        // Tapping the card ends a route: it removes the line, rebuilds the full cluster, drops the
        // steps, hides the steps button and redraws the local marker.
        cardNavigationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPolyLines();
                markerCluster();
                listSteps.clear();
                fabSteps.setVisibility(View.GONE);
                updateLocationUI();
                cardNavigationStatus.setVisibility(View.GONE);
            }
        });
        // Recenters on the user. Before the first location currentLatLng is null, and
        // updateLocalMarker then does nothing.
        fabCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateLocalMarker(currentLatLng);
                animateCameraTo(currentLatLng);
            }
        });

        fabSteps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSteps();
            }
        });

        // Each category button draws its own circle with the primary drawable and the other twelve
        // in grey, so exactly one appears selected, then shows the places carrying its tag.
        relLayBank.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                // Tags must match the Block tags exactly, because showPlace compares them with
                // equals.
                placeTag = "bank";
                showPlace(placeTag);
            }
        });

        relLayAtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "atm";
                showPlace(placeTag);
            }
        });

        // Same pattern as the bank button, for the "beauty" tag.
        relLayBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "beauty";
                showPlace(placeTag);
            }
        });

        relLayBlock.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "block";
                showPlace(placeTag);
            }
        });

        relLayCafe.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "cafe";
                showPlace(placeTag);
            }
        });

        // Same pattern, for the "hostel" tag.
        relLayHostel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "hostel";
                showPlace(placeTag);
            }
        });

        relLayShop.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "shop";
                showPlace(placeTag);
            }
        });

        relLayAudi.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "audi";
                showPlace(placeTag);
            }
        });

        relLaySport.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "sport";
                showPlace(placeTag);
            }
        });

        // This button uses the singular tag "gate", so places must be tagged "gate" to appear.
        relLayGates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "gate";
                showPlace(placeTag);
            }
        });

        relLayParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "parking";
                showPlace(placeTag);
            }
        });

        relLayOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                placeTag = "office";
                showPlace(placeTag);
            }
        });

        // Same pattern, for the "transport" tag.
        relLayTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
                relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_primary));
                placeTag = "transport";
                showPlace(placeTag);
            }
        });

        // The tap layout is visible only while the sheet is collapsed. Expanding or dragging hides
        // it, and other states such as settling leave it as it was.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                if (state == BottomSheetBehavior.STATE_COLLAPSED)
                    tapactionlayout.setVisibility(View.VISIBLE);

                if (state == BottomSheetBehavior.STATE_EXPANDED)
                    tapactionlayout.setVisibility(View.GONE);

                if (state == BottomSheetBehavior.STATE_DRAGGING) {
                    tapactionlayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        // Position 0 is skipped. That covers the selection the spinner makes on its own whenever
        // setupSpinner sets a new adapter, so rebuilding the list never opens details by itself.
        spinnerDestination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    // Without permission, picking a destination requests it instead of opening
                    // details.
                    if (checkPermission()) {
                        // Clears the category highlight and any previous route before opening the
                        // chosen place.
                        clearBottomSheetSelectItem();
                        clearPolyLines();
                        String selectedItem = String.valueOf(adapterView.getItemAtPosition(i));
                        // Titles are matched exactly here, and every matching block calls
                        // showPlaceDetails.
                        for (Block item : listAllBlocks) {
                            if (item.getTitle().equals(selectedItem)) {
                                destinationLatLng = item.getPosition();
                                showPlaceDetails(item.getTitle());
                            }
                        }
                    } else {
                        getPermission();

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Tapping the collapsed sheet's handle expands it; taps in any other state do nothing.
        tapactionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Must run after mClusterManager exists, as in markerCluster, because it replaces that
     * manager's items and the spinner labels with all blocks. Read or parse exceptions propagate
     * to markerCluster, which reports them.
     */
    private void readItems() throws Exception {

        InputStream inputStream = getResources().openRawResource(R.raw.blocks);
        Utility jsonProcess = new Utility();
        listAllBlocks = jsonProcess.read(inputStream);
        mClusterManager.clearItems();
        mClusterManager.addItems(listAllBlocks);
        setupSpinner(listAllBlocks);

    }

    /**
     * Replaces listAllDepts with a new list rather than filling the existing one, so anything
     * built on the old list must be created afterwards.
     */
    private void readAllDepts() throws Exception {

        InputStream inputStream = getResources().openRawResource(R.raw.all_depts);
        Utility jsonProcess = new Utility();
        listAllDepts = jsonProcess.readAllDept(inputStream);

    }

    /**
     * Opens the departments resource again on each call and keeps what Utility.readDepartment
     * returns for nameDept. JSON errors are passed to the caller.
     */
    private void readDepartments(String nameDept) throws JSONException {

        InputStream inputStream = getResources().openRawResource(R.raw.departments);
        Utility jsonProcess = new Utility();
        listBlockDepts = jsonProcess.readDepartment(inputStream, nameDept);
        Log.d(TAG, "readDepartments: " + listBlockDepts);
    }

    /**
     * Setting a new adapter resets the selection to position 0, which the selection listener
     * ignores.
     */
    private void setupSpinner(List<Block> blocks) {
        Utility jsonProcess = new Utility();
        List<String> labelList = jsonProcess.readListTitles(blocks);
        Log.d(TAG, "list: " + blocks);
        Log.d(TAG, "spinnerlist: " + labelList);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labelList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerDestination.setAdapter(spinnerAdapter);

    }

    /**
     * Each new heading reported by Compass rotates the needle image.
     */
    private void setupCompass() {
        compass = new Compass(this);
        compass.setListener(new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(float azimuth) {
                adjustArrow(azimuth);
            }
        });
        compass.start();
    }

    /**
     * Rotates from the previous heading to the new one, both negated, so the needle turns against
     * the device's turn. For example, with currentAzimuth 0 and azimuth 90 the image turns from 0
     * to -90 degrees around its centre over 1000 ms, and fillAfter holds it there until the next
     * reading.
     */
    private void adjustArrow(float azimuth) {
        Animation an = new RotateAnimation(-currentAzimuth, -azimuth,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Saved right after the animation is built, so the next rotation starts where this one
        // ends.
        currentAzimuth = azimuth;
        an.setDuration(1000);
        an.setRepeatCount(0);
        an.setFillAfter(true);
        imgCompassNeedle.startAnimation(an);
    }


    /**
     * Animates over 500 ms with no completion callback.
     */
    private void flyToClusterItem(CameraPosition cameraPosition) {

        mMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition),
                500, null);
    }

    /**
     * Every target gets the same zoom 18, tilt 45 and bearing 225, so the camera always looks
     * toward the southwest from above.
     */
    private CameraPosition cameraPositionAt(LatLng latLng) {

        return new CameraPosition.Builder()
                .target(latLng)
                .zoom(CAMERA_ZOOM)
                .tilt(CAMERA_TILT)
                .bearing(CAMERA_BEARING)
                .build();
    }

    /**
     * A null position is ignored. An existing marker is moved; otherwise a new one is created with
     * its info window open.
     */
    private void updateLocalMarker(LatLng latLng) {
        if (latLng != null) {
            if (markerLocal != null) {
                markerLocal.setPosition(latLng);
            } else {
                // The home icon is scaled to 150 x 150 pixels without filtering before it becomes
                // the marker bitmap.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                markerLocal = mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("You Are Here")
                        .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                markerLocal.showInfoWindow();
            }
        }
    }

    /**
     * Centres on latLng at zoom 18.
     */
    private void animateCameraTo(LatLng latLng) {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, CAMERA_ZOOM));
    }

    /**
     * Called from the location callback, from both outcomes of the settings check, from the status
     * card tap and from onResume.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            // The first available location ends the loading dialog.
            progressDialog.dismiss();
            txtSelectedCurrentLocation.setText("Your Location");
            currentLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            Log.d(TAG, "updateLocationUI: Lat: " + mCurrentLocation.getLatitude() + ", Lng: " + mCurrentLocation.getLongitude());
            if (currentLatLng != null)
                updateLocalMarker(currentLatLng);
            // Only the first location moves the camera; later ones only move the marker.
            if (updateCameraOnce) {
                updateCameraOnce = false;
                animateCameraTo(currentLatLng);
            }
            // The location button is shown only when a location exists.
            fabCurrentLocation.setVisibility(View.VISIBLE);
        } else
            fabCurrentLocation.setVisibility(View.GONE);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Search configuration is taken from the searchable info registered for this activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        if (null != searchView) {
            searchView.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
        // Both callbacks return false, so SearchView still performs its own default handling after
        // the list is filtered.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                toggleSearchViews(View.VISIBLE, View.GONE);
                mAdapter.getFilter().filter(s);
                Log.d(TAG, "onQueryTextSubmit: called" + s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke switches to the result list and refilters it.
                toggleSearchViews(View.GONE, View.VISIBLE);
                Log.d(TAG, "onQueryTextChange: called" + s);
                mAdapter.getFilter().filter(s);
                return false;
            }
        });
        // Closing the search view restores the map, the main frame and the bottom sheet.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d(TAG, "onClose: ");
                toggleSearchViews(View.VISIBLE, View.GONE);
                return false;
            }
        });
        return true;
    }

    /**
     * The search list and search frame take visibilitySearch, while the main frame and bottom
     * sheet take visibiltyMain. Callers always pass opposite values, so only one side shows.
     */
    private void toggleSearchViews(int visibiltyMain, int visibilitySearch) {
        recyclerViewSearch.setVisibility(visibilitySearch);
        frameLayoutMain.setVisibility(visibiltyMain);
        frameLayoutSearch.setVisibility(visibilitySearch);
        bottomSheet.setVisibility(visibiltyMain);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item is consumed here because its action view handles the interaction.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            toggleSearchViews(View.VISIBLE, View.GONE);
        } else {
            if (isNavigationActive) {
                markerCluster();
                isNavigationActive = false;
            } else
                super.onBackPressed();
        }
    }

    @Override
    public void onDeptSelected(Block.Departments item) {
        // Passing submit as true runs onQueryTextSubmit, which filters by the department name. The
        // details then open for the department's block, matched case-insensitively by
        // showPlaceDetails.
        searchView.setQuery(item.getDeptName(), true);
        toggleSearchViews(View.VISIBLE, View.GONE);
        searchView.clearFocus();
        Toast.makeText(this, "selected: " + item.getDeptName(), Toast.LENGTH_SHORT).show();
        showPlaceDetails(item.getDeptBlock());

    }

    /**
     * Checks the device settings against the request before asking for updates. On success the
     * callback is registered on the current thread's looper; on failure a system dialog may be
     * shown, and its answer arrives in onActivityResult.
     */
    private void startLocationUpdates() {

        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");

                        Toast.makeText(MainFinal.this, "Started location updates!", Toast.LENGTH_SHORT).show();
                        bottomSheet.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        // The missing-permission lint is suppressed because every caller runs this
                        // only after checkPermission passes or a grant arrives.
                        mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                        // Recorded so onResume restarts updates after each pause.
                        mRequestingLocationUpdates = true;

                        updateLocationUI();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures from the settings check are treated as ApiException, and the
                        // status code chooses the path.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // A resolvable failure shows the system dialog for changing the
                            // settings, using request code 100.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    ((ResolvableApiException) e).startResolutionForResult(MainFinal.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            // Settings that the app cannot change are only logged and shown as a
                            // toast.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);
                                Toast.makeText(MainFinal.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                        // The dialog is dismissed on every failure, and updateLocationUI then
                        // hides the location button if no location exists.
                        progressDialog.dismiss();
                        updateLocationUI();

                    }
                });
    }

    /**
     * Builds a new sheet on each call from the current listSteps. An empty list gives an empty
     * sheet, though the steps button is hidden in that case.
     */
    private void showSteps() {

        View view = getLayoutInflater().inflate(R.layout.bottomsheet_directions, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(MainFinal.this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        recyclerViewSteps = view.findViewById(R.id.recycler_view_directions);
        recyclerViewSteps.setHasFixedSize(false);
        recyclerViewSteps.setLayoutManager(new LinearLayoutManager(MainFinal.this, LinearLayoutManager.VERTICAL, false));
        recyclerViewSteps.setAdapter(new RecyclerAdpaterDirections(listSteps));

    }


    /**
     * Removes each drawn line from the map and forgets it; with no route drawn it does nothing.
     */
    private void clearPolyLines() {
        for (Polyline linie : listPolylines) {
            linie.remove();
        }
        listPolylines.clear();
    }

    /**
     * Replaces the manager with a fresh one showing all blocks. It needs mMap, and a read failure
     * leaves the new cluster empty and shows a toast.
     */
    private void markerCluster() {
        mClusterManager = new ClusterManager<>(this, mMap);
        // The cluster manager listens for camera idle so clusters are recomputed after each pan or
        // zoom.
        mMap.setOnCameraIdleListener(mClusterManager);
        try {
            readItems();
        } catch (Exception e) {
            Toast.makeText(this, "Problem reading list of markers.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows only the given blocks. The list must not be empty, because the middle element is read
     * below.
     */
    private void customCluster(List<Block> blocks) {
        mClusterManager = new ClusterManager<>(this, mMap);
        mMap.setOnCameraIdleListener(mClusterManager);
        mClusterManager.clearItems();
        mClusterManager.addItems(blocks);
        mClusterManager.getRenderer();
        // Picks the middle item for the camera: 5 blocks give index 2, the third, and 1 block
        // gives index 0.
        int index = blocks.size() / 2;
        LatLng latLng = blocks.get(index).getPosition();
        flyToClusterItem(cameraPositionAt(latLng));
        // Collapses the sheet so the selected places are visible on the map.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    }

    /**
     * Filters listAllBlocks by tag and rebuilds the map, spinner and cluster for the matches. A
     * tag with no match leaves the map and spinner unchanged.
     */
    private void showPlace(String tag) {

        // Every category list is emptied so results from an earlier tag never mix with the new
        // ones.
        listBank.clear();
        listAtm.clear();
        listBeauty.clear();
        listHostel.clear();
        listBlock.clear();
        listCafe.clear();
        listShop.clear();
        listAudi.clear();
        listSport.clear();
        listGate.clear();
        listParking.clear();
        listOffice.clear();
        listTransport.clear();

        // Each match appends to its list and rebuilds everything with the matches found so far.
        // With three banks the map is rebuilt three times with 1, 2 and 3 items; the last pass
        // shows all three and centres on index 3 / 2 = 1.
        for (Block item : listAllBlocks) {
            if (item.getTag().equals(tag)) {
                Log.d(TAG, "selected tag: " + tag);
                if (checkPermission()) {
                    switch (tag) {

                        case "bank":
                            // A new Block is built from position, tag and title only.
                            // showPlaceDetails later looks the place up again in listAllBlocks by
                            // title.
                            listBank.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listBank.size());
                            if (listBank.size() > 0) {
                                // Clearing removes every marker and line, including the cluster
                                // markers and the local marker, before the new cluster is built;
                                // the local marker is added back below.
                                mMap.clear();
                                setupSpinner(listBank);
                                customCluster(listBank);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                // The local marker is added only once a location exists.
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;

                        // Same steps as the bank case, applied to listAtm.
                        case "atm":
                            listAtm.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listAtm.size());
                            if (listAtm.size() > 0) {
                                mMap.clear();
                                setupSpinner(listAtm);
                                customCluster(listAtm);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;

                        case "beauty":
                            listBeauty.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listBeauty.size());
                            if (listBeauty.size() > 0) {
                                mMap.clear();
                                setupSpinner(listBeauty);
                                customCluster(listBeauty);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;

                        // Same steps, applied to the general block list.
                        case "block":
                            listBlock.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listBlock.size());
                            if (listBlock.size() > 0) {
                                mMap.clear();
                                setupSpinner(listBlock);
                                customCluster(listBlock);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;

                        case "cafe":
                            listCafe.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listCafe.size());
                            if (listCafe.size() > 0) {
                                mMap.clear();
                                setupSpinner(listCafe);
                                customCluster(listCafe);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;
                        case "shop":
                            listShop.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listShop.size());
                            if (listShop.size() > 0) {
                                mMap.clear();
                                setupSpinner(listShop);
                                customCluster(listShop);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;
                        case "audi":
                            listAudi.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listAudi.size());
                            if (listAudi.size() > 0) {
                                mMap.clear();
                                setupSpinner(listAudi);
                                customCluster(listAudi);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;
                        case "sport":
                            listSport.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listSport.size());
                            if (listSport.size() > 0) {
                                mMap.clear();
                                setupSpinner(listSport);
                                customCluster(listSport);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;
                        // Same steps, for the singular "gate" tag.
                        case "gate":
                            listGate.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listGate.size());
                            if (listGate.size() > 0) {
                                mMap.clear();
                                setupSpinner(listGate);
                                customCluster(listGate);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;
                        case "parking":
                            listParking.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listParking.size());
                            if (listParking.size() > 0) {
                                mMap.clear();
                                setupSpinner(listParking);
                                customCluster(listParking);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;
                        case "hostel":
                            listHostel.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listHostel.size());
                            if (listHostel.size() > 0) {
                                mMap.clear();
                                setupSpinner(listHostel);
                                customCluster(listHostel);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;

                        case "office":
                            listOffice.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listOffice.size());
                            if (listOffice.size() > 0) {
                                mMap.clear();
                                setupSpinner(listOffice);
                                customCluster(listOffice);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;
                        // Same steps, applied to listTransport.
                        case "transport":
                            listTransport.add(new Block(item.getPosition(), item.getTag(), item.getTitle()));
                            Log.d(TAG, "size: " + listTransport.size());
                            if (listTransport.size() > 0) {
                                mMap.clear();
                                setupSpinner(listTransport);
                                customCluster(listTransport);
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                                if (currentLatLng != null) {
                                    markerLocal = mMap.addMarker(new MarkerOptions()
                                            .position(currentLatLng)
                                            .title("You Are Here")
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                                    markerLocal.showInfoWindow();
                                }
                            }
                            break;
                    }
                } else
                    checkPermission();
            }
        }
    }

    /**
     * For every block whose title matches case-insensitively, clears the map, marks navigation as
     * active and opens a details sheet with a destination marker; duplicate titles open one sheet
     * each. A title that names no block, such as "You Are Here", leaves the map as it is.
     */
    private void showPlaceDetails(String title) {

        for (Block item : listAllBlocks) {
            if (item.getTitle().equalsIgnoreCase(title)) {
                // Clearing leaves only this place and the user on the map. The cluster markers
                // stay gone until markerCluster runs again after a back press or a tap on the
                // status card.
                mMap.clear();
                isNavigationActive = true;

                Log.d(TAG, "showPlaceDetails: address: " + item.getAddress());
                Log.d(TAG, "showPlaceDetails: image: " + item.getImg());
                Log.d(TAG, "showPlaceDetails: plusCode: " + item.getPlusCode());
                Log.d(TAG, "showPlaceDetails: position: " + item.getPosition());
                Log.d(TAG, "showPlaceDetails: title: " + item.getTitle());

                // Each call inflates a fresh sheet, and the views below are bound to that sheet
                // only.
                View view = getLayoutInflater().inflate(R.layout.bottomsheet_dialog_details, null);
                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
                mBottomSheetDialog.setContentView(view);
                mBottomSheetDialog.show();
                RoundedImageView img = view.findViewById(R.id.img_nearby_fragment);
                // Stored here so getUrl can use it as the route's end point.
                destinationLatLng = item.getPosition();
                ((TextView) view.findViewById(R.id.txt_nearby_fragment_name)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.txt_nearby_fragment_address)).setText(item.getAddress());
                ((TextView) view.findViewById(R.id.txt_nearby_fragment_plus_code)).setText(item.getPlusCode());
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_marker_home);
                Bitmap smallBmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 150, 150, false);
                // Before the first location fix there is no position to mark.
                if (currentLatLng != null) {
                    markerLocal = mMap.addMarker(new MarkerOptions()
                            .position(currentLatLng)
                            .title("You Are Here")
                            .icon(BitmapDescriptorFactory.fromBitmap(smallBmp)));
                    markerLocal.showInfoWindow();
                }
                // A default marker titled with the place name marks the destination. Tapping it
                // calls showPlaceDetails again through the marker listener.
                mMap.addMarker(new MarkerOptions().position(destinationLatLng).title(item.getTitle()));
                // The image is loaded only when its URL is not empty; Picasso fits and crops it
                // into the view and shows compass_spin if loading fails.
                if (!item.getImg().isEmpty()) {
                    Picasso.get()
                            .load(item.getImg())
                            .fit()
                            .error(R.drawable.compass_spin)
                            .centerCrop()
                            .into(img);
                }

                // The direction button closes this sheet, collapses the main sheet, flies to the
                // user, shows the status card and starts the route fetch.
                view.findViewById(R.id.lin_lay_nearby_direction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A route needs the user's position as its origin.
                        if (currentLatLng == null)
                            return;
                        clearPolyLines();
                        mBottomSheetDialog.dismiss();
                        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        flyToClusterItem(cameraPositionAt(currentLatLng));
                        cardNavigationStatus.setVisibility(View.VISIBLE);
                        // The download and parsing run in background tasks, and the line appears
                        // when ParserTask finishes.
                        processUrl();
                    }
                });

                // On a JSON error a toast is shown and listBlockDepts is not reassigned, so it
                // keeps its earlier value.
                try {
                    readDepartments(item.getTitle());
                } catch (JSONException e) {
                    Toast.makeText(this, "Problem reading list of listBlockDepts.", Toast.LENGTH_LONG).show();
                }
                recyclerViewDept = view.findViewById(R.id.recycler_view_dept);
                recyclerViewDept.setHasFixedSize(false);
                recyclerViewDept.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                recyclerViewDept.setAdapter(new RecyclerAdpaterDepartment(listBlockDepts));
                recyclerViewDept.setItemAnimator(new DefaultItemAnimator());

            }
        }

    }

    /**
     * Builds a walking Directions request from currentLatLng to destinationLatLng, so both must be
     * set. For an origin of 28.5439106, 77.3309198 the parameters start
     * "origin=28.5439106,77.3309198&destination=", followed by sensor and mode, and the key comes
     * from string resources.
     */
    private String getUrl() {
        String str_origin = "origin=" + currentLatLng.latitude + "," + currentLatLng.longitude;
        String str_dest = "destination=" + destinationLatLng.latitude + "," + destinationLatLng.longitude;
        String sensor = "sensor=false";
        String mode = "mode=walking";
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode;
        String key = getResources().getString(R.string.map_api_key);
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters + "&key=" + key;
        Log.d(TAG, "getUrl: " + parameters);
        return url;
    }

    /**
     * Starts the chain: FetchUrl downloads, then hands the response to ParserTask.
     */
    private void processUrl() {
        String url = getUrl();
        new FetchUrl().execute(url);
    }

    /**
     * Reads the whole response line by line and joins the lines without newlines. Any exception
     * inside the try is logged and "" is returned; only closing the stream in finally can throw
     * IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            // The stream and the connection are released whether or not reading succeeded.
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Downloads in the background, then starts ParserTask on the main thread with the body.
     */
    private class FetchUrl extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty body is still passed on; JSONObject fails on it, and ParserTask then yields
            // null and shows the no-internet toast.
            new ParserTask().execute(result);
        }
    }

    /**
     * Parses the Directions JSON in the background into routes, each a list of point maps holding
     * "lat" and "lng" strings.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {
            // Stays null when parsing throws, which onPostExecute reports as an internet problem.
            List<List<HashMap<String, String>>> routes = null;

            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                Log.d("ParserTask", jsonData[0]);

                DirectionsJSONParser parser = new DirectionsJSONParser();
                Log.d("ParserTask", parser.toString());

                // Starts parsing data
                routes = parser.parse(jObject);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());


            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // lineOptions is rebuilt for each route, so the options added after the loop hold the
            // points of the last route in the result.
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            int color;

            // Both a failed download and a failed parse end up here as null.
            if (result == null) {
                Toast.makeText(MainFinal.this, "Unable to access Internet...", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();

                    List<HashMap<String, String>> path = result.get(i);

                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // Coordinates arrive as strings and are parsed to doubles before becoming
                        // map points.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }
                    // The line is drawn 15 pixels wide in the amityBlue colour resource.
                    color = getResources().getColor(R.color.amityBlue);
                    lineOptions.addAll(points);
                    lineOptions.width(15);
                    lineOptions.color(color);
                    Log.d("onPostExecute", "Polylines drawn");
                    // Takes the parser's static step list by reference, not as a copy.
                    listSteps = DirectionsJSONParser.listDirectionSteps;
                    Log.d(TAG, "onClick: size: " + listSteps.size());
                    Log.d(TAG, "onClick: size: " + DirectionsJSONParser.listDirectionSteps.size());
                    // The steps button shows only when the parser produced steps.
                    if (listSteps.size() == 0)
                        fabSteps.setVisibility(View.GONE);
                    else
                        fabSteps.setVisibility(View.VISIBLE);

                }
            }
            // Drawing polyline in the MapFragments
            if (lineOptions != null) {
                // The drawn line is recorded so clearPolyLines can remove it. An empty route list
                // leaves lineOptions null and nothing is drawn.
                listPolylines.add(mMap.addPolyline(lineOptions));
            } else
                Log.d("onPostExecute", "without Polylines drawn");
        }
    }


    /**
     * Greys all thirteen category circles, so none appears selected when a destination is chosen
     * from the spinner.
     */
    private void clearBottomSheetSelectItem() {
        relLayBlock.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayAtm.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayBeauty.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayHostel.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayCafe.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayBank.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayShop.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayAudi.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLaySport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayGates.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayParking.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayOffice.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
        relLayTransport.setBackgroundDrawable(ContextCompat.getDrawable(MainFinal.this, R.drawable.ic_circle_grey));
    }

    /**
     * Checks only fine location. The log shows 0 when granted and -1 when denied.
     */
    private boolean checkPermission() {
        int i = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(TAG, "checkPermission: " + i);
        return i == PackageManager.PERMISSION_GRANTED;
    }

    private void getPermission() {
        // Asks for fine location through Dexter; only a grant starts location updates.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The flag is set so that onResume restarts updates after later pauses.
                        mRequestingLocationUpdates = true;
                        progressDialog.dismiss();
                        startLocationUpdates();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A permanent denial shows the exit dialog, opens the app's settings page
                        // and shows a toast; any other denial shows only the exit dialog.
                        if (response.isPermanentlyDenied()) {
                            mRequestingLocationUpdates = false;
                            Log.d(TAG, "onPermissionDenied: ");
                            progressDialog.dismiss();
                            showExit();
                            openSettings();
                            Toast.makeText(MainFinal.this, "Grant location permission from the app's settings page.", Toast.LENGTH_SHORT).show();
                        } else
                            showExit();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                        // Continuing the request lets the system permission dialog appear again
                        // without a custom rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Opens the system details page for this package in a new task, where the permission can be
     * granted by hand.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package",
                BuildConfig.APPLICATION_ID, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a non-cancelable dialog whose "Exit" button finishes the activity.
     */
    private void showExit() {
        progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setTitle("Amity Map won't work unless you provide your location permissions.")
                .setNegativeButton("Cancel", null)
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
        builder.create();
        builder.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            // The style is loaded from a raw resource; a parse failure or a missing resource is
            // only logged, and the map keeps its default look.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

            if (!success)
                Log.e(TAG, "Style parsing failed.");

        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }
        // Later calls keep the first map and skip the setup below.
        if (mMap != null) {
            return;
        }
        mMap = googleMap;

        // markerCluster needs mMap, so it runs only after the assignment above.
        markerCluster();
        // The built-in location button, compass, zoom controls and zoom gestures are turned off;
        // the screen's own location button and compass needle take their place.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.setBuildingsEnabled(true);
        mMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        // A marker tap clears any route and its steps, then opens details for the marker's title.
        // Long-press markers titled "lat : lng" match no block. Returning false keeps the map's
        // default tap handling, which centres the camera and opens the info window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                clickCounter++;
                if (clickCounter > 0) {
                    clickCounter = 0;
                    clearPolyLines();
                    listSteps.clear();
                    fabSteps.setVisibility(View.GONE);
                    marker.showInfoWindow();
                    showPlaceDetails(marker.getTitle());
                    Log.d(TAG, "onMarkerClick: clickedMarker: " + marker.getPosition());

                }
                return false;
            }
        });

        if (checkPermission()) {
            // The built-in location dot stays off; the app draws its own local marker instead.
            mMap.setMyLocationEnabled(false);
        } else
            checkPermission();

    }

    /**
     * A tap on the map removes every marker and line, cluster markers and the local marker
     * included, until later code redraws them.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mMap.clear();
    }

    /**
     * Drops a marker titled with the coordinates, for example "28.5439106 : 77.3309198", and pans
     * there without changing zoom. The log prints the point in a "lat"/"lng" form.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        MarkerOptions m = new MarkerOptions();
        m.position(latLng);
        m.title(latLng.latitude + " : " + latLng.longitude);
        Log.d(TAG, "\"lat\":" + latLng.latitude + " ,\"lng\": " + latLng.longitude);
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.addMarker(m);
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the answer from the settings dialog. On RESULT_OK the flag is set, and onResume,
        // which runs right after this callback, restarts the updates.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.e(TAG, "User agreed to make required location settings changes.");
                    progressDialog.dismiss();
                    mRequestingLocationUpdates = true;
                    break;
                // Declining the settings change stops tracking and offers the exit dialog.
                case Activity.RESULT_CANCELED:
                    progressDialog.dismiss();
                    Log.e(TAG, "User chose not to make required location settings changes.");
                    mRequestingLocationUpdates = false;
                    showExit();
                    break;
            }
        }
    }

    /**
     * Restarts location updates only when an earlier grant, settings change or running update
     * asked for them and the permission still holds.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + checkPermission());
        if (mRequestingLocationUpdates) {
            if (checkPermission()) {
                startLocationUpdates();
            }
        }
        updateLocationUI();
    }

    /**
     * Stops the location updates while the screen is away; onResume starts them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
    }
}
