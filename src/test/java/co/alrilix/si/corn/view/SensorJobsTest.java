/*
 * Robolectric tests that take each rain sensor network (Trellis, Metos, Davis and Onset) from the
 * Add field screen through its sign-in and list screens, against the replacement server. Each test
 * checks that the picked sensor shows in its form row and is saved with the field. It also checks
 * the user access record that access() fetches. The helpers at the end find a row by item type,
 * scroll it into view, read or tap it, save the field, confirm a sign-out and read the latest
 * dialog. Setup clears the static activity instance of six screens before each test.
 */
package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.MetosSensor;
import co.alrilix.si.corn.model.TrellisSensor;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.util.ValidationMethods;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

/** Jobs 14-17: from Add field, each rain sensor network's screens pick a sensor that is saved with the field. */
@RunWith(RobolectricTestRunner.class)
public class SensorJobsTest {

    ReplacementServer server;
    AppDelegate app;
    /**
     * Set by addField. The Davis test later reopens the saved field from this fields screen, so it
     * must call addField first.
     */
    FieldsViewController fields;

    @Before
    public void startServer() throws Exception {
        server = Jobs.server();
        app = AppDelegate.getInstance();
        // These instances are set through static methods, so they are cleared here to keep a
        // screen from one test out of the next.
        SelectSensorViewController.setActivityInstance(null);
        SelectProbeViewController.setActivityInstance(null);
        TrellisLoginViewController.setActivityInstance(null);
        DavisLoginViewController.setActivityInstance(null);
        MetosLoginViewController.setActivityInstance(null);
        EditFieldViewController.setActivityInstance(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void trellisProbeIsPickedAndSavedWithTheField() {
        AddFieldViewController add = addField(R.integer.list_item_switch);
        tap(add, R.integer.list_item_select_trellis_sensor);
        TrellisLoginViewController login = Jobs.next(add, TrellisLoginViewController.class);
        ListView form = login.findViewById(R.id.list);
        Jobs.type(form, 1, "probes@example.com");
        Jobs.type(form, 2, "trellis-pass");
        Jobs.menu(login, R.id.action_sign_in);
        Jobs.waitFor("Trellis token", () -> app.getCurrentUser().getTrellisToken() != null);
        SelectProbeViewController probes = Jobs.next(login, SelectProbeViewController.class);
        Jobs.waitFor("probes", () -> probes.items.size() == 4); // header, the two readable probes, blank
        probes.searchView.setQuery("south", false);
        // A filtered list loses its header: "south" leaves the South probe plus the blank row, so
        // the tap at position 0 picks that probe.
        assertEquals(2, probes.items.size());
        Jobs.tap(probes.listView, 0);
        Jobs.menu(probes, R.id.action_done);
        assertEquals("South pivot probe", rowText(add.listView, add.items, R.integer.list_item_select_trellis_sensor));
        assertEquals("20482", save(add).getTrellisSensor().getTrellisId());
        // The saved Trellis sensor must appear in the server's user access record as source 4.
        assertTrue(access().contains("\"sourceId\":4"));
    }

    @Test
    public void trellisWrongPasswordIsToldAndSignOutForgetsTheToken() {
        // The login screen is built on its own here, not reached from Add field.
        TrellisLoginViewController login = Robolectric.buildActivity(TrellisLoginViewController.class).setup().get();
        ListView form = login.findViewById(R.id.list);
        Jobs.type(form, 1, "probes@example.com");
        Jobs.type(form, 2, "wrong");
        Jobs.menu(login, R.id.action_sign_in);
        Jobs.waitFor("refusal", () -> message() != null);
        // message() gives null unless a dialog is showing, so the wait above ends only once the
        // refusal dialog is up.
        assertEquals(login.getString(R.string.trellis_user_not_found), message());

        // Only the password row is retyped; the email typed at the start stays in the form.
        Jobs.type(form, 2, "trellis-pass");
        Jobs.menu(login, R.id.action_sign_in);
        Jobs.waitFor("Trellis token", () -> app.getCurrentUser().getTrellisToken() != null);
        SelectProbeViewController probes = Jobs.next(login, SelectProbeViewController.class);
        // Kept so it can be put back after the sign-out below clears it.
        String token = app.getCurrentUser().getTrellisToken();
        Jobs.waitFor("probes", () -> probes.items.size() == 4); // the user signs out once the list shows
        signOut(probes);
        assertNull(app.getCurrentUser().getTrellisToken());
        assertTrue(probes.isFinishing());

        // the sensor screen in Trellis mode signs out through its own trellisLogout
        app.getCurrentUser().setTrellisToken(token);
        SelectSensorViewController sensors = sensorScreen("Trellis");
        Jobs.waitFor("probes", () -> sensors.items.size() == 4);
        signOut(sensors);
        assertNull(app.getCurrentUser().getTrellisToken());
        assertTrue(sensors.isFinishing());

        // a saved password that Trellis no longer takes: the automatic sign-in is refused and the form shows
        app.getCurrentUser().setTrellisPassword("changed");
        TrellisLoginViewController again = Robolectric.buildActivity(TrellisLoginViewController.class).setup().get();
        Jobs.waitFor("refusal", () -> again.getString(R.string.trellis_user_not_found).equals(message()));
        // The progress dialog must be gone after the refusal, or it would still cover the form
        // checked next.
        assertFalse(again.pg.isShowing());
        assertEquals(4, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void metosStationIsAuthorisedPickedRefreshedAndSaved() throws Exception {
        AddFieldViewController add = addField(R.integer.list_item_metos_switch);
        tap(add, R.integer.list_item_select_metos_sensor);
        MetosLoginViewController login = Jobs.next(add, MetosLoginViewController.class);
        WebView web = login.webView;
        String auth = server.getBaseUrl() + "/weather/api/v1/sources/metos/auth";
        // The Metos login screen opens the replacement server's authorisation URL as soon as it is
        // built.
        assertEquals(auth, web.getUrl());
        // Robolectric's WebView only records loadUrl and fires no client callbacks, so each page
        // start, finish and error is passed to the app's WebViewClient by hand.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // the page loads but its favicon does not: the page stays, with no error
        client.onPageStarted(web, web.getUrl(), null);
        // Every method of this proxy answers false, so isForMainFrame() is false. A client method
        // that returned anything but a boolean would fail when casting that value.
        WebResourceRequest favicon = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false); // not for the main frame
        client.onReceivedError(web, favicon, null);
        client.onPageFinished(web, web.getUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNull(message());
        // a code the server refuses brings back the authorisation page
        String refused = auth + "/done?code=expired";
        web.loadUrl(refused);
        client.onPageStarted(web, refused, null);
        client.onPageFinished(web, refused);
        Jobs.waitFor("the authorisation page again", () -> auth.equals(web.getUrl()));
        // the user signs in on the authorisation page, which sends the browser on to a URL with the code
        String done = server.getBaseUrl() + authorise("metos-user", "metos-pass");
        web.loadUrl(done);
        client.onPageStarted(web, done, null);
        client.onPageFinished(web, done);
        Jobs.waitFor("Metos tokens", () -> app.getCurrentUser().getMetosRefreshToken() != null);
        assertTrue(login.isFinishing());

        // The station list is taken from Add field, since the login screen has finished by now.
        SelectSensorViewController stations = Jobs.next(add, SelectSensorViewController.class);
        Jobs.waitFor("stations", () -> stations.items.size() == 4);
        // Every search term must match its own word of a station, so both terms narrow the list to
        // one station plus the blank row.
        stations.searchView.setQuery("riv d3", false);
        assertEquals(2, stations.items.size());
        Jobs.tap(stations.listView, 0);
        Jobs.menu(stations, R.id.action_done);
        // The row shows the sensor label followed by the picked station's id.
        assertEquals(add.getString(R.string.sensor) + " 0120A4C1", rowText(add.listView, add.items, R.integer.list_item_select_metos_sensor));

        // opening the selector again refreshes the token and keeps the pick
        String access = app.getCurrentUser().getMetosToken();
        tap(add, R.integer.list_item_select_metos_sensor);
        // Tapping the row again must swap the access token before the station list opens.
        Jobs.waitFor("refreshed token", () -> !access.equals(app.getCurrentUser().getMetosToken()));
        SelectSensorViewController again = Jobs.next(add, SelectSensorViewController.class);
        Jobs.waitFor("stations", () -> again.items.size() == 4);
        // Done without a tap keeps the earlier pick, which is checked when the field is saved
        // below.
        Jobs.menu(again, R.id.action_done);
        // a refresh token the server no longer takes opens the sign-in again
        app.getCurrentUser().setMetosRefreshToken("expired");
        tap(add, R.integer.list_item_select_metos_sensor);
        // peek leaves the started intent in place, so getNextStartedActivity on the next line
        // still returns it.
        Jobs.waitFor("the Metos sign-in", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(MetosLoginViewController.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // Even after the sign-in was reopened, the saved field keeps the station picked earlier.
        assertEquals("0120A4C1", save(add).getMetosSensor().getMetosId());
        assertTrue(access().contains("\"sourceId\":5"));
    }

    @Test
    public void davisStationIsPickedAndSaved() {
        AddFieldViewController add = addField(R.integer.list_item_davis_switch);
        tap(add, R.integer.list_item_select_davis_sensor);
        DavisLoginViewController login = Jobs.next(add, DavisLoginViewController.class);
        ListView form = login.findViewById(R.id.listView);
        Jobs.type(form, 1, "davis-key");
        Jobs.type(form, 2, "davis-secret");
        Jobs.menu(login, R.id.firstAction);
        Jobs.waitFor("Davis stations", () -> app.getDavisSensors() != null && app.getDavisSensors().size() == 2);
        SelectSensorViewController stations = Jobs.next(login, SelectSensorViewController.class);
        // Position 0 is the header row, so position 2 is the second of the two stations.
        Jobs.tap(stations.listView, 2);
        Jobs.menu(stations, R.id.action_done);
        Field field = save(add);
        assertEquals("58212", field.getDavisSensor().getDavisId());
        assertEquals("America/New_York", field.getDavisSensor().getTimezone());
        assertTrue(access().contains("\"sourceId\":7"));

        // later, from the field's Edit screen, the user signs out of Davis
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DetailViewController detail = FieldEditingJobsTest.openDetail(fields, "Sensor block");
        Jobs.menu(detail, R.id.action_edit_field);
        // Edit is reached by way of the location screen, each screen taken from the one before it.
        EditFieldViewController edit = Jobs.next(Jobs.next(detail, EditFieldLocationViewController.class), EditFieldViewController.class);
        Jobs.tap(edit.listView, at(edit.items, R.integer.list_item_select_davis_sensor));
        login = Jobs.next(edit, DavisLoginViewController.class);
        // Signing out from the Davis stations must clear the saved API key and the Davis sensor on
        // the field being edited. The form row then goes back to its prompt.
        signOut(Jobs.next(login, SelectSensorViewController.class));
        assertNull(app.getCurrentUser().getDavisApiKey());
        assertNull(app.getTempField().getDavisSensor());
        assertEquals(edit.getString(R.string.select_davis_rain_gauge), rowText(edit.listView, edit.items, R.integer.list_item_select_davis_sensor));
    }

    @Test
    public void onsetLoggerWithTimezoneIsSaved() {
        AddFieldViewController add = addField(R.integer.list_item_onset_switch);
        tap(add, R.integer.list_item_select_onset_sensor);
        OnSetSensorViewController onset = Jobs.next(add, OnSetSensorViewController.class);
        ListView form = onset.findViewById(R.id.listView);
        // Each pair is a form position and its text. Every position is scrolled to first so that
        // its row has a view to type into.
        for (String[] input : new String[][]{{"1", "client-7"}, {"3", "secret-7"}, {"5", "user-7"}, {"7", "logger-21"}}) {
            Jobs.type(form, scrollTo(form, Integer.parseInt(input[0])), input[1]);
        }
        Jobs.tap(form, form.getCount() - 1); // the footer note under the rows is no row to pick
        // Position 9 is the row that opens the timezone list.
        Jobs.tap(form, 9);
        SelectTimezoneViewController zones = Jobs.next(onset, SelectTimezoneViewController.class);
        // More than two items means at least one zone besides the header and the blank row.
        Jobs.waitFor("timezones", () -> app.getTimezones().size() > 0 && zones.items.size() > 2);
        zones.searchView.setQuery("chicago", false);
        // "chicago" leaves one zone plus the blank row.
        assertEquals(2, zones.items.size());
        Jobs.tap(zones.listView, 0);
        Jobs.menu(zones, R.id.action_done);
        Jobs.menu(onset, R.id.firstAction);
        // The first action saves the logger and closes the Onset screen.
        assertTrue(onset.isFinishing());
        assertEquals(add.getString(R.string.sensor) + " logger-21", rowText(add.listView, add.items, R.integer.list_item_select_onset_sensor));
        Field field = save(add);
        assertEquals("logger-21", field.getOnSetSensor().getLoggerId());
        assertTrue(access().contains("\"sourceId\":9"));
        // The client id is stored in the access record as its account.
        assertTrue(access().contains("\"account\":\"client-7\""));
    }

    @Test
    public void searchFiltersTheSensorLists() {
        MetosSensor home = new MetosSensor(), river = new MetosSensor();
        home.setMetosId("00208E6F");
        home.setName("Home farm");
        home.setConcat("Home farm - 00208E6F Fine Field");
        river.setMetosId("0120A4C1");
        river.setName("River field");
        river.setConcat("River field - 0120A4C1");
        app.setMetosSensors(new ArrayList<>(Arrays.asList(home, river)));
        // With the URL moved off the replacement server, the four items awaited are the header,
        // the two stations set here and the blank row.
        app.setFieldClimateUrl("http://127.0.0.1:9");
        SelectSensorViewController metos = sensorScreen("Metos");
        Jobs.waitFor("the cached list", () -> metos.items.size() == 4);
        metos.searchView.setQuery("fi", false);
        // Matching ignores case: "fi" finds "Fine" and "Field" in Home's text and "field" in
        // River's.
        assertEquals(3, metos.items.size()); // both have a word with "fi", plus the blank row
        metos.searchView.setQuery("fie fi", false); // River's one word "field" can't answer two terms
        // Home's text has both "Fine" and "Field", one word for each term, so only Home stays,
        // plus the blank row.
        assertEquals(2, metos.items.size());
        metos.searchView.setQuery("  ", false); // blank brings back the whole list under its header
        assertEquals(4, metos.items.size());

        TrellisSensor north = new TrellisSensor(), unnamed = new TrellisSensor();
        north.setTrellisId("20481");
        north.setName("North pivot probe");
        unnamed.setTrellisId("20484");
        app.setTrellisSensors(new ArrayList<>(Arrays.asList(north, unnamed)));
        app.setDefaultTrellisUrl("http://127.0.0.1:9");
        SelectSensorViewController trellis = sensorScreen("Trellis");
        Jobs.waitFor("the cached list", () -> trellis.items.size() == 4);
        trellis.searchView.setQuery("2048", false); // the probe with no name is found by its id
        // Both ids begin with "2048", so both probes stay, plus the blank row: 3 items.
        assertEquals(3, trellis.items.size());
    }

    @Test
    public void emptyCredentialsAreRefused() {
        DavisLoginViewController davis = Robolectric.buildActivity(DavisLoginViewController.class).setup().get();
        ListView form = davis.findViewById(R.id.listView);
        // With nothing typed, the API key is checked first and refused.
        Jobs.menu(davis, R.id.firstAction);
        assertEquals(davis.getString(R.string.type_davis_api_key), message());
        Jobs.type(form, 1, "davis-key");
        // A secret of spaces alone is refused like an empty one.
        Jobs.type(form, 2, "   ");
        Jobs.menu(davis, R.id.firstAction);
        assertEquals(davis.getString(R.string.type_davis_api_secret), message());
        Jobs.type(form, 2, "wrong-secret");
        Jobs.menu(davis, R.id.firstAction);
        String failed = davis.getString(R.string.connection_error_message);
        // A non-empty but wrong secret is sent to the server, and the refusal comes back as the
        // connection error.
        Jobs.waitFor("refusal", () -> failed.equals(message()));
        // opened again, the screen tries those credentials once more instead of opening the stations
        DavisLoginViewController again = Robolectric.buildActivity(DavisLoginViewController.class).setup().get();
        Jobs.waitFor("refusal", () -> failed.equals(message()));
        // The retry fails again, so no stations screen is started.
        assertNull(shadowOf(again).getNextStartedActivity());

        ValidationMethods rules = new ValidationMethods(davis);
        User user = new User();
        user.setTrellisEmail("probes@example.com");
        // A Trellis login with an email but no password is invalid.
        assertEquals(false, rules.validateLoginTrellis(user).getValid());
        user.setOnSetClientId("c");
        user.setOnSetClientSecret("s");
        user.setOnSetUserId("u");
        user.setOnSetLoggerId("l");
        // With all four Onset values set but no timezone, the timezone message is the one
        // returned.
        assertEquals(davis.getString(R.string.please_select_a_timezone), rules.validateOnSetData(user).getMessage());
    }

    // ---- a user's steps ----

    /** Signs in, leaves the location screen's new field near a station, and turns one rain source on. */
    AddFieldViewController addField(int switchType) {
        fields = Jobs.signIn();
        Field field = new Field();
        // The field is built before the Add field screen, which reads it from app.getTempField().
        field.setFieldId(0);
        field.setLatitude(31.45);
        field.setLongitude(-83.5);
        field.setCoordinate(new LatLng(31.45, -83.5));
        // 86400000 ms is 24 hours, so the planting date is one day before now.
        field.setPlantingDate(new Date(System.currentTimeMillis() - 86400000L));
        field.setIrrigationType(app.getIrrigationTypes().get(0));
        field.setIrrEf(field.getIrrigationType().getDefEf());
        field.setIrrRate(field.getIrrigationType().getDefRate());
        field.setDeficitThresholdV(app.getvDefaultThresholdValue());
        field.setDeficitThresholdR(app.getrDefaultThresholdValue());
        // Index 2 requires the signed-in user to have at least three soil types loaded.
        field.setSoilType(app.getSoilTypes().get(2));
        field.setSwhc(field.getSoilType().getSwhc());
        // The temp field must be set before the Add field screen is built below, so that the
        // screen starts from this field.
        app.setTempField(field);
        AddFieldViewController add = Robolectric.buildActivity(AddFieldViewController.class).setup().get();
        Jobs.type(add.listView, 1, "Sensor block");
        ((Switch) row(add.listView, add.items, switchType).findViewById(R.id.simpleSwitch)).performClick();
        return add;
    }

    /**
     * Returns the first position whose item has the given type. Duplicates give the first one; no
     * match fails the test with an AssertionError.
     */
    static int at(List<Item> items, int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("no row of that type");
    }

    /**
     * setSelection only asks for a scroll. Idling the main looper runs the layout, so the row at
     * that position has a child view before the position is returned for chaining.
     */
    static int scrollTo(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return position;
    }

    /**
     * A ListView only has children for its visible rows, so the child index is the position minus
     * the first visible position. For example, position 9 with position 5 first on screen is child
     * 4.
     */
    static View row(ListView list, List<Item> items, int type) {
        int position = scrollTo(list, at(items, type));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tap(AddFieldViewController add, int type) {
        Jobs.tap(add.listView, at(add.items, type));
    }

    /**
     * Reads the main_text view of the row with the given type, after it is scrolled into view.
     */
    static String rowText(ListView list, List<Item> items, int type) {
        return ((TextView) row(list, items, type).findViewById(R.id.main_text)).getText().toString();
    }

    /** Saves the field and returns it as the fields list reloads it from the server. */
    Field save(AddFieldViewController add) {
        Jobs.menu(add, R.id.action_save);
        // Waits for exactly one field, so the user must have no other saved fields, or this wait
        // never ends.
        Jobs.waitFor("the saved field", () -> app.getFields() != null && app.getFields().size() == 1);
        return app.getFields().get(0);
    }

    String access() {
        // Fetches the replacement server's user access record for user 1 as raw text, which the
        // tests search for source ids.
        return new HTTPDataHandler().GetHTTPData(server.getBaseUrl() + "/weather/api/v1/useraccess/1");
    }

    SelectSensorViewController sensorScreen(String network) {
        // The sensorNetwork extra tells the sensor screen which network's list to show.
        Intent intent = new Intent().putExtra("sensorNetwork", network);
        return Robolectric.buildActivity(SelectSensorViewController.class, intent).setup().get();
    }

    static void signOut(android.app.Activity screen) {
        Jobs.menu(screen, R.id.action_sign_out);
        // Confirms the sign-out dialog, then idles the main looper so the work it posts has run
        // before the caller's checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog also gives null, so a closed earlier dialog is never read.
        // String.valueOf turns a dialog with no message into "null".
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Posts the authorisation page's form as a browser would, and returns where it sends the browser. */
    String authorise(String user, String password) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.getBaseUrl() + "/weather/api/v1/sources/metos/auth").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // The values are joined with no URL encoding, so they must not contain &, = or spaces.
        post.getOutputStream().write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }
}
