/*
 * Fills the app singleton by hand with one station, soil type, irrigation type and field, so the
 * add and edit field screens can be drawn without a server. On each screen it checks that the
 * irrigation rate stepper moves in 0.05 steps and that turning on the trellis switch adds exactly
 * one sensor picker row. Rows are found through the list's adapter rather than its visible
 * children, and a new row view is built for each check.
 */
package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemStepper;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add field and Edit field draw their stepper and switch rows, and both kinds of row act. */
@RunWith(RobolectricTestRunner.class)
public class FieldRowsTest {

    /**
     * Singleton shared by the screens and every test; cachedLists overwrites its user, lists and
     * fields before each test.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    @Before
    public void cachedLists() {
        // Loopback port 9, so requests the screens might send reach no server; the checks rely
        // only on the data set below.
        appDelegate.setDefaultGlobalUrl("http://127.0.0.1:9");
        User user = new User();
        user.setUserId(1);
        appDelegate.setUser(user);
        Station station = new Station();
        station.setStationId(7);
        station.setName("North station");
        station.setLatitude(29.7);
        station.setLongitude(-82.4);
        appDelegate.setStations(new ArrayList<>(Arrays.asList(station)));
        SoilType soil = new SoilType();
        soil.setSoilId(1);
        soil.setName("Sand");
        soil.setSwhc(0.10);
        soil.setIndex(0);
        appDelegate.setSoilTypes(new ArrayList<>(Arrays.asList(soil)));
        IrrigationType pivot = new IrrigationType();
        pivot.setIrrTypeId(1);
        pivot.setName("Pivot");
        pivot.setMinRate(0.25);
        pivot.setMaxRate(1.0);
        pivot.setMinEf(50.0);
        pivot.setMaxEf(95.0);
        pivot.setIndex(0);
        appDelegate.setIrrigationTypes(new ArrayList<>(Arrays.asList(pivot)));
        Field field = new Field();
        field.setFieldId(3);
        field.setName("Home");
        field.setCoordinate(new LatLng(29.6, -82.4));
        field.setPlantingDate(new Date());
        field.setSoilType(soil);
        field.setSwhc(0.10);
        field.setIrrigationType(pivot);
        field.setIrrRate(0.5);
        field.setIrrEf(85.0);
        field.setDeficitThresholdV(appDelegate.getvDefaultThresholdValue());
        field.setDeficitThresholdR(appDelegate.getrDefaultThresholdValue());
        // The same Field object is set as both selected and temporary field, so getFieldSelected
        // and getTempField return one object.
        appDelegate.setFieldSelected(field);
        appDelegate.setTempField(field);
    }

    @Test
    public void addFieldDrawsSteppersAndSwitches() {
        stepsAndSwitches(Robolectric.buildActivity(AddFieldViewController.class).setup().get());
    }

    @Test
    public void editFieldDrawsSteppersAndSwitches() {
        stepsAndSwitches(Robolectric.buildActivity(EditFieldViewController.class).setup().get());
    }

    void stepsAndSwitches(Activity screen) {
        ListView list = screen.findViewById(R.id.listview);
        // Stepper tag 1 is the row showing the field's 0.5 irrigation rate.
        View rate = row(list, R.integer.list_item_stepper, 1);
        assertEquals("0.50 in", ((TextView) rate.findViewById(R.id.main_label)).getText().toString());
        // One plus step raises the rate by 0.05 to 0.55; the row is then built again from the
        // adapter instead of reading the view drawn before the click.
        rate.findViewById(R.id.plus_button).performClick();
        assertEquals(0.55, appDelegate.getTempField().getIrrRate(), 1e-9);
        assertEquals("0.55 in", ((TextView) row(list, R.integer.list_item_stepper, 1).findViewById(R.id.main_label)).getText().toString());

        Switch trellis = row(list, R.integer.list_item_switch, 0).findViewById(R.id.simpleSwitch);
        assertEquals(screen.getString(R.string.trellis_rain_gauge), trellis.getText().toString());
        // Turning the switch on must set the trellis flag on the temporary field and add one
        // sensor picker row.
        trellis.setChecked(true);
        assertTrue(appDelegate.getTempField().getAdditionalRainDataSource().getTrellis());
        assertEquals(1, count(list, R.integer.list_item_select_trellis_sensor));
    }

    /** The row view of the n-th row (0-based) of a type; for steppers n is the tag. */
    static View row(ListView list, int type, int n) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Item item = (Item) adapter.getItem(i);
            // For steppers the tag must equal n; for other types n counts down on each match
            // through n-- == 0, so n = 1 skips the first match and returns the second.
            if (item.getType() == type && (type != R.integer.list_item_stepper
                    ? n-- == 0 : ((ListItemStepper) item.getItem()).getTag() == n)) {
                // A null convertView makes the adapter build a new view each time.
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row of that type");
    }

    static int count(ListView list, int type) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Counts adapter items, not visible children, so rows scrolled out of view are
            // included.
            n += ((Item) list.getAdapter().getItem(i)).getType() == type ? 1 : 0;
        }
        return n;
    }
}
