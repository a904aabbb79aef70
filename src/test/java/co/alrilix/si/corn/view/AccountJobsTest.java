package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.util.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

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
    public void signsInAndLoadsTheUsersFields() {
        FieldsViewController fields = Jobs.signIn();
        assertEquals(Integer.valueOf(1), AppDelegate.getInstance().getUser_2().getUserId());
        assertTrue(fields.findViewById(co.alrilix.si.corn.R.id.list) != null);
    }
}
