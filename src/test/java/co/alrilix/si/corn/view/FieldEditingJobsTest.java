/*
 * Drives adding, editing and deleting fields through the screens against the ReplacementServer,
 * with fine location granted so the map screens can read the device position. A location screen
 * with a Google map pins the field. An add or edit form of rows then takes the name, planting
 * date, station, soil, irrigation and stepper values. Saving is expected to update AppDelegate's
 * fields and the Fields list. The static helpers at the end act as a user does: set the device
 * location, wait for the map, pick dates, find rows by label or stepper tag, press steppers and
 * open a field's detail. seedField posts a field straight to the server before sign-in, so the
 * edit and delete tests start with one saved.
 */
package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemStepper;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.HTTPDataHandler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** Jobs 9 and 10: add a field, edit a field, delete a field. */
@RunWith(RobolectricTestRunner.class)
public class FieldEditingJobsTest {

    ReplacementServer server;
    /**
     * The AppDelegate instance, read once per test, through which the tests read fields, lists and
     * the temp field being edited.
     */
    AppDelegate app;

    @Before
    public void startServer() throws Exception {
        server = Jobs.server();
        app = AppDelegate.getInstance();
        // Granting fine location up front means a permission check on the location screens finds
        // it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void addsAFieldAtTheDeviceLocation() throws Exception {
        // deviceAt runs before sign-in so the location screen finds this position when it asks.
        deviceAt(31.50, -83.50);
        FieldsViewController fields = Jobs.signIn();
        // Cuts the soil list to its first two entries; with that list the new field's soil is
        // expected to start as Loamy sand.
        app.setSoilTypes(new ArrayList<>(app.getSoilTypes().subList(0, 2))); // a list of two soil types
        Jobs.menu(fields, R.id.action_add_field);
        // The location screen is built from the intent the Fields screen started and is only
        // created at first, so a menu choice can be made before the map has loaded.
        ActivityController<SelectFieldLocationViewController> opening = Robolectric.buildActivity(
                SelectFieldLocationViewController.class, shadowOf(fields).getNextStartedActivity()).create();
        Jobs.menu(opening.get(), R.id.action_hybrid); // before the map has loaded
        // The rest of the lifecycle runs next, and the earlier hybrid choice must still have been
        // saved under map_type.
        SelectFieldLocationViewController where = opening.start().postCreate(null).resume().visible().get();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, PreferenceManager.getDefaultSharedPreferences(where).getInt("map_type", 0));
        // With a device location, the first marker starts at the device latitude of 31.50.
        Marker pin = map(where).getMarkers().get(0);
        assertEquals(31.50, pin.getPosition().latitude, 1e-9);
        assertEquals("Loamy sand", app.getTempField().getSoilType().getName());
        Jobs.menu(where, R.id.action_standard);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, PreferenceManager.getDefaultSharedPreferences(where).getInt("map_type", 0));
        // Tapping the map moves the pin; the saved latitude of 31.45 checked below shows the
        // tapped position is used.
        map(where).tap(new LatLng(31.45, -83.55));
        Jobs.menu(where, R.id.action_next);

        AddFieldViewController add = Jobs.next(where, AddFieldViewController.class);
        ListView list = add.findViewById(R.id.listview);
        Jobs.type(list, 1, "North pivot");
        // Row 3 opens the planting date picker that pickDate then answers.
        Jobs.tap(list, 3);
        LocalDate planted = LocalDate.now().minusDays(20);
        pickDate(planted);
        Jobs.tap(list, position(list, "Moultrie"));
        Jobs.tap(list, position(list, "Loamy sand"));
        Jobs.tap(list, position(list, "Drip"));
        // One press on stepper tag 1 is expected to leave the irrigation rate at 0.30 for Drip.
        plus(list, 1);
        Jobs.menu(add, R.id.action_save);

        // Saving must finish the form and list the new field, and the location screen beneath it
        // is expected to finish too.
        Jobs.waitFor("the new field in the list", () -> add.isFinishing() && shows(fields, "North pivot"));
        assertTrue(where.isFinishing());
        Field saved = app.getFields().get(0);
        assertEquals("Moultrie", saved.getStation().getName());
        assertEquals("Loamy sand", saved.getSoilType().getName());
        assertEquals("Drip", saved.getIrrigationType().getName());
        assertEquals(0.30, saved.getIrrRate(), 1e-9);
        assertEquals(31.45, saved.getLatitude(), 1e-4);
        // The planting date is compared as a local date in the system zone, so the saved time of
        // day does not matter.
        assertEquals(planted, saved.getPlantingDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    public void refusesAnEmptyNameAnOldPlantingDateAndAFarStation() throws Exception {
        FieldsViewController fields = Jobs.signIn();
        Jobs.menu(fields, R.id.action_add_field);
        SelectFieldLocationViewController where = Jobs.next(fields, SelectFieldLocationViewController.class);
        // No device location: the pin starts at the default place.
        assertEquals(app.getDefaultInitialLatitude(), map(where).getMarkers().get(0).getPosition().latitude, 1e-9);
        Jobs.menu(where, R.id.action_next);
        AddFieldViewController add = Jobs.next(where, AddFieldViewController.class);
        ListView list = add.findViewById(R.id.listview);

        // Saving with no name must stop at the name message.
        Jobs.menu(add, R.id.action_save);
        assertEquals(add.getString(R.string.please_type_field_name), message());

        Jobs.type(list, 1, "Old field");
        Jobs.tap(list, 3);
        // A planting date 120 days back is refused with the 90-day message. The negative button
        // dismisses it and leaves the form open.
        pickDate(LocalDate.now().minusDays(120));
        Jobs.menu(add, R.id.action_save);
        assertEquals(add.getString(R.string.weather_90_days), message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Home returns to the map, where the pin is moved beside Maricopa. The form opened by next
        // is not given a name again, yet the field later appears as "Old field", so the earlier
        // name carries over.
        Jobs.menu(add, android.R.id.home);
        map(where).tap(new LatLng(33.07, -111.97));
        Jobs.menu(where, R.id.action_next);
        AddFieldViewController byMaricopa = Jobs.next(where, AddFieldViewController.class);
        list = byMaricopa.findViewById(R.id.listview);
        Jobs.tap(list, 3);
        pickDate(LocalDate.now().minusDays(20));
        Jobs.tap(list, position(list, "Stillwater"));
        Jobs.menu(byMaricopa, R.id.action_save);
        // The Stillwater station is refused as too far from the field, and after the main looper
        // runs there is still no saved field.
        assertEquals(add.getString(R.string.field_too_far), message());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getFields().size());
        // the station beside the field is near enough, however far the others listed are
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Choosing Maricopa on the same form then saves the field.
        Jobs.tap(list, position(list, "Maricopa"));
        Jobs.menu(byMaricopa, R.id.action_save);
        Jobs.waitFor("the field by Maricopa", () -> byMaricopa.isFinishing() && shows(fields, "Old field"));
    }

    @Test
    public void stepsStopAtTheirBounds() {
        FieldsViewController fields = Jobs.signIn();
        AddFieldViewController add = addAtThePin(fields);
        ListView list = add.findViewById(R.id.listview);
        Field field = app.getTempField();

        // 20 presses up and 40 down are more steps than the range needs, so the rate must stop at
        // the irrigation type's max and then its min.
        for (int i = 0; i < 20; i++) plus(list, 1);
        assertEquals(field.getIrrigationType().getMaxRate(), field.getIrrRate(), 1e-9);
        for (int i = 0; i < 40; i++) minus(list, 1);
        assertEquals(field.getIrrigationType().getMinRate(), field.getIrrRate(), 1e-9);
        // Tag 3 is held to the soil type's swhc plus 0.05, tag 2 to the app's V minimum and tag 5
        // to the app's R maximum.
        for (int i = 0; i < 10; i++) plus(list, 3);
        assertEquals(field.getSoilType().getSwhc() + 0.05, field.getSwhc(), 1e-9);
        for (int i = 0; i < 50; i++) minus(list, 2);
        assertEquals(app.getvMinThresholdValue(), field.getDeficitThresholdV());
        for (int i = 0; i < 50; i++) plus(list, 5);
        assertEquals(app.getrMaxThresholdValue(), field.getDeficitThresholdR());
        // A value typed into a stepper's dialog is held to the same bounds.
        Jobs.tap(list, stepper(list, 4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the tag 4 stepper row opens a dialog with an input. 200 typed there is cut to
        // the irrigation type's max efficiency.
        FieldJobsTest.input(dialog.getWindow().getDecorView()).setText("200");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(field.getIrrigationType().getMaxEf(), field.getIrrEf());
    }

    @Test
    public void editsAFieldFromItsDetail() throws Exception {
        // The seeded field exists on the server before sign-in, so it loads together with the
        // user's other fields.
        seedField("Home pivot");
        FieldsViewController fields = Jobs.signIn();
        // first the user adds a field on the national grid
        AddFieldViewController add = addAtThePin(fields);
        ListView form = add.findViewById(R.id.listview);
        Jobs.type(form, 1, "Grid pivot");
        // This field takes the national weather data grid row instead of a station, which lets the
        // edit below check which field it opened.
        Jobs.tap(form, position(form, add.getString(R.string.national_weather_data_grid)));
        Jobs.menu(add, R.id.action_save);
        Jobs.waitFor("the grid field", () -> add.isFinishing() && shows(fields, "Grid pivot"));

        DetailViewController detail = openDetail(fields, "Home pivot");
        Jobs.menu(detail, R.id.action_edit_field);
        // Edit opens the location screen, which is expected to open the form at once; home on that
        // form returns to the map.
        EditFieldLocationViewController where = Jobs.next(detail, EditFieldLocationViewController.class);
        // The form opens over the map at once; the user goes back to the map to move the pin.
        Jobs.menu(Jobs.next(where, EditFieldViewController.class), android.R.id.home);
        GoogleMap map = map(where);
        // dragMarker moves the pin the way a user drag would, and the saved latitude of 31.20
        // confirms it.
        map.dragMarker(map.getMarkers().get(0), new LatLng(31.20, -83.75));
        Jobs.menu(where, R.id.action_next);

        EditFieldViewController edit = Jobs.next(where, EditFieldViewController.class);
        ListView list = edit.findViewById(R.id.listview);
        assertEquals("Home pivot", ((TextView) list.getChildAt(1).findViewById(R.id.main_text)).getText().toString());
        // gridData being false shows the temp field is the seeded station field, not the grid
        // field added above.
        assertFalse("the field was saved with a station, not the grid", app.getTempField().getGridData());
        Jobs.type(list, 1, "Renamed pivot");
        Jobs.tap(list, position(list, "Silt loam"));
        // One plus step from the seeded 0.75 is expected to give 0.80.
        plus(list, 1);
        Jobs.tap(list, position(list, "Tifton North"));
        Jobs.menu(edit, R.id.action_save);

        // The wait also needs the detail screen's title to show the new name, so the open detail
        // screen must be updated by the save.
        Jobs.waitFor("the edited field", () -> edit.isFinishing() && shows(fields, "Renamed pivot")
                && "Renamed pivot".equals(detail.getSupportActionBar().getTitle()));
        Field saved = app.getFields().stream().filter(f -> f.getName().equals("Renamed pivot")).findFirst().get();
        assertEquals("Silt loam", saved.getSoilType().getName());
        assertEquals("Tifton North", saved.getStation().getName());
        assertEquals(0.80, saved.getIrrRate(), 1e-9);
        assertEquals(31.20, saved.getLatitude(), 1e-4);
    }

    @Test
    public void editKeepsTheSavedSoilAndSavesByALoneStation() throws Exception {
        seedField("Desert pivot");
        FieldsViewController fields = Jobs.signIn();
        DetailViewController detail = openDetail(fields, "Desert pivot");
        // Emptying both lists makes the edit screen fetch them again, and the wait below holds
        // until both are filled.
        app.setSoilTypes(new ArrayList<>()); // the edit screen loads the lists again
        app.setIrrigationTypes(new ArrayList<>());
        Jobs.menu(detail, R.id.action_edit_field);
        EditFieldLocationViewController where = Jobs.next(detail, EditFieldLocationViewController.class);
        EditFieldViewController edit = Jobs.next(where, EditFieldViewController.class);
        Jobs.waitFor("the lists", () -> app.getSoilTypes().size() > 0 && app.getIrrigationTypes().size() > 0);
        // The temp field keeps the seeded Sand, 0.06 and 80 rather than values drawn from the
        // reloaded lists.
        assertEquals("Sand", app.getTempField().getSoilType().getName());
        assertEquals(0.06, app.getTempField().getSwhc(), 1e-9);
        assertEquals(80.0, app.getTempField().getIrrEf(), 1e-9);

        // moved beside the Maricopa station, whose listed neighbours are all far
        Jobs.menu(edit, android.R.id.home);
        GoogleMap map = map(where);
        // Beside Maricopa, whose listed neighbours are all far, the one near station is expected
        // to be accepted on save.
        map.dragMarker(map.getMarkers().get(0), new LatLng(33.07, -111.97));
        Jobs.menu(where, R.id.action_next);
        EditFieldViewController moved = Jobs.next(where, EditFieldViewController.class);
        ListView list = moved.findViewById(R.id.listview);
        Jobs.tap(list, position(list, "Maricopa"));
        Jobs.menu(moved, R.id.action_save);
        Jobs.waitFor("the field saved by Maricopa", () -> moved.isFinishing()
                && app.getFields().stream().anyMatch(f -> "Maricopa".equals(f.getStation().getName())));
    }

    @Test
    public void deletesAFieldAfterTheConfirmation() throws Exception {
        seedField("Old pivot");
        FieldsViewController fields = Jobs.signIn();
        DetailViewController detail = openDetail(fields, "Old pivot");
        Jobs.menu(detail, R.id.action_edit_field);
        EditFieldLocationViewController where = Jobs.next(detail, EditFieldLocationViewController.class);
        EditFieldViewController edit = Jobs.next(where, EditFieldViewController.class);
        Jobs.menu(edit, R.id.action_delete);
        // Confirms the delete dialog. The wait then needs the detail screen finished and no fields
        // left.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Jobs.waitFor("the field deleted", () -> detail.isFinishing() && app.getFields().isEmpty());
        assertTrue(edit.isFinishing());
        assertTrue(where.isFinishing());
        assertFalse(shows(fields, "Old pivot"));
        // The static detail instance must be null once the field is deleted.
        assertNull(DetailViewController.getActivityInstance());
    }

    // ---- a user's gestures and what the screens show ----

    static void deviceAt(double lat, double lng) {
        // Enables the network provider and sets its last known location on the LocationManager
        // shadow, so a screen asking that provider gets lat and lng.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Add field, from the map with the pin where it starts. */
    static AddFieldViewController addAtThePin(FieldsViewController fields) {
        Jobs.menu(fields, R.id.action_add_field);
        SelectFieldLocationViewController where = Jobs.next(fields, SelectFieldLocationViewController.class);
        // Waiting for the map and its marker before next means the pin has a position to pass to
        // the form.
        map(where);
        Jobs.menu(where, R.id.action_next);
        return Jobs.next(where, AddFieldViewController.class);
    }

    /** The map of a location screen, once it is ready. */
    static GoogleMap map(FragmentActivity screen) {
        // The map arrives through a callback, so a one-element array carries it out of the lambda,
        // and the wait holds until it is set and shows its first marker.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Jobs.waitFor("the map", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    static void pickDate(LocalDate date) throws Exception {
        // Idling first lets the tap on the date row show its picker, so the latest dialog is that
        // picker.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, hence the minus
        // one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs whatever the OK click posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        // Idles so that any dialog raised by the last action exists before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The position of the first row showing that text. */
    static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter without a recycled view, so rows off screen
            // are found too. Rows with no main_label are skipped, the first match wins, and no
            // match raises an AssertionError.
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.main_label);
            if (label != null && text.equals(label.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Finds a stepper by item type and tag instead of by position, and raises an AssertionError
     * when no stepper has that tag.
     */
    static int stepper(ListView list, int tag) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Item item = (Item) list.getAdapter().getItem(i);
            if (item.getType() == R.integer.list_item_stepper && ((ListItemStepper) item.getItem()).getTag() == tag) {
                return i;
            }
        }
        throw new AssertionError("no stepper " + tag);
    }

    static void plus(ListView list, int tag) {
        // FieldRowsTest.row finds the stepper row view with that tag, and each call presses its
        // button once.
        FieldRowsTest.row(list, R.integer.list_item_stepper, tag).findViewById(R.id.plus_button).performClick();
    }

    static void minus(ListView list, int tag) {
        FieldRowsTest.row(list, R.integer.list_item_stepper, tag).findViewById(R.id.minus_button).performClick();
    }

    static boolean shows(FieldsViewController fields, String name) {
        ListView list = fields.findViewById(R.id.list);
        // Before the fields load the list has no adapter, which counts as not shown, so a waitFor
        // on this keeps polling.
        if (list.getAdapter() == null) return false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.main_label);
            if (label != null && name.equals(label.getText().toString())) return true;
        }
        return false;
    }

    static DetailViewController openDetail(FieldsViewController fields, String name) {
        ListView list = fields.findViewById(R.id.list);
        // Waits until the field is listed, taps the first row with that label, and returns the
        // detail screen that tap started.
        Jobs.waitFor("the field in the list", () -> shows(fields, name));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.main_label);
            if (label != null && name.equals(label.getText().toString())) {
                Jobs.tap(list, i);
                break;
            }
        }
        return Jobs.next(fields, DetailViewController.class);
    }

    /** A field the seeded user saved earlier, near Tifton on Center pivot at 80%, Sand, Alapaha station. */
    void seedField(String name) throws Exception {
        // Latitude and longitude are sent as strings, and the planting date, 30 days back, is sent
        // in MM-dd-yyyy.
        JSONObject f = new JSONObject().put("name", name).put("lat", "31.35").put("lng", "-83.22")
                .put("plantingDate", LocalDate.now().minusDays(30).format(DateTimeFormatter.ofPattern("MM-dd-yyyy")))
                .put("soilTypeId", 1).put("irrigationTypeId", 1).put("irrigationRate", 0.75).put("irrigationEf", 80)
                .put("swhc", 0.06).put("deficitThresholdV", 40).put("deficitThresholdR", 33).put("userId", 1)
                .put("stationId", 102).put("gridData", false).put("active", true);
        // Posted straight to the default app URL with the app's own post method, without going
        // through the screens.
        new HTTPDataHandler().PostHTTPData(app.getDefaultAppUrl() + "/fields", f, AppDelegate.getPostMethod());
    }
}
