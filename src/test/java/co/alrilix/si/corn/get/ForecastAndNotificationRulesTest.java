/*
 * Feeds GetForecast and GetNotifications answers of known content by calling onPostExecute
 * directly, then reads the rows the screens render, so labels and grouping can be checked against
 * fixed input. Before each test, Jobs.server gives a fresh app state and server, and a user with
 * id 1 is set. Each screen is built first and allowed to finish its own load, so the direct call
 * redraws a list that is already showing. The last test stops the server instead and checks the
 * error text and dialog that both screens show.
 */
package co.alrilix.si.corn.get;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.view.ForecastJobsTest;
import co.alrilix.si.corn.view.ForecastViewController;
import co.alrilix.si.corn.view.NotificationsViewController;
import com.google.android.gms.maps.model.LatLng;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

/** The rules the Forecast and Notifications screens rest on, fed answers of known content. */
@RunWith(RobolectricTestRunner.class)
public class ForecastAndNotificationRulesTest {

    ReplacementServer server;
    AppDelegate app;

    @Before
    public void signedInUser() throws Exception {
        server = Jobs.server();
        // Jobs.server replaces the AppDelegate instance, so the delegate has to be read after that
        // call.
        app = AppDelegate.getInstance();
        User user = new User();
        user.setUserId(1);
        app.setUser(user);
        ForecastJobsTest.nameNetworks();
        // Robolectric's SystemClock is simulated; setting it to wall-clock time lets DateUtils
        // agree with LocalDate.now() on which day is today or yesterday.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // "today" for DateUtils
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String day(LocalDate date, String pattern) {
        // For example, 4 July 2024 with "MMM dd yyyy" gives "JUL 04 2024". The English locale
        // keeps month and weekday names fixed whatever the default locale is.
        return date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)).toUpperCase();
    }

    @Test
    public void hourlyAndDailyLabelsComeFromTheForecastTimes() throws Exception {
        Field field = new Field();
        field.setFieldId(5);
        field.setName("Home");
        field.setCoordinate(new LatLng(31.5, -83.5));
        app.setFieldSelectedForecast(field);
        ForecastViewController screen = Robolectric.buildActivity(ForecastViewController.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Waiting for more than 10 rows means the screen's own load has finished before the
        // crafted answer is applied.
        Jobs.waitFor("the forecast", () -> list.getAdapter() != null && list.getAdapter().getCount() > 10);

        // Starting at 10 PM makes the hours cross midnight, giving 10PM, 11PM, 12AM, 1AM, so the
        // 12-hour labels are checked across the day change.
        LocalDateTime start = LocalDateTime.of(2024, 7, 4, 22, 0); // a Thursday, 10 PM
        JSONArray hours = new JSONArray(), days = new JSONArray();
        for (int h = 0; h < 18; h++) {
            // Times are epoch seconds taken in the system zone, so formatting them back in that
            // zone gives the intended hour and day.
            hours.put(new JSONObject().put("time", start.plusHours(h).atZone(ZoneId.systemDefault()).toEpochSecond()).put("temperature", 70 + h));
        }
        for (int d = 0; d < 5; d++) {
            days.put(new JSONObject().put("time", start.toLocalDate().plusDays(d).atStartOfDay(ZoneId.systemDefault()).toEpochSecond())
                    .put("temperatureMax", 90).put("temperatureMin", 70).put("windSpeed", 5).put("humidity", 0.5).put("precipProbability", 0.2));
        }
        JSONObject answer = new JSONObject().put("data", new JSONObject()
                .put("currently", new JSONObject().put("summary", "Clear").put("temperature", 80).put("humidity", 0.6).put("windSpeed", 4))
                .put("hourly", new JSONObject().put("data", hours)).put("daily", new JSONObject().put("data", days)));
        GetForecast task = new GetForecast();
        // The task is never executed, so the helpers it needs are set by hand before onPostExecute
        // uses them.
        task.dateMethods = new DateMethods(screen);
        task.descriptionMethods = new DescriptionMethods(screen);
        task.onPostExecute(answer.toString());

        String strip = ForecastJobsTest.row(list, 6);
        // Only the part before "|2AM" is compared, so the later hour cells are not checked.
        assertEquals("Time|10PM|11PM|12AM|1AM", strip.substring(0, strip.indexOf("|2AM")));
        // Row 9 is the first day, a Thursday. Humidity 0.5 shows as 50 and a precipitation chance
        // of 0.2 shows as 20. Row 13 is the fifth day: Thu, Fri, Sat, Sun, Mon.
        assertEquals("Thu|90|70|50|20|5", ForecastJobsTest.row(list, 9));
        assertEquals("Mon|90|70|50|20|5", ForecastJobsTest.row(list, 13));
    }

    static JSONObject notification(LocalDate day, int fieldId, String field, String text) throws Exception {
        // The text doubles as the id, so each entry in one answer has a distinct id.
        return new JSONObject().put("id", text).put("date", day + "T00:00:00.000Z").put("description", text).put("type", "stage")
                .put("field", new JSONObject().put("id", String.valueOf(fieldId)).put("name", field));
    }

    @Test
    public void notificationsAreGroupedByDayAndField() throws Exception {
        NotificationsViewController screen = Robolectric.buildActivity(NotificationsViewController.class).setup().get();
        TextView center = screen.findViewById(R.id.center_text);
        // The empty message appearing means the screen's own request has been answered, so it will
        // not overwrite the list built below.
        Jobs.waitFor("the empty message", () -> "No recent notifications".equals(center.getText().toString()));

        LocalDate today = LocalDate.now();
        // Today's entries alternate North, South, North, so the expected rows, which put both
        // North entries together, prove grouping by field within a day rather than by arrival
        // order.
        JSONArray answer = new JSONArray()
                .put(notification(today, 1, "North", "North: V6."))
                .put(notification(today, 2, "South", "South: V6."))
                .put(notification(today, 1, "North", "North: deficit 41%."))
                .put(notification(today.minusDays(1), 1, "North", "North: V4."))
                .put(notification(today.minusDays(3), 2, "South", "South: V4."))
                .put(notification(today.minusDays(9), 2, "South", "South: VE."));
        GetNotifications task = new GetNotifications();
        task.dateMethods = new DateMethods(screen);
        task.onPostExecute(new JSONObject().put("data", answer).toString());

        ListView list = screen.findViewById(R.id.list);
        // Each day has a header row, then a field name row and that field's entries. A blank row
        // separates fields within the same day. Today and yesterday get a prefix, three days back
        // shows the weekday, nine days back shows only the date, and a footer row gives the count
        // of 6.
        String[] expected = {
                "TODAY - " + day(today, "MMM dd yyyy"), "North", "North: V6.", "North: deficit 41%.",
                "", "South", "South: V6.",
                "YESTERDAY - " + day(today.minusDays(1), "MMM dd yyyy"), "North", "North: V4.",
                day(today.minusDays(3), "EEEE - MMM dd yyyy"), "South", "South: V4.",
                day(today.minusDays(9), "MMM dd yyyy"), "South", "South: VE.",
                "6 notifications listed|"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], ForecastJobsTest.row(list, i));
        }

        // An empty answer clears the list again.
        task = new GetNotifications();
        task.dateMethods = new DateMethods(screen);
        task.onPostExecute("{\"data\":[]}");
        assertEquals("No recent notifications", center.getText().toString());
    }

    @Test
    public void aFailedLoadShowsItsMessage() {
        Field field = new Field();
        field.setFieldId(5);
        field.setName("Home");
        field.setCoordinate(new LatLng(31.5, -83.5));
        app.setFieldSelectedForecast(field);
        // Stopping the server before either screen is built makes both loads fail.
        server.stop();
        String message = "Could not connect to the server. Please check your internet connection and try again.";

        ForecastViewController forecast = Robolectric.buildActivity(ForecastViewController.class).setup().get();
        TextView center = forecast.findViewById(R.id.center_text);
        Jobs.waitFor("the forecast's error", () -> "Connection error".equals(center.getText().toString()));
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        NotificationsViewController notifications = Robolectric.buildActivity(NotificationsViewController.class).setup().get();
        TextView notificationsCenter = notifications.findViewById(R.id.center_text);
        Jobs.waitFor("the notifications' error", () -> "Connection error".equals(notificationsCenter.getText().toString()));
        // getLatestAlertDialog returns the most recent dialog, so this reads the one from the
        // Notifications screen, not the Forecast screen.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
