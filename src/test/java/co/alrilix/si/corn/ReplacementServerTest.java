/*
 * Runs the app's request tasks GetUser, SetField and GetFields directly against a
 * ReplacementServer that is started fresh before each test and stopped after it. Each task is
 * started, then awaited on its background thread, and the main looper is drained so its result
 * handling has run before the assertions read AppDelegate. One test signs in, saves a field built
 * on the delegate's temp field, and reads it back. The other shows that a wrong password leaves
 * the user without an id.
 */
package co.alrilix.si.corn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import co.alrilix.si.corn.get.GetFields;
import co.alrilix.si.corn.get.GetUser;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.set.SetField;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.Md5Encrypt;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ReplacementServerTest {

    ReplacementServer server;
    Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this reads whatever AppDelegate instance
     * exists at that moment.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer();
        server.start();
        server.pointAppAt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void finish(AsyncTask<?, ?, ?> task) throws Exception {
        // get waits up to 10 seconds for the background result and throws TimeoutException past
        // that. Draining the main looper then runs the completion step that AsyncTask posts there.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    User user(String password) {
        User user = new User();
        user.setEmail("grower@example.com");
        // The user carries the MD5 digest from Md5Encrypt, not the plain password.
        user.setPassword(new Md5Encrypt().md5(password));
        return user;
    }

    @Test
    public void signsInAndSavesAField() throws Exception {
        GetUser getUser = new GetUser();
        getUser.get(context, user("corn2024"), false);
        finish(getUser);
        // Success is read from the delegate's current user, not from the object that was passed
        // in.
        assertNotNull(appDelegate.getCurrentUser().getUserId());

        // The delegate's own temp field is filled in place rather than a new Field.
        Field field = appDelegate.getTempField();
        field.setName("North pivot");
        field.setLatitude(appDelegate.getDefaultInitialLatitude());
        field.setLongitude(appDelegate.getDefaultInitialLongitude());
        field.setPlantingDate(new DateMethods(context).datePlusDays(new Date(), -30));
        SoilType soilType = new SoilType();
        soilType.setSoilId(3);
        field.setSoilType(soilType);
        IrrigationType irrigationType = new IrrigationType();
        irrigationType.setIrrTypeId(1);
        field.setIrrigationType(irrigationType);
        field.setIrrRate(0.75);
        field.setIrrEf(85.0);
        Station station = new Station();
        station.setStationId(101);
        field.setStation(station);
        SetField setField = new SetField();
        setField.set(context, field);
        finish(setField);
        assertNotNull(appDelegate.getFieldSet().getFieldId());

        GetFields getFields = new GetFields();
        getFields.get(context, appDelegate.getCurrentUser());
        finish(getFields);
        Field saved = appDelegate.getFields().get(0);
        assertEquals("North pivot", saved.getName());
        // 31 is one entry per day from a planting date 30 days back through today.
        assertEquals(31, saved.getSchedules().size());
        assertNotNull(saved.getCurrentStage());
    }

    @Test
    public void wrongPasswordSignsNobodyIn() throws Exception {
        User user = user("wrong");
        GetUser getUser = new GetUser();
        getUser.get(context, user, false);
        finish(getUser);
        // A failed sign-in leaves the passed user's id unset.
        assertNull(user.getUserId());
    }
}
