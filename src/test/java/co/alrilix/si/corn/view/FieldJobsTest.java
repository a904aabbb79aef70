package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.set.SetField;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

/** Jobs 6-8: the Fields list, a field's detail pages, its schedules and a day's details. */
@RunWith(RobolectricTestRunner.class)
public class FieldJobsTest {

    ReplacementServer server;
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
    }

    /** Saves a field through the app's own SetField: sand or silt loam, planted days ago. */
    void addField(String name, int soilId, int irrTypeId, int daysAgo) {
        Field field = new Field();
        app.setTempField(field);
        field.setName(name);
        field.setLatitude(31.45);
        field.setLongitude(-83.5);
        field.setPlantingDate(new DateMethods(RuntimeEnvironment.getApplication()).datePlusDays(new Date(), -daysAgo));
        SoilType soil = new SoilType();
        soil.setSoilId(soilId);
        field.setSoilType(soil);
        IrrigationType irr = new IrrigationType();
        irr.setIrrTypeId(irrTypeId);
        field.setIrrigationType(irr);
        field.setIrrRate(0.75);
        field.setIrrEf(80.0);
        Station station = new Station();
        station.setStationId(101);
        field.setStation(station);
        app.setFieldSet(null);
        new SetField().set(RuntimeEnvironment.getApplication(), field);
        Jobs.waitFor("field saved", () -> app.getFieldSet() != null);
    }

    /** The user's two fields, in the server's order. */
    FieldsViewController signInWithTwoFields() {
        return twoFields(Jobs.signIn());
    }

    FieldsViewController twoFields(FieldsViewController fields) {
        addField("North pivot", 1, 1, 150);
        addField("South drip", 4, 2, 45);
        pull(fields);
        Jobs.waitFor("two fields", () -> app.getFields().size() == 2);
        return fields;
    }

    /** Pull to refresh: what the list's pull gesture fires once its spinner has settled. */
    static void pull(FieldsViewController fields) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(fields.findViewById(R.id.refresh_view))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Today's schedule of a field, as the server reports it. */
    JSONObject serverToday(int fieldId) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + "/si/corn/api/v1/schedules/field/" + fieldId + "/pdate").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").getJSONObject(0);
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stage badge for a day's degree days, from the server's stage list. */
    static String stage(int gdd) throws Exception {
        try (InputStream in = FieldJobsTest.class.getResourceAsStream("/server-data/stages.json")) {
            JSONArray stages = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < stages.length(); i++) {
                if (gdd <= stages.getJSONObject(i).getInt("gddto")) return stages.getJSONObject(i).getString("abbrv");
            }
            return "HA";
        }
    }

    static String inches(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    /** The pager page showing today. */
    static View todayPage(DetailViewController detail) {
        ViewGroup pager = detail.findViewById(R.id.pager);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.date).equals("Today")) return pager.getChildAt(i);
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) b.append(text(pager.getChildAt(i), R.id.date)).append(",");
        throw new AssertionError("no page for today " + b + " cur=" + ((android.support.v4.view.ViewPager) pager).getCurrentItem() + " now=" + new Date() + " " + System.currentTimeMillis());
    }

    static DialogInterface answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        return dialog;
    }

    @Test
    public void fieldsListShowsEachField() throws Exception {
        FieldsViewController fields = Jobs.signIn();
        TextView center = fields.findViewById(R.id.center_text);
        assertEquals("Tap + to add a field", center.getText().toString());
        twoFields(fields);
        assertEquals(View.GONE, center.getVisibility());
        ListView list = fields.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(list.getChildAt(0), R.id.text1).startsWith("Updated"));
        float density = fields.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 2; i++) {
            Field field = app.getFields().get(i);
            JSONObject today = serverToday(field.getFieldId());
            View row = list.getChildAt(1 + 2 * i);
            assertEquals(field.getName(), text(row, R.id.main_label));
            assertEquals("Planting date: " + new java.text.SimpleDateFormat("MMM dd yyyy").format(field.getPlantingDate()), text(row, R.id.second_label));
            assertEquals("Irrigation rate: 0.75 in", text(row, R.id.third_label));
            assertEquals(stage(today.getInt("gdd")), text(row, R.id.rightViewText));
            assertEquals((int) ((100 - today.getDouble("waterDeficitPer")) * 0.75 * density), row.findViewById(R.id.waterview).getLayoutParams().height);
        }
        assertEquals("North pivot", app.getFields().get(0).getName());
        assertTrue(!text(list.getChildAt(1), R.id.rightViewText).equals(text(list.getChildAt(3), R.id.rightViewText)));
    }

    @Test
    public void detailShowsTheFieldsDaysAndLeadsOn() throws Exception {
        FieldsViewController fields = signInWithTwoFields();
        Jobs.tap(fields.findViewById(R.id.list), 3);
        DetailViewController detail = Jobs.next(fields, DetailViewController.class);
        Field field = app.getFieldSelected();
        assertEquals("South drip", detail.getSupportActionBar().getTitle());
        assertEquals(field.getSchedules().size(), ((android.support.v4.view.ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        JSONObject before = serverToday(field.getFieldId());
        assertEquals("(" + inches(before.getDouble("newRootZoneDeficit")) + " in)", text(todayPage(detail), R.id.deficitInches));

        todayPage(detail).findViewById(R.id.addIrrigation).performClick();
        Jobs.waitFor("irrigation added", () -> text(todayPage(detail), R.id.addIrrigation).equals("Remove irrigation"));
        JSONObject irrigated = serverToday(field.getFieldId());
        assertEquals(0.75, irrigated.getDouble("irrigationApplied"), 1e-9);
        assertEquals("(" + inches(irrigated.getDouble("newRootZoneDeficit")) + " in)", text(todayPage(detail), R.id.deficitInches));
        todayPage(detail).findViewById(R.id.addIrrigation).performClick();
        Jobs.waitFor("irrigation removed", () -> text(todayPage(detail), R.id.addIrrigation).equals("Add irrigation"));

        todayPage(detail).findViewById(R.id.seeDetails).performClick();
        SeeDetailsViewController details = Jobs.next(detail, SeeDetailsViewController.class);
        assertEquals("Today", ((TextView) details.findViewById(R.id.top_bar_text)).getText().toString());

        Jobs.menu(detail, R.id.action_schedule_report);
        answer(DialogInterface.BUTTON_POSITIVE);
        Jobs.waitFor("report sent", () -> "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("An e-mail was sent to " + Jobs.EMAIL + ". Please check your inbox.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Jobs.menu(detail, R.id.action_schedules);
        Jobs.next(detail, SchedulesViewController.class);
        Jobs.menu(detail, R.id.action_edit_field);
        Jobs.next(detail, EditFieldLocationViewController.class);
        Jobs.menu(detail, R.id.action_forecast);
        assertEquals(ForecastViewController.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getFieldSelected(), app.getFieldSelectedForecast());
        assertTrue(app.getFromDetails());
    }

    @Test
    public void schedulesDayDetailsSaveChangesTheDeficit() throws Exception {
        FieldsViewController fields = signInWithTwoFields();
        Jobs.tap(fields.findViewById(R.id.list), 1);
        org.robolectric.android.controller.ActivityController<DetailViewController> detailScreen =
                Robolectric.buildActivity(DetailViewController.class, shadowOf(fields).getNextStartedActivity()).setup();
        DetailViewController detail = detailScreen.get();
        Jobs.menu(detail, R.id.action_schedules);
        detailScreen.pause().stop();
        SchedulesViewController schedules = Jobs.next(detail, SchedulesViewController.class);
        ListView days = schedules.findViewById(R.id.list);
        int fieldId = app.getFieldSelected().getFieldId();
        Jobs.waitFor("the days", () -> days.getCount() == 1 + 2 * app.getFieldSelected().getSchedules().size());
        JSONObject before = serverToday(fieldId);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(text(days.getChildAt(1), R.id.second_label) + " | " + text(days.getChildAt(1), R.id.third_label) + " | " + text(days.getChildAt(1), R.id.fourth_label) + " | " + before);

        Jobs.tap(days, 1);
        SeeDetailsViewController details = Jobs.next(schedules, SeeDetailsViewController.class);
        ListView rows = details.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) System.out.println(i + ": " + dump(rows.getChildAt(i)));
        rows.getChildAt(3).findViewById(R.id.plus_button).performClick();
        Jobs.tap(rows, 5);
        AlertDialog typing = ShadowAlertDialog.getLatestAlertDialog();
        input(typing.getWindow().getDecorView()).setText("0.50");
        answer(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) System.out.println(i + ": " + dump(rows.getChildAt(i)));
        Jobs.menu(details, R.id.action_save);
        Jobs.waitFor("saved", details::isFinishing);
        String deficit = inches(serverToday(fieldId).getDouble("newRootZoneDeficit"));
        Jobs.waitFor("the days again", () -> text(days.getChildAt(1), R.id.second_label).contains(deficit));
        System.out.println(text(days.getChildAt(1), R.id.second_label) + " | " + text(days.getChildAt(1), R.id.third_label) + " | " + deficit);
        Jobs.menu(schedules, android.R.id.home);
        detailScreen.restart().resume();
        Jobs.waitFor("the pages again", () -> text(todayPage(detail), R.id.deficitInches).contains(deficit));
    }

    static String dump(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static android.widget.EditText input(View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.EditText found = input(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
