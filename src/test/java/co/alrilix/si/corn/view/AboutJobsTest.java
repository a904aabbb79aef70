/*
 * Walks through the About screen as a user, starting from the signed-in Fields menu, against the
 * ReplacementServer that Jobs starts before each test and stops after it. It checks the rows'
 * text, the browser and mail intents the rows start, the dialog shown when no app can take mail,
 * and the usage log that tap posts. It also opens the Contact and Terms of use screens.
 */
package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = Jobs.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the row and returns what it started. */
    static Intent opened(Activity screen, ListView list, int position) {
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the screen's shadow.
        Jobs.tap(list, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aboutOpensTheWebSitesContactAndTermsOfUse() {
        FieldsViewController fields = Jobs.signIn();
        Jobs.menu(fields, R.id.action_about);
        AboutViewController about = Jobs.next(fields, AboutViewController.class);
        ListView list = about.findViewById(R.id.list);
        assertTrue(ForecastJobsTest.row(list, 0).startsWith("SI Apps|SI Corn helps you schedule"));
        // Rows read as their texts joined by "|", which is how ForecastJobsTest.row renders them.
        assertEquals("UF/IFAS|www.example.org/uf-ifas", ForecastJobsTest.row(list, 1));

        Intent site = opened(about, list, 1);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The row shows the address without a scheme, but the intent opens it with https, while
        // row 0 opens its address with http.
        assertEquals("https://www.example.org/uf-ifas", site.getDataString());
        assertEquals("http://www.example.org/si-apps", opened(about, list, 0).getDataString());

        assertEquals("Contact", ForecastJobsTest.row(list, 19));
        Jobs.tap(list, 19);
        ContactViewController contact = Jobs.next(about, ContactViewController.class);
        ListView contacts = contact.findViewById(R.id.list);
        Intent mail = opened(contact, contacts, 3);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // The address is opened as a mailto URI, with the subject percent-encoded and an empty
        // body.
        assertEquals("mailto:vellidis@example.org?subject=SI%20Corn&body=", mail.getDataString());
        // With no mail app on the device the tap says so, and it is logged all the same.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when no activity can take an intent, which
        // is how a device without a mail app is reproduced.
        Jobs.tap(contacts, 1);
        assertEquals(contact.getString(R.string.no_mail_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server must receive a log entry of type C_d with itemId 0 for this tap. It is polled
        // for because it may arrive after the tap returns.
        Jobs.waitFor("the tap's log", () -> server.getLogs().stream().anyMatch(log -> "C_d".equals(log.optString("type")) && log.optInt("itemId") == 0));

        assertEquals("Terms of use", ForecastJobsTest.row(list, 20));
        Jobs.tap(list, 20);
        DisclaimerViewController terms = Jobs.next(about, DisclaimerViewController.class);
        assertTrue(ForecastJobsTest.row(terms.findViewById(R.id.list), 0).startsWith("SI Corn gives irrigation recommendations"));
    }
}
