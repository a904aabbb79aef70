/*
 * Lets the user move an existing field to a new spot on a Google map, keeping the edited values in
 * the shared temp field held by AppDelegate. onCreate copies the selected field into that temp
 * field, opens EditFieldViewController, and loads the map asynchronously. When the map is ready it
 * shows one draggable marker at the field's coordinate, and every tap or drag moves that marker
 * and writes the new latitude and longitude back into the temp field. In parallel a
 * GoogleApiClient connects, the fine location permission is checked or requested, and once granted
 * the last known location is read and the device location settings are checked. Back or up
 * navigation clears the sensor selections and the temp field in AppDelegate and releases the
 * static instance handle.
 */
package co.alrilix.si.corn.view;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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
import java.util.List;

/**
 * Implements the GoogleApiClient callbacks so setUpGClient can register this activity both as the
 * connection listener and as the auto-manage failure listener.
 */
public class EditFieldLocationViewController extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = "EditFieldLocationViewCo";
    /**
     * This static handle is set in onCreate and cleared on back or up navigation and when the
     * screen is destroyed. Callers of getActivityInstance must allow for null.
     */
    private static EditFieldLocationViewController activityInstance;
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult to recognise
     * the location settings dialog coming back.
     */
    private final static int REQUEST_CHECK_SETTINGS_GPS = 0x1;
    /**
     * Request code for the permission dialog; onRequestPermissionsResult does not check it and
     * reads the current permission state instead.
     */
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x2;
    ConversionMethods conversionMethods;

    Context mContext;
    DescriptionMethods descriptionMethods;
    /**
     * The single field marker on the map, or null until onMapReady has run; onResume uses null to
     * tell that the map is not drawn yet, and refreshMap replaces the object.
     */
    Marker newFieldMarker;
    TextView topText;

    /**
     * Shared state holder reached through getInstance; fieldSelected is the source, and tempField
     * is where this screen and the edit screen keep the values being edited.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();

    Menu mainMenu;
    /**
     * Used by getMyLocation for the asynchronous last known location.
     */
    FusedLocationProviderClient mFusedLocationClient;

    /**
     * Null until the map callback fires, which is why the map type menu items check it before use.
     */
    private GoogleMap map;
    /**
     * Most recent device location, written by onLocationChanged and by both last-location reads in
     * getMyLocation.
     */
    private Location mylocation;
    private GoogleApiClient googleApiClient;

    /**
     * Order matters: initializeData must fill the temp field before the map callback writes
     * coordinates into it. The fused client must exist before setUpGClient, whose connection leads
     * to getMyLocation. AppDelegate must already hold a selected field, because its id is read for
     * the log entry and its data for the temp field.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_location);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = EditFieldLocationViewController.this;
        setActivityInstance(this);
        /* Set action bar */
        ActionBar actionBar = getSupportActionBar();
        // The light status bar flag exists only from API 23, so dark status text on a white status
        // bar is applied only there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //set status text dark
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White)); //set status background white
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setElevation(2);

        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        topText = (TextView) findViewById(R.id.top_bar_text);
        topText.setVisibility(View.VISIBLE);
        topText.setText(mContext.getResources().getString(R.string.tap_or_drag_pin_to_select_location));
        setTitle(getResources().getString(R.string.action_edit_field));
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Connecting here starts the chain onConnected, then checkPermissions, then getMyLocation,
        // which runs alongside the map setup.
        setUpGClient();
        initializeData();
        setupMap();
        prepareLog("E_fi_l", appDelegate.getFieldSelected().getFieldId());
    }

    /**
     * With enableAutoManage and client id 0, the client follows this activity's lifecycle, and
     * connection failures it cannot resolve are delivered to onConnectionFailed on this instance.
     */
    private synchronized void setUpGClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        mylocation = location;
        if (mylocation != null) {
            Double latitude = mylocation.getLatitude();
            Double longitude = mylocation.getLongitude();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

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
     * Failures are ignored, so with no connection no permission check or settings check ever runs.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The permission check waits for the connection because getMyLocation does nothing unless the
     * client reports isConnected.
     */
    @Override
    public void onConnected(Bundle bundle) {

        checkPermissions();
    }

    /**
     * Proceeds only when the client exists, is connected, and either fine or coarse location is
     * granted. It then asks for the last location without waiting and, if fine location is
     * granted, checks whether the device settings allow a high accuracy request. The settings
     * outcome either reads the last location, shows the system resolution dialog, or does nothing.
     */
    @SuppressLint("MissingPermission")
    private void getMyLocation() {

        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // The listener is bound to this activity, so it is removed when the activity
                    // stops. The location may arrive as null when the device has no cached fix,
                    // and that null is stored as is.
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            mylocation = location;

                            /* Permission Verification */
                            boolean permissionAccessFineLocationApproved =
                                    ContextCompat.checkSelfPermission(EditFieldLocationViewController.this,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED;

                            /* Permission Approved */
                            if (permissionAccessFineLocationApproved) {
                                mylocation = location;
                            }
                        }
                    });


                    // Checked again because the outer guard also passes when only coarse location
                    // is granted; in that case no settings check is made.
                    boolean permissionAccessFineLocationApproved =
                            ContextCompat.checkSelfPermission(EditFieldLocationViewController.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED;

                    /* Permission Approved */
                    if (permissionAccessFineLocationApproved) {
                        // Interval and fastest interval are both 3000 ms at high accuracy. In this
                        // method the request only describes what the settings check must allow; no
                        // updates are requested with it.
                        LocationRequest locationRequest = new LocationRequest();
                        locationRequest.setInterval(3000);
                        locationRequest.setFastestInterval(3000);
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                        // Marks location as required for the settings check, which affects how the
                        // resolution dialog is worded.
                        builder.setAlwaysShow(true);

                        PendingResult<LocationSettingsResult> result =
                                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(@NonNull LocationSettingsResult result) {
                                final Status status = result.getStatus();
                                switch (status.getStatusCode()) {
                                    // Settings already allow the request, so the last location is
                                    // read through the connected client's FusedLocationApi.
                                    case LocationSettingsStatusCodes.SUCCESS:

                                        /* Permission Verification */
                                        boolean permissionAccessFineLocationApproved =
                                                ContextCompat.checkSelfPermission(EditFieldLocationViewController.this,
                                                        Manifest.permission.ACCESS_FINE_LOCATION)
                                                        == PackageManager.PERMISSION_GRANTED;

                                        /* Permission Approved */
                                        if (permissionAccessFineLocationApproved) {
                                            mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                        }

                                        break;
                                    // The user sees a system dialog, and the answer returns to
                                    // onActivityResult with REQUEST_CHECK_SETTINGS_GPS; if the
                                    // intent cannot be sent, the exception is dropped and no
                                    // dialog appears.
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        // Location settings are not satisfied. But could be fixed by showing the user
                                        // a dialog.
                                        try {
                                            // Show the dialog by calling startResolutionForResult(),
                                            // and check the result in onActivityResult().
                                            status.startResolutionForResult(EditFieldLocationViewController.this, REQUEST_CHECK_SETTINGS_GPS);
                                        } catch (IntentSender.SendIntentException ignored) {
                                        }
                                        break;
                                    // Nothing can change the settings here, so mylocation keeps
                                    // whatever value the last-location read gave it.
                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        // Location settings are not satisfied. However, we have no way to fix the
                                        // settings so we won't show the dialog.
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
     * Only RESULT_OK for the settings dialog reruns getMyLocation, which checks the settings again
     * and then reads the location; a cancel leaves things as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CHECK_SETTINGS_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getMyLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    // check permissions
    private void checkPermissions() {
        int permissionAccessFineLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionAccessFineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            getMyLocation();
        }
    }

    /**
     * Ignores the request code and grant arrays and reads the real permission state, so a denial
     * simply ends the location flow without a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All request codes
        boolean permissionAccessFineLocationApproved = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (permissionAccessFineLocationApproved) {
            getMyLocation();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* Inflate the menu; this adds items to the action bar if it is present.*/
        getMenuInflater().inflate(R.menu.menu_edit_field_location, menu);
        mainMenu = menu;
        return true;
    }

    /**
     * The four branches are checked independently; only home returns early, and the others fall
     * through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Handle action bar item clicks here. */
        int id = item.getItemId();
        // Up navigation performs the same reset as onBackPressed. Dropping the sensor selections
        // and replacing tempField with an empty Field discards any location picked here that was
        // not carried forward.
        if (id == android.R.id.home) {
            appDelegate.setTrellisSensorSelected(null);
            appDelegate.setMetosSensorSelected(null);
            appDelegate.setDavisSensorSelected(null);
            appDelegate.setOnSetSensorSelected(null);
            appDelegate.setAddingNewField(false);
            appDelegate.setTempField(new Field());
            finish();
            setActivityInstance(null);
            return true;
        }

        // The next screen gets its data from AppDelegate's temp field, which already holds the
        // marker's latest coordinate, not from intent extras.
        if (id == R.id.action_next) {
            Intent intent = new Intent(mContext, EditFieldViewController.class);
            (mContext).startActivity(intent);
        }

        if (id == R.id.action_standard) {
            if (map != null) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            // Saved under "map_type" so that setupMap restores this choice the next time the map
            // opens, or when a map still loading is ready.
            savePreferences.SavePreferencesInteger("map_type", GoogleMap.MAP_TYPE_NORMAL, mContext);
        }

        if (id == R.id.action_hybrid) {
            if (map != null) {
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            // Hybrid is also the default that setupMap uses when no map type has been saved.
            savePreferences.SavePreferencesInteger("map_type", GoogleMap.MAP_TYPE_HYBRID, mContext);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the synchronous lookup and the registration are inside the try; the body of onMapReady
     * runs later, outside it. A missing map fragment lands in the catch, and in that case the map
     * is never shown.
     */
    public void setupMap() {
        try {
            MapsInitializer.initialize(mContext);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Assigned first so the menu handlers, refreshMap and the listeners below all
                    // see the ready map.
                    map = googleMap;
                    // Taken from the selected field rather than the temp field; the two match here
                    // because initializeData copied the coordinate earlier.
                    final LatLng coordinate = appDelegate.getFieldSelected().getCoordinate();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                    /* Permission Verification */
                    boolean permissionAccessFineLocationApproved =
                            ContextCompat.checkSelfPermission(mContext,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED;

                    /* Permission Approved */
                    if (permissionAccessFineLocationApproved) {
                        // Enabling the my-location layer without the fine permission would throw a
                        // SecurityException, so it stays off when the permission is not yet
                        // granted.
                        map.setMyLocationEnabled(true);
                    }

                    // Reads the value the map type menu saves, defaulting to hybrid when nothing
                    // has been saved.
                    Integer mapType = prefs.getInt("map_type", GoogleMap.MAP_TYPE_HYBRID);
                    map.getUiSettings().setMapToolbarEnabled(true);
                    map.setMapType(mapType);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setIndoorLevelPickerEnabled(true);
                    // Zoom 18 centres the camera on the field at a close, building-level scale.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 18));

                    // Place marker at specific position. Do this once.
                    newFieldMarker = map.addMarker(new MarkerOptions()
                            .position(appDelegate.getFieldSelected().getCoordinate())
                            .title(mContext.getString(R.string.new_field))
                            .snippet(mContext.getString(R.string.lat) +
                                    " " + descriptionMethods.setDescriptionDouble(coordinate.latitude, appDelegate.getPrecisionFormatCoordinate()) + "  " +
                                    mContext.getString(R.string.lon) +
                                    " " + descriptionMethods.setDescriptionDouble(coordinate.longitude, appDelegate.getPrecisionFormatCoordinate()))
                            .draggable(true));

                    // Set tag.
                    newFieldMarker.setTag(0);

                    // Stores the starting coordinate into the temp field, so it holds a valid
                    // location even if the user never moves the marker.
                    appDelegate.getTempField().setLatitude(coordinate.latitude);
                    appDelegate.getTempField().setLongitude(coordinate.longitude);
                    appDelegate.getTempField().setCoordinate(coordinate);

                    newFieldMarker.showInfoWindow();
                    // Set a listener for marker drag.
                    map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                        @Override
                        public void onMarkerDrag(Marker marker) {


                        }

                        @Override
                        public void onMarkerDragEnd(Marker marker) {

                            //show marker info window & update lat & lon values
                            marker.setSnippet(mContext.getString(R.string.lat) +
                                    " " + descriptionMethods.setDescriptionDouble(marker.getPosition().latitude, appDelegate.getPrecisionFormatCoordinate()) + "  " +
                                    mContext.getString(R.string.lon) +
                                    " " + descriptionMethods.setDescriptionDouble(marker.getPosition().longitude, appDelegate.getPrecisionFormatCoordinate()));
                            marker.showInfoWindow();

                            appDelegate.getTempField().setLatitude(marker.getPosition().latitude);
                            appDelegate.getTempField().setLongitude(marker.getPosition().longitude);
                            appDelegate.getTempField().setCoordinate(marker.getPosition());
                            // Recentres on the dropped marker so it stays in view after a drag
                            // near the edge of the screen.
                            map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

                        }

                        @Override
                        public void onMarkerDragStart(Marker marker) {

                        }
                    });

                    // Set a listener for marker click.
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        // Returning true stops the map's default click behaviour of centring the
                        // camera on the marker; only the info window is shown.
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            marker.showInfoWindow();
                            return true;
                        }
                    });

                    // A tap moves the one existing marker instead of adding another. It uses the
                    // newFieldMarker field, so it still works after refreshMap has replaced that
                    // object.
                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng point) {
                            newFieldMarker.setSnippet(mContext.getString(R.string.lat) +
                                    " " + descriptionMethods.setDescriptionDouble(point.latitude, appDelegate.getPrecisionFormatCoordinate()) + "  " +
                                    mContext.getString(R.string.lon) +
                                    " " + descriptionMethods.setDescriptionDouble(point.longitude, appDelegate.getPrecisionFormatCoordinate()));
                            newFieldMarker.setPosition(point);
                            newFieldMarker.showInfoWindow();

                            appDelegate.getTempField().setLatitude(point.latitude);
                            appDelegate.getTempField().setLongitude(point.longitude);
                            appDelegate.getTempField().setCoordinate(point);
                            map.animateCamera(CameraUpdateFactory.newLatLng(point));
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first resume the map is usually not ready, so newFieldMarker is null and onMapReady
     * draws the marker. On later resumes the marker is rebuilt from the temp field to show changes
     * made on the edit screen, such as a new title.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (appDelegate.getTempField() != null) {
            // An empty or null title falls back to the new field text, so the rebuilt marker
            // always has a title.
            if (appDelegate.getTempField().getTitle() == null || (appDelegate.getTempField().getTitle().length() == 0 && appDelegate.getTempField().getTitle().equals(""))) {
                appDelegate.getTempField().setTitle(mContext.getString(R.string.new_field));
            }
        }
        if (newFieldMarker != null) {
            // redraw the marker from the temp field values
            newFieldMarker.remove();
            refreshMap();
        }
    }

    /**
     * Requires map to be non-null; onResume calls it only when a marker exists, which happens only
     * after map has been assigned. The drag and click listeners belong to map, so they keep
     * working with the new marker.
     */
    public void refreshMap() {
        final LatLng coordinate = new LatLng(appDelegate.getTempField().getLatitude(), appDelegate.getTempField().getLongitude());
        newFieldMarker = map.addMarker(new MarkerOptions()
                .position(coordinate)
                .title(appDelegate.getTempField().getTitle())
                .snippet(mContext.getString(R.string.lat) +
                        " " + descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getLatitude(), appDelegate.getPrecisionFormatCoordinate()) + "  " +
                        mContext.getString(R.string.lon) +
                        " " + descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getLongitude(), appDelegate.getPrecisionFormatCoordinate()))
                .draggable(true));

        // Set tag.
        newFieldMarker.setTag(0);
        newFieldMarker.showInfoWindow();
        map.animateCamera(CameraUpdateFactory.newLatLng(coordinate));
    }

    /**
     * Copies the selected field into the temp field, using the field name as the title. Missing
     * values get defaults: swhc from the soil type, irrigation efficiency from the irrigation
     * type's default, and the V and R thresholds from AppDelegate. The temp field and its
     * additional rain source must already exist.
     */
    public void initializeData() {

        appDelegate.getTempField().setFieldId(appDelegate.getFieldSelected().getFieldId());
        appDelegate.getTempField().setName(appDelegate.getFieldSelected().getName());
        appDelegate.getTempField().setTitle(appDelegate.getTempField().getName());
        appDelegate.getTempField().setPlantingDate(appDelegate.getFieldSelected().getPlantingDate());
        appDelegate.getTempField().setLatitude(appDelegate.getFieldSelected().getLatitude());
        appDelegate.getTempField().setLongitude(appDelegate.getFieldSelected().getLongitude());
        appDelegate.getTempField().setCoordinate(appDelegate.getFieldSelected().getCoordinate());
        appDelegate.getTempField().setIrrRate(appDelegate.getFieldSelected().getIrrRate());
        appDelegate.getTempField().setStation(appDelegate.getFieldSelected().getStation());
        appDelegate.getTempField().setSoilType(appDelegate.getFieldSelected().getSoilType());
        appDelegate.getTempField().setIrrigationType(appDelegate.getFieldSelected().getIrrigationType());
        appDelegate.getTempField().setGridData(appDelegate.getFieldSelected().getGridData());

        // When swhc is null, the soil type must be non-null, or the fallback read fails.
        if (appDelegate.getFieldSelected().getSwhc() != null) {
            appDelegate.getTempField().setSwhc(appDelegate.getFieldSelected().getSwhc());
        } else {
            appDelegate.getTempField().setSwhc(appDelegate.getFieldSelected().getSoilType().getSwhc());
        }

        if (appDelegate.getFieldSelected().getIrrEf() != null) {
            appDelegate.getTempField().setIrrEf(appDelegate.getFieldSelected().getIrrEf());
        } else {
            appDelegate.getTempField().setIrrEf(appDelegate.getFieldSelected().getIrrigationType().getDefEf());
        }

        if (appDelegate.getFieldSelected().getDeficitThresholdV() != null) {
            appDelegate.getTempField().setDeficitThresholdV(appDelegate.getFieldSelected().getDeficitThresholdV());
        } else {
            appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvDefaultThresholdValue());
        }

        if (appDelegate.getFieldSelected().getDeficitThresholdR() != null) {
            appDelegate.getTempField().setDeficitThresholdR(appDelegate.getFieldSelected().getDeficitThresholdR());
        } else {
            appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrDefaultThresholdValue());
        }

        // Copies each of the four rain source settings one by one into the temp field's own rain
        // source object.
        appDelegate.getTempField().getAdditionalRainDataSource().setMetos(appDelegate.getFieldSelected().getAdditionalRainDataSource().getMetos());
        appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(appDelegate.getFieldSelected().getAdditionalRainDataSource().getTrellis());
        appDelegate.getTempField().getAdditionalRainDataSource().setDavis(appDelegate.getFieldSelected().getAdditionalRainDataSource().getDavis());
        appDelegate.getTempField().getAdditionalRainDataSource().setOnset(appDelegate.getFieldSelected().getAdditionalRainDataSource().getOnset());

        // Each sensor is copied only when present and is also set as the selected sensor in
        // AppDelegate; a missing sensor leaves the temp field's existing value untouched.
        if (appDelegate.getFieldSelected().getTrellisSensor() != null) {
            appDelegate.getTempField().setTrellisSensor(appDelegate.getFieldSelected().getTrellisSensor());
            appDelegate.setTrellisSensorSelected(appDelegate.getTempField().getTrellisSensor());
        }

        if (appDelegate.getFieldSelected().getMetosSensor() != null) {
            appDelegate.getTempField().setMetosSensor(appDelegate.getFieldSelected().getMetosSensor());
            appDelegate.setMetosSensorSelected(appDelegate.getTempField().getMetosSensor());
        }

        if (appDelegate.getFieldSelected().getDavisSensor() != null) {
            appDelegate.getTempField().setDavisSensor(appDelegate.getFieldSelected().getDavisSensor());
            appDelegate.setDavisSensorSelected(appDelegate.getTempField().getDavisSensor());
        }

        if (appDelegate.getFieldSelected().getOnSetSensor() != null) {
            appDelegate.getTempField().setOnSetSensor(appDelegate.getFieldSelected().getOnSetSensor());
            appDelegate.setOnSetSensorSelected(appDelegate.getTempField().getOnSetSensor());
        }
        // Called from onCreate, so the edit screen opens right after this one is created; the map
        // screen is shown when the user returns from it.
        Intent intent = new Intent(mContext, EditFieldViewController.class);
        (mContext).startActivity(intent);
    }

    /**
     * Builds one log entry from AppDelegate's device, language, OS version and current user, and
     * sends it through SetLog. The OS version and the current user must be non-null. The platform
     * value 2 is sent as given.
     */
    public void prepareLog(String type, Integer contentId) {
        LogData item = new LogData();
        item.setContentId(contentId);
        item.setDevice(appDelegate.getDevice());
        item.setLanguageUser(appDelegate.getLanguageUser());
        item.setOs(appDelegate.getOsVersion().toString());
        item.setType(type);
        item.setPlatform(2);
        item.setUser(appDelegate.getCurrentUser().getUserId());
        SetLog setLog = new SetLog();
        setLog.set(item);
    }

    /**
     * Resets the same AppDelegate state as the up button and clears the static handle before the
     * activity is destroyed.
     */
    @Override
    public void onBackPressed() {
        appDelegate.setTrellisSensorSelected(null);
        appDelegate.setMetosSensorSelected(null);
        appDelegate.setDavisSensorSelected(null);
        appDelegate.setOnSetSensorSelected(null);
        appDelegate.setAddingNewField(false);
        appDelegate.setTempField(new Field());
        finish();
        setActivityInstance(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only if it still points to this instance, so destroying an old
        // instance cannot erase one set by a newer onCreate.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * May return null, because the handle is cleared on back, up and destroy.
     */
    public static EditFieldLocationViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(EditFieldLocationViewController activityInstance) {
        EditFieldLocationViewController.activityInstance = activityInstance;
    }
}
