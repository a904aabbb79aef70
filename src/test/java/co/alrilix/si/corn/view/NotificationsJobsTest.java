/*
 * Drives the notifications screen under Robolectric against a replacement server, started before
 * and stopped after each test. The user signs in, opens the screen from the menu and sees the
 * empty message. Two fields are then added and a refresh is run. The joined text of the list rows
 * must start with a date header and end with a count row. The app URL is then moved to an address
 * that fails to load, and a second refresh must show the connection error dialog while leaving the
 * rows unchanged.
 */
package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;
import co.alrilix.si.corn.util.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest {

    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = Jobs.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsNotificationsByDayAndField() throws Exception {
        FieldsViewController fields = Jobs.signIn();
        Jobs.menu(fields, R.id.action_notifications);
        NotificationsViewController screen = Jobs.next(fields, NotificationsViewController.class);
        TextView center = screen.findViewById(R.id.center_text);
        Jobs.waitFor("the empty message", () -> "No recent notifications".equals(center.getText().toString()));

        Jobs.addField("North pivot", 36.1, -97.0, 601, 3, 1, 85.0, 150);
        Jobs.addField("South pivot", 29.6, -82.4, 202, 3, 1, 85.0, 150);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.refresh_view);
        // The listener is read from the layout's private mListener field and called directly,
        // which runs a refresh with no swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        ListView list = screen.findViewById(R.id.list);
        Jobs.waitFor("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        String all = rows(list);
        // With (?s), . also matches newlines. The first row must be three capitals, two digits and
        // four digits; a field name and a field notice follow.
        assertTrue(all, all.matches("(?s)[A-Z]{3} \\d\\d \\d{4}\n(North|South) pivot\n(North|South) pivot: .*"));
        assertTrue(all, all.contains("North pivot: water deficit reached") && all.contains("South pivot: the crop reached"));
        // The last row must be a count followed by a literal "|", then the newline that rows()
        // adds after each row.
        assertTrue(all, all.matches("(?s).*\n\\d+ notifications listed\\|\n"));

        // A pull that fails to load keeps the notifications listed.
        AppDelegate.getInstance().setDefaultAppUrl("http://127.0.0.1:9/si/corn/api/v1");
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Jobs.waitFor("the failure message", () -> ShadowAlertDialog.getLatestAlertDialog() != null && screen.getString(R.string.connection_error_message)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Comparing the whole joined text shows that the failed pull added, dropped or changed no
        // row.
        assertEquals(all, rows(list));
    }

    /**
     * Joins each row's text, as ForecastJobsTest.row reads it, with a newline after every row. An
     * empty adapter gives "". Callers wait for a non-null adapter first, since getAdapter() is
     * used without a check.
     */
    static String rows(ListView list) {
        String all = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all += ForecastJobsTest.row(list, i) + "\n";
        }
        return all;
    }
}
