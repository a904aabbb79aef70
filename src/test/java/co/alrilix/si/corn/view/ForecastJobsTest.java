/*
 * Checks the forecast screen against a stub server. After two fields are added and loaded, the
 * forecast opened from the Fields list shows the first field with the switch item visible. It
 * lists current conditions, an hourly row and five daily rows in fixed formats, and keeps one
 * footer after a refresh. Switching to the second field through the selection screen reloads the
 * forecast, and that choice is still in place after logging out and back in. Opened from a field's
 * detail, the forecast shows that field and hides the switch.
 */
package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;
import co.alrilix.si.corn.util.AppDelegate;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ReplacementServer;

/**
 * Each test starts a new stub server and names the networks again, since Robolectric builds a new
 * application for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastJobsTest {

    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = Jobs.server();
        nameNetworks();
    }

    /** Robolectric's networks have no type name; Forecast asks for "WIFI" or "MOBILE". */
    public static void nameNetworks() {
        // Wifi networks get WIFI and every other type MOBILE, set on the private field through
        // ReflectionHelpers.
        ConnectivityManager networks = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : networks.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Pull to refresh on Fields, waiting until the list holds that many fields. */
    static void reload(FieldsViewController fields, int count) {
        // Calls the screen's refresh directly instead of going through the swipe layout, then
        // waits on the singleton's field count.
        fields.refreshData();
        Jobs.waitFor("the fields", () -> AppDelegate.getInstance().getFields().size() == count);
    }

    /** The texts of a list row, joined with "|". */
    public static String row(ListView list, int position) {
        // Builds a new view for the position, so rows not on screen can be read too; the leading
        // bar is dropped, giving a result such as "Temperature|72 °F".
        return texts(list.getAdapter().getView(position, null, list)).replaceFirst("^\\|", "");
    }

    static String texts(View view) {
        // Any TextView subclass, buttons included, is taken as text and not searched further;
        // other groups add their children in order, and a view with no text adds nothing.
        if (view instanceof TextView) return "|" + ((TextView) view).getText();
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void showsTheForecastAndSwitchesTheField() throws Exception {
        FieldsViewController fields = Jobs.signIn();
        // The two fields differ in coordinates and in the fourth argument, so their forecasts are
        // asked for different places.
        Jobs.addField("North pivot", 36.1, -97.0, 601, 3, 1, 85.0, 40);
        Jobs.addField("South pivot", 29.6, -82.4, 202, 3, 1, 85.0, 40);
        reload(fields, 2);

        Jobs.menu(fields, R.id.action_forecast);
        ActivityController<ForecastViewController> screen = Robolectric.buildActivity(ForecastViewController.class,
                shadowOf(fields).getNextStartedActivity()).setup();
        ForecastViewController forecast = screen.get();
        ListView list = forecast.findViewById(R.id.listview);
        // The adapter is null until data arrives, so it is checked before counting; more than ten
        // rows means the daily rows read below exist.
        Jobs.waitFor("the forecast", () -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
        TextView top = forecast.findViewById(R.id.top_bar_text);
        assertEquals("North pivot", top.getText().toString());
        assertTrue(forecast.mainMenu.findItem(R.id.action_switch).isVisible());
        assertEquals("CURRENT CONDITIONS", row(list, 0));
        assertTrue(row(list, 2).matches("Temperature\\|-?\\d+ °F"));
        // Row 6 must hold 18 hours, each with a time, a temperature and a rain chance; rows 9 to
        // 13 each a weekday and five whole numbers.
        assertTrue(row(list, 6).matches("Time(\\|\\d+[AP]M){18}\\|Temp(\\|-?\\d+°F){18}\\|Rain(\\|\\d+%){18}"));
        for (int day = 9; day < 14; day++) {
            assertTrue(row(list, day).matches("(Mon|Tue|Wed|Thu|Fri|Sat|Sun)(\\|-?\\d+){5}"));
        }
        forecast.refreshData(); // the swipe
        // Once isRefreshing is false the list must still have one footer, not one added per load.
        Jobs.waitFor("the refreshed forecast", () -> !forecast.isRefreshing);
        assertEquals(1, list.getFooterViewsCount());

        Jobs.menu(forecast, R.id.action_switch);
        SelectFieldForecastViewController select = Jobs.next(forecast, SelectFieldForecastViewController.class);
        // Position 2 is expected to be South pivot; pausing and resuming the forecast makes it
        // load the new selection.
        Jobs.tap(select.findViewById(R.id.listview), 2);
        select.onBackPressed();
        screen.pause().resume();
        Jobs.waitFor("South pivot's forecast", () -> "South pivot".equals(top.getText().toString()) && list.getAdapter().getCount() > 10);

        // Logging out and signing in again must keep the forecast selection, checked once the
        // fields have reloaded.
        fields.logout();
        fields = Jobs.signIn();
        Jobs.waitFor("the fields again", () -> AppDelegate.getInstance().getFields().size() == 2);
        assertEquals("South pivot", AppDelegate.getInstance().getFieldSelectedForecast().getName());

        // From a field's detail, the forecast of that field, with no switching.
        Jobs.tap(fields.findViewById(R.id.list), 1);
        DetailViewController detail = Jobs.next(fields, DetailViewController.class);
        Jobs.menu(detail, R.id.action_forecast);
        ForecastViewController fromDetail = Jobs.next(detail, ForecastViewController.class);
        ListView rows = fromDetail.findViewById(R.id.listview);
        Jobs.waitFor("the forecast from the detail", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 10);
        assertEquals("North pivot", ((TextView) fromDetail.findViewById(R.id.top_bar_text)).getText().toString());
        assertFalse(fromDetail.mainMenu.findItem(R.id.action_switch).isVisible());
    }
}
