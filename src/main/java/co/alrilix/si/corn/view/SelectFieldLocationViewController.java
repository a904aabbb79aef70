/*
 * Lets the user choose where a new field sits on a map before moving on to the next step of field
 * creation. Creation styles the screen, starts a Google API client whose connection leads to a
 * permission check and a location request, and loads the map asynchronously. Once the map is
 * ready, the shared temporary field in AppDelegate is reset, any missing station, soil and
 * irrigation lists are requested, and one draggable marker is placed at the device's network
 * location or at a default position. Tapping the map or dragging the marker moves that marker and
 * writes its coordinates into the temporary field. The Next item opens AddFieldViewController.
 * Leaving through home or back clears the temporary field, the selected sensors and the static
 * instance reference.
 */
package co.alrilix.si.corn.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetIrrigationTypes;
import co.alrilix.si.corn.get.GetSoilTypes;
import co.alrilix.si.corn.get.GetStations;
import co.alrilix.si.corn.model.AdditionalRainDataSource;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.AppLocationService;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own Google API connection listener and location listener. The static
 * activityInstance lets code outside the activity reach the live screen while it is open.
 */
public class SelectFieldLocationViewController extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    //global variables
    private static SelectFieldLocationViewController activityInstance;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult never compares it and
     * checks the fine-location permission directly instead.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    /**
     * Request code for the location-settings resolution dialog. onActivityResult matches it and
     * runs getMyLocation again when the user accepts.
     */
    private static final int REQUEST_CHECK_SETTINGS_GPS = 1;
    /**
     * Last known device location, written by onLocationChanged and by the callbacks in
     * getMyLocation. It can stay null or become null when no location is cached.
     */
    private Location mylocation;
    /**
     * Created and connected in setUpGClient. getMyLocation only proceeds while it reports
     * connected.
     */
    private GoogleApiClient googleApiClient;
    private final static String TAG = "SelectFieldLocationView";

    //appDelegate, menu
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Persists the map type from the menu under the same "map_type" key that onMapReady reads
     * back.
     */
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();
    /**
     * Kept from onCreateOptionsMenu and null until the menu has been created.
     */
    Menu mainMenu;

    /**
     * The activity itself, set first in onCreate. Helper objects, preferences and string lookups
     * all use it as their context.
     */
    Context mContext;

    //geoLocation
    FusedLocationProviderClient mFusedLocationClient;

    //google maps - google
    private GoogleMap map;
    /**
     * Holds the same GoogleMap instance as map once onMapReady runs. Both are null before that,
     * which is why the menu handlers check map for null.
     */
    GoogleMap mGoogleMap;

    //Marker
    Marker newFieldMarker;

    //textview for top bar text
    TextView topText;

    //appLocationService
    AppLocationService appLocationService;

    //methods
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    /**
     * Order matters here. The layout must be set before findViewById and the map fragment lookup.
     * descriptionMethods, dateMethods and appLocationService must exist before setupMap, because
     * onMapReady uses all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_select_location);
        // Locked to portrait, so rotation does not recreate the activity and run onMapReady, and
        // with it initializeData, again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        mContext = this;
        activityInstance = this;

        //adjust the colors in the ActionBar
        ActionBar actionBar = getSupportActionBar();
        // A light status bar and a white status bar colour need API 23. Older versions keep the
        // theme's status bar, while the action bar below is still painted white.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));

        //update the display options
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setElevation(2.0f);

        // Supplies the network-provider location that places the first marker in onMapReady. It is
        // separate from the fused client used by getMyLocation.
        appLocationService = new AppLocationService(mContext);


        //methods
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);

        //Set text in textview
        topText = (TextView) findViewById(R.id.top_bar_text);
        topText.setVisibility(View.VISIBLE);
        topText.setText(mContext.getResources().getString(R.string.tap_or_drag_pin_to_select_location));


        setTitle(getResources().getString(R.string.new_field));


        //getting fused location
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);


        // The connection completes asynchronously, and onConnected then drives the permission
        // check and location request. This runs independently of the map loading started next.
        setUpGClient();


        //load google map
        setupMap();


        // Records one log entry of type S_fi_l with content id 0 each time the screen is created.
        // It relies on the device and user data in appDelegate already being present.
        prepareLog("S_fi_l", 0);


    }


    /**
     * Create GoogleApiClient instance
     */
    private synchronized void setUpGClient() {
        // enableAutoManage with client id 0 ties the client to this activity's lifecycle and sends
        // unresolved connection errors to onConnectionFailed. The explicit connect() begins the
        // first connection straight away.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Only stores the location. Nothing here moves the marker or the camera.
        this.mylocation = location;
        if (mylocation != null) {
            Double latitude = mylocation.getLatitude();
            Double longitude = mylocation.getLongitude();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Connection failures and suspensions are not acted on, so no location request happens in
     * those cases.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }


    /**
     * Every successful connection rechecks permissions and may request the location again,
     * including reconnections made by auto-management.
     */
    @Override
    public void onConnected(Bundle bundle) {
        checkPermissions();
    }

    /**
     * Check to see if you have necessary permission to use GPS
     */
    private void getMyLocation() {
        // These two guards make the method do nothing before onConnected or after the client
        // disconnects.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {

                int permissionLocation = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCoarseLocation = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

                // Either permission is enough to ask for the last known location. The settings
                // check below additionally requires fine location.
                if (permissionLocation == PackageManager.PERMISSION_GRANTED || permissionCoarseLocation == PackageManager.PERMISSION_GRANTED) {

                    // The last-location task completes later on the main thread and is bound to
                    // this activity. It can deliver null, which then overwrites mylocation.
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    mylocation = location;

                                    if (ContextCompat.checkSelfPermission(SelectFieldLocationViewController.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        mylocation = location;
                                    }
                                }
                            });

                    if (ContextCompat.checkSelfPermission(SelectFieldLocationViewController.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // A high-accuracy request every 3000 ms is built only so the settings API
                        // can check whether the device's location settings satisfy it. No location
                        // updates are requested with it here.
                        LocationRequest locationRequest = new LocationRequest();
                        locationRequest.setInterval(3000);
                        locationRequest.setFastestInterval(3000);
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                                .addLocationRequest(locationRequest);
                        // setAlwaysShow makes any resolution dialog appear without the option to
                        // suppress future prompts.
                        builder.setAlwaysShow(true);
                        LocationServices.SettingsApi
                                .checkLocationSettings(googleApiClient, builder.build())
                                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                                    @Override
                                    public void onResult(LocationSettingsResult result) {
                                        final Status status = result.getStatus();
                                        // On SUCCESS the cached location is read synchronously
                                        // from the connected client. On RESOLUTION_REQUIRED the
                                        // system dialog is shown, and its outcome returns through
                                        // onActivityResult with REQUEST_CHECK_SETTINGS_GPS.
                                        // SETTINGS_CHANGE_UNAVAILABLE and any other code leave
                                        // mylocation unchanged.
                                        switch (status.getStatusCode()) {
                                            case LocationSettingsStatusCodes.SUCCESS:
                                                if (ContextCompat.checkSelfPermission(SelectFieldLocationViewController.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                                                        == PackageManager.PERMISSION_GRANTED) {
                                                    // All location settings are satisfied.
                                                    mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                                }

                                                break;
                                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                                try {
                                                    status.startResolutionForResult(SelectFieldLocationViewController.this, REQUEST_CHECK_SETTINGS_GPS);
                                                } catch (IntentSender.SendIntentException e) {
                                                }
                                                break;
                                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                                break;
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }


    /**
     * Handling callback
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings-dialog result is handled. RESULT_OK runs getMyLocation again, while a
        // cancel or any other request code ends the flow.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getMyLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    /**
     * Check the Access Fine Location Permission
     */
    private void checkPermissions() {
        // With fine location granted, the location request starts at once. Otherwise the list
        // holds exactly that one permission, so the emptiness check passes and the permission
        // dialog opens.
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                        (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            getMyLocation();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Neither the request code nor the result arrays are read; the live permission state
        // decides. A denial ends the flow until the next onConnected.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            getMyLocation();
        }
    }

    /**
     * Everything that needs the map runs inside onMapReady, so map, mGoogleMap and newFieldMarker
     * stay null until the fragment finishes loading. onResume and refreshMap depend on that order.
     */
    public void setupMap() {

        try {

            // Need to call MapsInitializer before doing any CameraUpdateFactory calls
            MapsInitializer.initialize(mContext);

            // Load the map asynchronously
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The callback arrives on the main thread once the map is usable. It can arrive after
            // the first onResume has already run.
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {

                    //save instance of map
                    map = googleMap;

                    //instantiate the map
                    mGoogleMap = googleMap;

                    //call shared preferences
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

                    //set the map setting userinterface - my location button enabled
                    map.getUiSettings().setMyLocationButtonEnabled(true);

                    // The my-location layer is enabled only if fine location is already granted
                    // when the map loads. Granting it later does not switch the layer on here.
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        map.setMyLocationEnabled(true);
                    }

                    // Restores the last type saved from the menu and falls back to hybrid when
                    // nothing has been stored.
                    Integer mapType = sharedPreferences.getInt("map_type", GoogleMap.MAP_TYPE_HYBRID);

                    map.getUiSettings().setMapToolbarEnabled(true);
                    map.setMapType(mapType);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setIndoorLevelPickerEnabled(true);
                    map.getUiSettings().setCompassEnabled(true);


                    //Call to initialize all data that we will need
                    initializeData();


                    //Call to load stations, soil types and irrigation types if missing
                    getData();

                    // By this point initializeData has replaced the temporary field and seeded it
                    // from the camera target. Each branch below overwrites those coordinates with
                    // the marker's starting position, so the field and the marker agree. When
                    // AppLocationService returns null, the default coordinates from appDelegate
                    // are used.
                    Location appLocation = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);

                    if (appLocation != null) {
                        double mLatitude = appLocation.getLatitude();
                        double mLongitude = appLocation.getLongitude();

                        LatLng latLng = new LatLng(mLatitude, mLongitude);

                        // The snippet shows latitude and longitude formatted with the app's
                        // coordinate precision. The same string is rebuilt on drag end, on map tap
                        // and in refreshMap.
                        newFieldMarker = map.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(mContext.getString(R.string.new_field))
                                .snippet(mContext.getString(R.string.lat) + " " + descriptionMethods.setDescriptionDouble(latLng.latitude, appDelegate.getPrecisionFormatCoordinate()) + "  " + mContext.getString(R.string.lon) + " " + descriptionMethods.setDescriptionDouble(latLng.longitude, appDelegate.getPrecisionFormatCoordinate()))
                                .draggable(true));
                        //set the markers tag
                        newFieldMarker.setTag(0);

                        // Latitude, longitude and coordinate are set together here, as they are
                        // everywhere else the marker moves.
                        appDelegate.getTempField().setLatitude(latLng.latitude);
                        appDelegate.getTempField().setLongitude(latLng.longitude);
                        LatLng coordinate = new LatLng(latLng.latitude, latLng.longitude);
                        appDelegate.getTempField().setCoordinate(coordinate);

                        //show the marker
                        newFieldMarker.showInfoWindow();

                        // Zoom 15 for a real device location versus 10 for the default position,
                        // which gives a wider view when the user's position is unknown.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), 15));

                    } else {
                        //add the specific marker
                        newFieldMarker = map.addMarker(new MarkerOptions()
                                .position(new LatLng(appDelegate.getDefaultInitialLatitude(), appDelegate.getDefaultInitialLongitude()))
                                .title(mContext.getString(R.string.new_field))
                                .snippet(mContext.getString(R.string.lat) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getDefaultInitialLatitude(), appDelegate.getPrecisionFormatCoordinate()) + "  " + mContext.getString(R.string.lon) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getDefaultInitialLongitude(), appDelegate.getPrecisionFormatCoordinate()))
                                .draggable(true));
                        //set the markers tag
                        newFieldMarker.setTag(0);

                        appDelegate.getTempField().setLatitude(appDelegate.getDefaultInitialLatitude());
                        appDelegate.getTempField().setLongitude(appDelegate.getDefaultInitialLongitude());
                        LatLng coordinate = new LatLng(appDelegate.getDefaultInitialLatitude(), appDelegate.getDefaultInitialLongitude());
                        appDelegate.getTempField().setCoordinate(coordinate);


                        //show the marker
                        newFieldMarker.showInfoWindow();


                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(appDelegate.getDefaultInitialLatitude(), appDelegate.getDefaultInitialLongitude()), 10));

                    }

                    //call to setup marker drag listener
                    map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                        @Override
                        public void onMarkerDrag(Marker marker) {

                        }

                        // The position is only committed when the drag ends. Intermediate drag
                        // events are ignored, so the temporary field keeps the old position until
                        // release.
                        @Override
                        public void onMarkerDragEnd(Marker marker) {

                            //refresh snippet
                            //refresh info window.
                            marker.setSnippet(mContext.getString(R.string.lat) + " " + descriptionMethods.setDescriptionDouble(marker.getPosition().latitude, appDelegate.getPrecisionFormatCoordinate()) + "  " + mContext.getString(R.string.lon) + " " + descriptionMethods.setDescriptionDouble(marker.getPosition().longitude, appDelegate.getPrecisionFormatCoordinate()));

                            // Reopening the info window makes it show the new snippet, because
                            // changing the snippet alone does not redraw a window that is already
                            // open.
                            marker.showInfoWindow();
                            //Update Temp Field information
                            appDelegate.getTempField().setLatitude(marker.getPosition().latitude);
                            appDelegate.getTempField().setLongitude(marker.getPosition().longitude);
                            appDelegate.getTempField().setCoordinate(marker.getPosition());
                            // newLatLng recentres the camera and keeps the current zoom level.
                            map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

                        }

                        @Override
                        public void onMarkerDragStart(Marker marker) {

                        }
                    });
                    //call to setup marker click listener
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        // Returning true consumes the click, so the map skips its default camera
                        // move and info-window handling. Only the explicit showInfoWindow runs.
                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            marker.showInfoWindow();

                            return true;
                        }
                    });


                    //add map click listener
                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        // A tap moves the one existing marker instead of adding another, then
                        // stores the tapped point in the temporary field.
                        @Override
                        public void onMapClick(LatLng latLng) {
                            //if there is nothing in the tempField.getTitle() set it to new field
                            if (appDelegate.getTempField().getTitle() == null || appDelegate.getTempField().getTitle().length() == 0 && appDelegate.getTempField().getTitle().equals("")) {
                                appDelegate.getTempField().setTitle(mContext.getString(R.string.new_field));
                            }


                            //refresh marker snippet
                            //refresh info window.
                            newFieldMarker.setSnippet(mContext.getString(R.string.lat) + " " + descriptionMethods.setDescriptionDouble(latLng.latitude, appDelegate.getPrecisionFormatCoordinate()) + "  " + mContext.getString(R.string.lon) + " " + descriptionMethods.setDescriptionDouble(latLng.longitude, appDelegate.getPrecisionFormatCoordinate()));
                            //move marker
                            newFieldMarker.setPosition(latLng);


                            //show info window
                            newFieldMarker.showInfoWindow();
                            //Update Temp Field information
                            appDelegate.getTempField().setLatitude(latLng.latitude);
                            appDelegate.getTempField().setLongitude(latLng.longitude);
                            appDelegate.getTempField().setCoordinate(latLng);
                            map.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                        }
                    });


                }
            });

        } catch (Exception e) {
            // An exception thrown before getMapAsync registers its callback, such as one from a
            // missing map fragment, is printed here and leaves map null. Exceptions inside
            // onMapReady happen later and are not caught by this block.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the marker from the temporary field's stored coordinates and title. It needs map to
     * be ready and the old marker removed. onResume provides both, because it only calls this when
     * newFieldMarker exists, which happens only after onMapReady.
     */
    public void refreshMap() {

        LatLng latLng = new LatLng(appDelegate.getTempField().getLatitude(), appDelegate.getTempField().getLongitude());
        newFieldMarker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(appDelegate.getTempField().getTitle())
                .snippet(mContext.getString(R.string.lat) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getLatitude(), appDelegate.getPrecisionFormatCoordinate()) + "  " + mContext.getString(R.string.lon) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getLongitude(), appDelegate.getPrecisionFormatCoordinate()))
                .draggable(true));
        //set the markers tag
        newFieldMarker.setTag(0);
        newFieldMarker.showInfoWindow();
        // Only recentres on the restored position and keeps the zoom the user left.
        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_field_location, menu);
        mainMenu = menu;
        return true;
    }

    /**
     * Home returns true right after finishing, so no further handling happens. The other cases
     * fall through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //adds the ability to hit actionbar_up/home
        int id = item.getItemId();

        //Additional options

        switch (id) {

            case android.R.id.home:
                // Clears the sensor selections, the adding-new-field flag and the manual grid
                // flag, and swaps in an empty temporary field. This matches onBackPressed, so both
                // exits leave the same shared state.
                appDelegate.setTrellisSensorSelected(null);
                appDelegate.setMetosSensorSelected(null);
                appDelegate.setDavisSensorSelected(null);
                appDelegate.setOnSetSensorSelected(null);
                appDelegate.setAddingNewField(false);
                appDelegate.setGridDataInitializedManually(false);
                appDelegate.setTempField(new Field());
                finish();
                //set activityInstance to null
                setActivityInstance(null);
                return true;

            case R.id.action_next:
                // Opens the next step without finishing this screen. Returning lands here again,
                // and onResume redraws the marker from the temporary field.
                Intent intent = new Intent(mContext, AddFieldViewController.class);
                mContext.startActivity(intent);
                break;

            // The chosen map type is saved under "map_type", so the next onMapReady restores it.
            // A map still loading takes it from there when it is ready.
            case R.id.action_standard:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                savePreferences.SavePreferencesInteger("map_type", GoogleMap.MAP_TYPE_NORMAL, mContext);
                break;

            case R.id.action_hybrid:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                savePreferences.SavePreferencesInteger("map_type", GoogleMap.MAP_TYPE_HYBRID, mContext);
                break;



        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the same soil default as initializeData once a soil list exists, and gives the field
     * that soil's swhc. For example, five entries pick index 2, two entries give Math.min(2, 1) =
     * index 1, and one entry gives index 0. An empty list or a null temporary field changes
     * nothing.
     */
    public void soilTypesLoaded() {

        if (appDelegate.getSoilTypes().size() > 0 && appDelegate.getTempField() != null) {
            // The default soil type is the entry at index 2 of the loaded list, or its last entry
            // when the list is shorter.
            appDelegate.getTempField().setSoilType(appDelegate.getSoilTypes().get(Math.min(2, appDelegate.getSoilTypes().size() - 1)));
            appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc());
        }
    }

    /**
     * The first loaded irrigation type becomes the default, and the field's efficiency and rate
     * take that type's default values. An empty list or a null temporary field leaves the field
     * untouched.
     */
    public void irrigationTypesLoaded() {

        if (appDelegate.getIrrigationTypes().size() > 0 && appDelegate.getTempField() != null) {

            appDelegate.getTempField().setIrrigationType(appDelegate.getIrrigationTypes().get(0));
            appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getDefEf());
            appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getDefRate());
        }
    }

    /**
     * Starts a load only for lists that are still empty in appDelegate, so a later visit with
     * cached lists sends no requests. Nothing is returned here, so on a first launch the soil and
     * irrigation defaults can stay unset until soilTypesLoaded and irrigationTypesLoaded are
     * called.
     */
    public void getData() {

        if (appDelegate.getStations().size() == 0) {

            GetStations getStations = new GetStations();
            getStations.get(mContext);

        }

        if (appDelegate.getSoilTypes().size() == 0) {

            GetSoilTypes getSoilTypes = new GetSoilTypes();
            getSoilTypes.get(mContext);
        }

        if (appDelegate.getIrrigationTypes().size() == 0) {

            GetIrrigationTypes getIrrigationTypes = new GetIrrigationTypes();
            getIrrigationTypes.get(mContext);

        }

    }

    /**
     * Replaces the shared temporary field with a fresh one, so any earlier unsaved field is
     * dropped each time the map becomes ready. It reads the map's camera, so it must run after map
     * is assigned.
     */
    public void initializeData() {
        appDelegate.setTempField(new Field());

        appDelegate.getTempField().setFieldId(0);
        appDelegate.getTempField().setLatitude(map.getCameraPosition().target.latitude);
        appDelegate.getTempField().setLongitude(map.getCameraPosition().target.longitude);
        appDelegate.getTempField().setCoordinate(map.getCameraPosition().target);

        //set planting date to yesterday
        appDelegate.getTempField().setPlantingDate(dateMethods.datePlusDays(new Date(), -1));
        //set defaults
        if (appDelegate.getIrrigationTypes().size() > 0) {

            // Defaults are applied here only when the lists are already loaded. Otherwise they
            // wait for irrigationTypesLoaded and soilTypesLoaded.
            appDelegate.getTempField().setIrrigationType(appDelegate.getIrrigationTypes().get(0));
            appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getDefEf());
            appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getDefRate());
        }


        // Deficit thresholds and an empty additional-rain source are set whether or not the type
        // lists have loaded.
        appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvDefaultThresholdValue());
        appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrDefaultThresholdValue());
        appDelegate.getTempField().setAdditionalRainDataSource(new AdditionalRainDataSource());
        if (appDelegate.getSoilTypes().size() > 0) {

            appDelegate.getTempField().setSoilType(appDelegate.getSoilTypes().get(Math.min(2, appDelegate.getSoilTypes().size() - 1)));
            appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc());
        }

        // Grid data starts switched off for every new field created here.
        appDelegate.getTempField().setGridData(false);


    }

    /**
     * Resets the same shared state as the home action before the activity ends through finish and
     * the superclass handler.
     */
    @Override
    public void onBackPressed() {

        appDelegate.setTrellisSensorSelected(null);
        appDelegate.setMetosSensorSelected(null);
        appDelegate.setDavisSensorSelected(null);
        appDelegate.setOnSetSensorSelected(null);
        appDelegate.setAddingNewField(false);
        appDelegate.setGridDataInitializedManually(false);
        appDelegate.setTempField(new Field());
        finish();
        //set activityInstance to null
        setActivityInstance(null);
        super.onBackPressed();
    }

    /**
     * Builds a LogData from appDelegate state and hands it to SetLog. getOsVersion() and
     * getCurrentUser() are dereferenced, so both must be non-null when this is called.
     */
    public void prepareLog(String logType, Integer contentId) {
        // Content id and type come from the caller. Device, language, OS and user are read from
        // appDelegate at call time.
        LogData logData = new LogData();
        logData.setContentId(contentId);
        logData.setDevice(appDelegate.getDevice());
        logData.setLanguageUser(appDelegate.getLanguageUser());
        logData.setOs(appDelegate.getOsVersion().toString());
        logData.setType(logType);
        logData.setPlatform(2);
        logData.setUser(appDelegate.getCurrentUser().getUserId());

        SetLog setLog = new SetLog();
        setLog.set(logData);
    }

    /**
     * On the first resume the map is not ready and newFieldMarker is null, so only the title
     * default applies. On later resumes, such as returning from the next step, the marker is
     * removed and redrawn from the temporary field, so changes made elsewhere appear on the map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //if there is nothing in the tempField.getTitle() set it to new field
        if (appDelegate.getTempField() != null && (appDelegate.getTempField().getTitle() == null || appDelegate.getTempField().getTitle().length() == 0 && appDelegate.getTempField().getTitle().equals(""))) {
            appDelegate.getTempField().setTitle(mContext.getString(R.string.new_field));
        }

        if (newFieldMarker != null) {
            // Removing the old marker first keeps a single marker on the map, since refreshMap
            // adds a new one on each call.
            newFieldMarker.remove();
            refreshMap();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance. An older instance
        // being destroyed therefore does not wipe a newer one that set itself in onCreate.
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * Set in onCreate and cleared when leaving via home or back, or when the screen is destroyed,
     * so this returns null after any of them.
     */
    public static SelectFieldLocationViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Used by the exit paths with null. Any value passed replaces the reference unconditionally.
     */
    public static void setActivityInstance(SelectFieldLocationViewController activityInstance) {
        SelectFieldLocationViewController.activityInstance = activityInstance;
    }
}
