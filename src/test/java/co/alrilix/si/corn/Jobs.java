package co.alrilix.si.corn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import co.alrilix.si.corn.get.GetUserAccess;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.set.SetField;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.PickerMethods;
import co.alrilix.si.corn.view.FieldsViewController;
import co.alrilix.si.corn.view.LoginViewController;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.server.ReplacementServer;

/** What the job tests share: the replacement server, waiting for requests, and a user's gestures. */
public class Jobs {

    public static final String EMAIL = "grower@example.com";
    public static final String PASSWORD = "corn2024";

    /** A fresh app state pointed at a fresh replacement server. */
    public static ReplacementServer server() throws Exception {
        AppDelegate.setInstance(null);
        // As in a new process, the classes that keep the app state in a static field get the new one.
        for (Class<?> holder : new Class<?>[] {MessageMethods.class, PickerMethods.class, GetUserAccess.class}) {
            java.lang.reflect.Field held = holder.getDeclaredField("appDelegate");
            held.setAccessible(true);
            held.set(null, AppDelegate.getInstance());
        }
        ReplacementServer server = new ReplacementServer();
        server.start();
        server.pointAppAt();
        return server;
    }

    /** Runs the main looper until the condition holds; requests run on real background threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the screen that the given one started, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Types text into the edit box of the list row at that position. */
    public static void type(ListView list, int position, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        EditText input = find(row, EditText.class);
        assertNotNull("no input in row " + position, input);
        input.setText(text);
    }

    /** Taps the list row at that position as a finger does: down and up at the row's centre. */
    public static void tap(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) { // the user scrolls to it first
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            row = list.getChildAt(position - list.getFirstVisiblePosition());
        }
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1));
    }

    /** Taps the menu item with that id. */
    public static boolean menu(Activity activity, int itemId) {
        return activity.onOptionsItemSelected(new RoboMenuItem(itemId));
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the app from its launcher and signs in on the Login screen it opens. */
    public static FieldsViewController signIn() {
        FieldsViewController fields = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        LoginViewController login = next(fields, LoginViewController.class);
        ListView list = login.findViewById(R.id.list);
        type(list, 1, EMAIL);
        type(list, 2, PASSWORD);
        menu(login, R.id.action_sign_in);
        waitFor("sign-in", login::isFinishing);
        AppDelegate app = AppDelegate.getInstance();
        waitFor("the fields and lists", () -> app.getLastUpdatedDate() != null
                && app.getStations().size() > 0 && app.getSoilTypes().size() > 0
                && app.getIrrigationTypes().size() > 0);
        return fields;
    }

    /** Saves a field for the signed-in user through the app's own SetField, planted that many days ago. */
    public static void addField(String name, double lat, double lng, int stationId, int soilId,
            int irrigationTypeId, double efficiency, int daysAgo) {
        AppDelegate app = AppDelegate.getInstance();
        Field field = new Field();
        field.setName(name);
        field.setLatitude(lat);
        field.setLongitude(lng);
        field.setPlantingDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        SoilType soil = new SoilType();
        soil.setSoilId(soilId);
        field.setSoilType(soil);
        IrrigationType irrigationType = new IrrigationType();
        irrigationType.setIrrTypeId(irrigationTypeId);
        field.setIrrigationType(irrigationType);
        field.setIrrRate(0.75);
        field.setIrrEf(efficiency);
        field.setDeficitThresholdV(app.getvDefaultThresholdValue());
        field.setDeficitThresholdR(app.getrDefaultThresholdValue());
        Station station = new Station();
        station.setStationId(stationId);
        field.setStation(station);
        app.setTempField(field);
        app.setFieldSet(null);
        new SetField().set(RuntimeEnvironment.getApplication(), field);
        waitFor("field saved", () -> app.getFieldSet() != null);
    }
}
