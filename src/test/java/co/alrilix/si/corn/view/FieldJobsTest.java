/*
 * Drives the Fields list, a field's detail pager, its schedules and a day's details screen under
 * Robolectric, against a stub server started before each test and stopped after. Each test signs
 * in, adds fields through Jobs, pulls to refresh and waits for the app singleton to hold them,
 * then taps rows and menu items to move between screens. What the screens show is compared with
 * what the server reports through serverToday. The static activity instances of three controllers
 * are cleared after each test.
 */
package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.util.AppDelegate;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

/** Jobs 6-8: the Fields list, a field's detail pages, its schedules and a day's details. */
@RunWith(RobolectricTestRunner.class)
public class FieldJobsTest {

    ReplacementServer server;
    /**
     * App-wide singleton holding the fields, the selection and the last load time; most waits in
     * these tests poll it.
     */
    AppDelegate app;

    @Before
    public void startServer() throws Exception {
        server = Jobs.server();
        app = AppDelegate.getInstance();
        // The framework's clock (DateUtils.isToday) reads the device's wall time: set it to now.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so an activity from a finished test is not left in these controllers' static
        // slots for the next test.
        DetailViewController.setActivityInstance(null);
        SchedulesViewController.setActivityInstance(null);
        SeeDetailsViewController.setActivityInstance(null);
    }

    /** Two fields, sand under a pivot planted in July and silt loam under drip planted in November, then a pull. */
    FieldsViewController twoFields(FieldsViewController fields) {
        // Both fields share coordinates and the fourth argument; the last argument is one less
        // than the number of days the tests later expect for that field (151 and 46).
        Jobs.addField("North pivot", 31.45, -83.5, 101, 1, 1, 80.0, 150);
        Jobs.addField("South drip", 31.45, -83.5, 101, 4, 2, 80.0, 45);
        pull(fields);
        // The pull loads in the background, so this wait keeps the list from being read before
        // both fields arrive.
        Jobs.waitFor("two fields", () -> app.getFields().size() == 2);
        return fields;
    }

    /** Pull to refresh: what the list's pull gesture fires once its spinner has settled. */
    static void pull(FieldsViewController fields) {
        try {
            // The listener is private in SwipeRefreshLayout, so it is read by reflection and
            // called directly, skipping the drag; if the field is missing, NoSuchFieldException is
            // rethrown as an AssertionError.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(fields.findViewById(R.id.refresh_view))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Today's schedule of a field, as the server reports it. */
    JSONObject serverToday(int fieldId) throws Exception {
        // Asks the stub server directly, not through the app, so expected values come from outside
        // what the screen shows; only the first entry of data is used.
        try (InputStream in = new URL(server.getBaseUrl() + "/si/corn/api/v1/schedules/field/" + fieldId + "/pdate").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").getJSONObject(0);
        }
    }

    String deficitToday(int fieldId) throws Exception {
        return inches(serverToday(fieldId).getDouble("newRootZoneDeficit"));
    }

    static String inches(double value) {
        // US symbols keep the decimal point a dot whatever the default locale: 0.5 becomes "0.50
        // in" and 1.234 becomes "1.23 in".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + " in";
    }

    /** The stage badge for a day's degree days, from the server's stage list. */
    static String stage(int gdd) throws Exception {
        try (InputStream in = FieldJobsTest.class.getResourceAsStream("/server-data/stages.json")) {
            JSONArray stages = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Stages are checked in file order and the first whose gddto is at least gdd wins, so
            // a gdd equal to a stage's gddto still belongs to that stage; past the last stage the
            // badge is HA.
            for (int i = 0; i < stages.length(); i++) {
                if (gdd <= stages.getJSONObject(i).getInt("gddto")) return stages.getJSONObject(i).getString("abbrv");
            }
            return "HA";
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The pager page showing today. */
    static View todayPage(DetailViewController detail) {
        ViewGroup pager = detail.findViewById(R.id.pager);
        // Runs pending main-thread work first so the pager has laid out its pages; only pages it
        // currently holds as children are searched, and if none reads Today the test fails.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.date).equals("Today")) return pager.getChildAt(i);
        }
        throw new AssertionError("no page for today");
    }

    static void answer(int button) {
        // Uses whatever dialog was shown last, so it must be called while the wanted dialog is the
        // newest; idling then runs the work the click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText input(View view) {
        if (view instanceof EditText) return (EditText) view;
        // Depth-first, returning the first EditText met; a view tree with none gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void fieldsListShowsEachField() throws Exception {
        FieldsViewController fields = Jobs.signIn();
        TextView center = fields.findViewById(R.id.center_text);
        // With no fields yet the list is empty and the center hint shows.
        assertEquals("Tap + to add a field", center.getText().toString());
        twoFields(fields);
        assertEquals(View.GONE, center.getVisibility());
        ListView list = fields.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the Updated header; the field rows sit at 1 and 3 with another row between
        // them, hence 1 + 2 * i below.
        assertTrue(text(list.getChildAt(0), R.id.text1).startsWith("Updated"));
        float density = fields.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 2; i++) {
            Field field = app.getFields().get(i);
            JSONObject today = serverToday(field.getFieldId());
            View row = list.getChildAt(1 + 2 * i);
            assertEquals(i == 0 ? "North pivot" : "South drip", text(row, R.id.main_label));
            assertEquals("Planting date: " + new SimpleDateFormat("MMM dd yyyy").format(field.getPlantingDate()), text(row, R.id.second_label));
            assertEquals("Irrigation rate: 0.75 in", text(row, R.id.third_label));
            assertEquals(stage(today.getInt("gdd")), text(row, R.id.rightViewText));
            // Bar height is the filled percentage times 0.75 times the density, truncated: a 40 %
            // deficit at density 1.0 gives (100 - 40) * 0.75 = 45 pixels.
            assertEquals((int) ((100 - today.getDouble("waterDeficitPer")) * 0.75 * density),
                    row.findViewById(R.id.waterview).getLayoutParams().height);
        }
        // The two fields were planted months apart, so their degree days must fall in different
        // stages.
        assertNotEquals(text(list.getChildAt(1), R.id.rightViewText), text(list.getChildAt(3), R.id.rightViewText));

        // Each load sets the "Updated" label again: one timer keeps it current, not one more per load.
        Set<Thread> before = timers();
        for (int i = 0; i < 3; i++) {
            Date last = app.getLastUpdatedDate();
            pull(fields);
            // The Date is compared by reference, so each pull must store a new Date object before
            // the next pull starts.
            Jobs.waitFor("the fields again", () -> app.getLastUpdatedDate() != last);
        }
        // Polled rather than checked once, so a thread left by an earlier load has time to end; at
        // most one Timer thread started since the snapshot may remain.
        Jobs.waitFor("one label timer", () -> {
            Set<Thread> started = timers();
            started.removeAll(before);
            return started.size() <= 1;
        });
    }

    /** The live threads of java.util.Timer. */
    static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-0, Timer-1 and so on unless given a name;
            // any other thread with that prefix would be counted too.
            if (thread.isAlive() && thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        return timers;
    }

    @Test
    public void detailShowsTheFieldsDaysAndLeadsOn() throws Exception {
        FieldsViewController fields = twoFields(Jobs.signIn());
        // Position 3 is the second field row, South drip.
        Jobs.tap(fields.findViewById(R.id.list), 3);
        DetailViewController detail = Jobs.next(fields, DetailViewController.class);
        int fieldId = app.getFieldSelected().getFieldId();
        assertEquals("South drip", detail.getSupportActionBar().getTitle());
        // 46 pages, one more than the last argument South drip was added with.
        assertEquals(46, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("(" + deficitToday(fieldId) + ")", text(todayPage(detail), R.id.deficitInches));

        // Adding irrigation on today's page must record the field's 0.75 in rate on the server,
        // turn the button to Remove irrigation and update the deficit to the server's new value.
        todayPage(detail).findViewById(R.id.addIrrigation).performClick();
        Jobs.waitFor("irrigation added", () -> text(todayPage(detail), R.id.addIrrigation).equals("Remove irrigation"));
        assertEquals(0.75, serverToday(fieldId).getDouble("irrigationApplied"), 1e-9);
        assertEquals("(" + deficitToday(fieldId) + ")", text(todayPage(detail), R.id.deficitInches));
        // Removed again, so the day details below start from no irrigation applied.
        todayPage(detail).findViewById(R.id.addIrrigation).performClick();
        Jobs.waitFor("irrigation removed", () -> text(todayPage(detail), R.id.addIrrigation).equals("Add irrigation"));

        todayPage(detail).findViewById(R.id.seeDetails).performClick();
        SeeDetailsViewController details = Jobs.next(detail, SeeDetailsViewController.class);
        assertEquals("Today", text(details.getWindow().getDecorView(), R.id.top_bar_text));
        // Saved with only its irrigation changed, the day keeps the observed rain: no rain of the user's.
        ListView rows = details.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 is the irrigation stepper; one step from zero gives the 0.05 the server then
        // reports.
        rows.getChildAt(3).findViewById(R.id.plus_button).performClick();
        Jobs.menu(details, R.id.action_save);
        Jobs.waitFor("saved", details::isFinishing);
        assertEquals(0.05, serverToday(fieldId).getDouble("irrigationApplied"), 1e-9);
        assertTrue(serverToday(fieldId).isNull("rainObservedUser"));

        // Confirming the dialog sends the report; the test waits for a dialog titled Success whose
        // message names the signed-in e-mail.
        Jobs.menu(detail, R.id.action_schedule_report);
        answer(DialogInterface.BUTTON_POSITIVE);
        Jobs.waitFor("report sent", () -> "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("An e-mail was sent to " + Jobs.EMAIL + ". Please check your inbox.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Schedules and then edit field are each expected to be the next screen started from the
        // detail.
        Jobs.menu(detail, R.id.action_schedules);
        Jobs.next(detail, SchedulesViewController.class);
        Jobs.menu(detail, R.id.action_edit_field);
        Jobs.next(detail, EditFieldLocationViewController.class);
        Jobs.menu(detail, R.id.action_forecast);
        // Forecast is checked only through the intent the detail started and the selected field
        // being equal to the forecast selection.
        assertEquals(ForecastViewController.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getFieldSelected(), app.getFieldSelectedForecast());
    }

    @Test
    public void schedulesDayDetailsSaveChangesTheDeficit() throws Exception {
        FieldsViewController fields = twoFields(Jobs.signIn());
        // Position 1 is North pivot. The detail is built by hand instead of through Jobs.next so
        // the test keeps its controller, stopping it now and restarting it at the end.
        Jobs.tap(fields.findViewById(R.id.list), 1);
        ActivityController<DetailViewController> detailScreen =
                Robolectric.buildActivity(DetailViewController.class, shadowOf(fields).getNextStartedActivity()).setup();
        DetailViewController detail = detailScreen.get();
        int fieldId = app.getFieldSelected().getFieldId();
        Jobs.menu(detail, R.id.action_schedules);
        // Stopped as when the schedules screen covers it, so the restart at the end checks that it
        // reloads on return.
        detailScreen.pause().stop();
        SchedulesViewController schedules = Jobs.next(detail, SchedulesViewController.class);
        ListView days = schedules.findViewById(R.id.list);
        // One leading row plus two per day for 151 days, one more than North pivot's last addField
        // argument.
        Jobs.waitFor("the days", () -> days.getCount() == 1 + 2 * 151);
        JSONObject today = serverToday(fieldId);
        shadowOf(Looper.getMainLooper()).idle();
        // "##" rounds the percentage to a whole number, so 42.6 shows as 43, followed by the same
        // day's deficit in inches.
        assertEquals("Deficit " + new DecimalFormat("##").format(today.getDouble("waterDeficitPer")) + " % (" + deficitToday(fieldId) + ")",
                text(days.getChildAt(1), R.id.second_label));
        assertEquals(today.getInt("gdd") + " GDD", text(days.getChildAt(1), R.id.fourth_label));

        Jobs.tap(days, 1);
        SeeDetailsViewController details = Jobs.next(schedules, SeeDetailsViewController.class);
        ListView rows = details.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        String deficitBefore = text(rows.getChildAt(1), R.id.second_label);
        // Row 1 shows the day's deficit in inches and starts equal to the server's value.
        assertEquals(deficitToday(fieldId), deficitBefore);
        rows.getChildAt(3).findViewById(R.id.plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One step adds 0.05 in; the effective amount is 0.05 * 0.8 = 0.04.
        assertEquals("0.05 in", text(rows.getChildAt(3), R.id.main_label));
        assertEquals("Effective: 0.04 in", text(rows.getChildAt(3), R.id.second_label));
        // Row 5 opens a dialog with a text input; the 0.50 entered there becomes the user's rain
        // for the day.
        Jobs.tap(rows, 5);
        input(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText("0.50");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Irrigation counts at 0.8 and rain at 0.9 of its depth: from a waterDeficit of 1.00 the
        // result is 1.00 - 0.04 - 0.45 = 0.51 in.
        double expected = today.getDouble("waterDeficit") - 0.05 * 0.8 - 0.5 * 0.9;
        assertEquals(inches(expected), text(rows.getChildAt(1), R.id.second_label));

        Jobs.menu(details, R.id.action_save);
        Jobs.waitFor("saved", details::isFinishing);
        // After saving, the server holds the user rain, and its new deficit must match the one the
        // screen computed.
        assertEquals(0.5, serverToday(fieldId).getDouble("rainObservedUser"), 1e-9);
        String deficitAfter = deficitToday(fieldId);
        assertEquals(inches(expected), deficitAfter);
        // The schedules list, still open under the day details, must update its today row to the
        // new deficit.
        Jobs.waitFor("the days again", () -> text(days.getChildAt(1), R.id.second_label).endsWith("(" + deficitAfter + ")"));
        Jobs.menu(schedules, android.R.id.home);
        // Back on the stopped detail, today's page must show the new deficit with no further
        // action.
        detailScreen.restart().resume();
        Jobs.waitFor("the pages again", () -> text(todayPage(detail), R.id.deficitInches).equals("(" + deficitAfter + ")"));
    }

    @Test
    public void aFailedLoadShowsItsMessage() {
        FieldsViewController fields = Jobs.signIn();
        // Loopback port 9 is used so the load fails; the failure must show the connection error
        // dialog, the pull hint and the error subtitle.
        app.setDefaultAppUrl("http://127.0.0.1:9/si/corn/api/v1");
        pull(fields);
        Jobs.waitFor("the failure message", () -> fields.getString(R.string.connection_error_message)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(fields.getString(R.string.pull_to_refresh), text(fields.getWindow().getDecorView(), R.id.center_text));
        assertEquals(fields.getString(R.string.connection_error), fields.getSupportActionBar().getSubtitle());
    }
}
