/*
 * Lets the user set up a new field on an Android screen, keeping every choice on the temporary
 * Field held by the shared AppDelegate. onCreate resets the picked location and starts loads for
 * any empty station, soil type or irrigation type list. getNearestStations then chooses a station
 * and the grid data flag and calls setupList, which rebuilds the whole row list from the temp
 * field on each call. Row taps either change the temp field or open picker, login and sensor
 * screens chosen by row type and tag. The public loaded, selected and value methods refresh the
 * screen, some with a full setupList and others with a redraw only. Saving validates the field,
 * checks station distance and planting date age, and hands the field to SetField; fieldSet and
 * fieldSetFailed finish or report the save, and the static activityInstance tracks the open
 * screen.
 */
package co.alrilix.si.corn.view;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.edit.EditUserAccess;
import co.alrilix.si.corn.get.GetIrrigationTypes;
import co.alrilix.si.corn.get.GetSoilTypes;
import co.alrilix.si.corn.get.GetStations;
import co.alrilix.si.corn.get.GetUserAccess;
import co.alrilix.si.corn.get.RefreshMetosToken;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemDavisSwitch;
import co.alrilix.si.corn.list_setup.ListItemInputCentered;
import co.alrilix.si.corn.list_setup.ListItemMetosSwitch;
import co.alrilix.si.corn.list_setup.ListItemOnSetSwitch;
import co.alrilix.si.corn.list_setup.ListItemOptionActionPlantingDate;
import co.alrilix.si.corn.list_setup.ListItemOptionSelectDavisSensor;
import co.alrilix.si.corn.list_setup.ListItemOptionSelectMetosSensor;
import co.alrilix.si.corn.list_setup.ListItemOptionSelectOnSetSensor;
import co.alrilix.si.corn.list_setup.ListItemOptionSelectTrellisSensor;
import co.alrilix.si.corn.list_setup.ListItemRange;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.list_setup.ListItemStepper;
import co.alrilix.si.corn.list_setup.ListItemSwitch;
import co.alrilix.si.corn.list_setup.ListItemText;
import co.alrilix.si.corn.list_setup.ListItemTextOption;
import co.alrilix.si.corn.list_setup.ListItemTextOptionIrrigationType;
import co.alrilix.si.corn.list_setup.ListItemTextOptionNoData;
import co.alrilix.si.corn.list_setup.ListItemTextOptionSoilType;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.model.MetosSensor;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.model.StationList;
import co.alrilix.si.corn.model.ValidationReturn;
import co.alrilix.si.corn.set.SetField;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.LocationAndDistanceMethods;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.PickerMethods;
import co.alrilix.si.corn.util.ValidationMethods;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddFieldViewController extends AppCompatActivity {

    private static final String TAG = AddFieldViewController.class.getSimpleName ();
    /**
     * Spinner for the first load; setupList hides it on every call, so it goes away once the first
     * list is built.
     */
    ProgressBar progress;
    ListView listView;
    /**
     * Built by the first setupList call and refilled in place afterwards; the redraw-only methods
     * below use it, so none of them may run before the first setupList.
     */
    ArrayAdapter adapter;
    Context mContext;
    Menu mainMenu;
    /**
     * Static handle to the open screen, set in onCreate and cleared on home, on back and after a
     * successful save; the stepper tap checks read the window through it.
     */
    private static AddFieldViewController activityInstance = null;
    SharedPreferences sharedPreferences;
    AppDelegate appDelegate = AppDelegate.getInstance ();
    /**
     * Spinner dialog for a save or a Metos token refresh; every method here that dismisses it
     * checks it for null first.
     */
    ProgressDialog pg;
    PickerMethods pickerMethods;
    DescriptionMethods descriptionMethods;
    DateMethods dateMethods;
    LocationAndDistanceMethods locationAndDistanceMethods;
    ValidationMethods validationMethods;
    MessageMethods messageMethods;
    Double distanceFromStation;

    /**
     * Rows behind the list, in display order; the click listener reads it by position, so it must
     * be the same list the adapter last received. setupList replaces it on each call.
     */
    ArrayList<Item> items = new ArrayList<> ();
    /**
     * Stations ranked by LocationAndDistanceMethods around the temp field's coordinate; only the
     * first four become rows, but addField searches the whole list for the chosen station.
     */
    ArrayList<StationList> nearestStations = new ArrayList<> ();

    Handler repeatUpdateHandler = new Handler ();
    boolean mAutoIncrement = false;
    boolean mAutoDecrement = false;

    /**
     * Set by handleTouch on each touch; while true, taps on stepper rows do not open the value
     * input dialog.
     */
    Boolean shouldCancelClick = false;
    /**
     * When true, every rain gauge picker row shows its select prompt instead of the chosen sensor.
     */
    Boolean noProbe = false;

    /**
     * Sets up a white, portrait screen with up navigation, then resets the picked location, starts
     * any missing data loads and builds the list at once from what is already loaded. It needs a
     * temp field with a coordinate, since getNearestStations reads it right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.view_add_field);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        appDelegate = AppDelegate.getInstance ();
        mContext = this;
        final ActionBar ab = getSupportActionBar ();
        // A light status bar with dark icons needs API 23 or later; older versions keep the
        // theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        ab.setDisplayHomeAsUpEnabled (true);
        ab.setDisplayShowHomeEnabled (false);
        ab.setDisplayShowTitleEnabled (true);
        ab.setDisplayUseLogoEnabled (false);
        pickerMethods = new PickerMethods (mContext);
        descriptionMethods = new DescriptionMethods (mContext);
        dateMethods = new DateMethods (mContext);
        locationAndDistanceMethods = new LocationAndDistanceMethods (mContext);
        messageMethods = new MessageMethods (mContext);
        validationMethods = new ValidationMethods (mContext);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences (mContext);
        // Registered before the data loads start, so getActivityInstance returns this screen while
        // they may still be running.
        setActivityInstance(this);
        progress = (ProgressBar) findViewById (R.id.progressBar);
        setTitle (getResources().getString(R.string.new_field));
        // Clearing the new system coordinates and the location-selected flag starts the location
        // choice over; the temp field's own coordinate is left as is, and getNearestStations uses
        // that one.
        appDelegate.setNewSystemLatitude (0.0);
        appDelegate.setNewSystemLongitude (0.0);
        appDelegate.setLocationSelected (false);
        listView = (ListView) findViewById(R.id.listview);
        // getData only starts loads for empty shared lists; initializeData then builds the list
        // straight away from whatever is already there, and the loaded methods rebuild it when
        // data arrives.
        getData ();
        initializeData ();
        // Logs the screen opening as A_fi with content id 0.
        prepareLog ("A_fi", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_field, menu);
        return true;
    }

    /**
     * Save runs all the checks in addField; the up button leaves without saving and clears the
     * adding and manual grid flags so the next visit starts fresh, the same way onBackPressed
     * does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save){
            addField ();
            return true;
        }else if (id == android.R.id.home) {
            appDelegate.setAddingNewField (false);
            appDelegate.setGridDataInitializedManually (false);
            this.finish();
            setActivityInstance (null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds every row from the temp field and the shared soil and irrigation type lists, then
     * creates or refills the adapter and attaches the click listener again. Optional rows come and
     * go: sensor pickers follow their switches, and steppers need a value. Positions after the
     * station rows are therefore not fixed, so the listener tells rows apart by type and tag, not
     * by position.
     */
    public void setupList(){
        progress.setVisibility (View.GONE);
        // A fresh list each time: row objects are not kept between rebuilds, so any value a row
        // must show has to be stored on the temp field first.
        items = new ArrayList<> ();

        // index 0 *******************************************************************************
        ListItemSection listItemSection00 = new ListItemSection ();
        listItemSection00.setFirstText(mContext.getString(R.string.name).toUpperCase());
        listItemSection00.setHideTapEffect (true);
        items.add(new Item(listItemSection00, listItemSection00.getType ()));

        // index 1 *****************************************************************************
        final ListItemInputCentered listItemInputCentered = new ListItemInputCentered ();
        if (appDelegate.getTempField ().getName () != null){
            listItemInputCentered.setSecondText(appDelegate.getTempField ().getName ());
        }
        // Tag 0 marks the name input; getView gives the edit text the same tag.
        listItemInputCentered.setTag (0);
        items.add(new Item(listItemInputCentered, listItemInputCentered.getType ()));

        // index 2 ******************************************************************************
        ListItemSection listItemSection02 = new ListItemSection ();
        listItemSection02.setFirstText(mContext.getString(R.string.planting_date).toUpperCase());
        listItemSection02.setHideTapEffect (true);
        items.add(new Item(listItemSection02, listItemSection02.getType ()));

        //index 3 *****************************************************************************
        ListItemOptionActionPlantingDate listItemOptionActionPlantingDate = new ListItemOptionActionPlantingDate ();
        // The planting date is shown in AppDelegate's month-day-year pattern; a tap on this row
        // opens the planting date picker.
        listItemOptionActionPlantingDate.setFirstText(dateMethods.dateToString(appDelegate.getTempField ().getPlantingDate (), appDelegate.getDateFormatMonthDayYear ()));
        listItemOptionActionPlantingDate.setTag (1);
        items.add(new Item(listItemOptionActionPlantingDate, listItemOptionActionPlantingDate.getType ()));

        // index 4 *****************************************************************************
        ListItemSection listItemSection04 = new ListItemSection ();
        listItemSection04.setFirstText(mContext.getString(R.string.select_weather_data_source));
        listItemSection04.setHideTapEffect (true);
        items.add(new Item(listItemSection04, listItemSection04.getType ()));

        //index 5 *****************************************************************************
        if (nearestStations != null && nearestStations.size() > 0){
            for (int i = 0; i < 4 && i < nearestStations.size(); i++){
                StationList stationList = nearestStations.get (i);
                // One optional decimal: 12.34 shows as 12.3 and 7.0 as 7.
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                ListItemTextOption listItemTextOption = new ListItemTextOption();
                listItemTextOption.setFirstText(stationList.getDescription ());
                listItemTextOption.setSecondText(decimalFormat.format(stationList.getDistance ()) + " " + appDelegate.getDistanceUnit ());
                listItemTextOption.setStation(stationList.getStation ());
                // The index points into AppDelegate's full station list; a tap uses it to fetch
                // the station, so it must match that list's order.
                listItemTextOption.setIndex(stationList.getIndex());
                // Tag 2 marks a station row; the grid row below uses tag 4, which the click
                // listener treats as the grid toggle.
                listItemTextOption.setTag (2);
                items.add(new Item(listItemTextOption, listItemTextOption.getType ()));
                // After the loop this holds the distance of the last station listed, which is the
                // fourth at most. addField replaces it with the selected station's distance before
                // comparing against 250.
                distanceFromStation = stationList.getDistance ();
            }
            ListItemTextOption listItemTextOption = new ListItemTextOption();
            listItemTextOption.setFirstText(mContext.getString(R.string.national_weather_data_grid));
            listItemTextOption.setSecondText (null);
            listItemTextOption.setTag (4);
            items.add(new Item(listItemTextOption, listItemTextOption.getType ()));
        }else {
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData ();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_weather_stations_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType ()));
        }

        ListItemSection listItemSection06 = new ListItemSection ();
        listItemSection06.setFirstText(mContext.getString(R.string.additional_rain_data_source).toUpperCase());
        listItemSection06.setHideTapEffect (true);
        items.add(new Item(listItemSection06, listItemSection06.getType ()));

        ListItemSwitch listItemSwitch07 = new ListItemSwitch ();
        listItemSwitch07.setFirstText(mContext.getString(R.string.trellis_rain_gauge));
        items.add(new Item(listItemSwitch07, listItemSwitch07.getType ()));

        // Each picker row appears only while its network's switch is on in the temp field's
        // additional rain data source, which must not be null here.
        if (appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()){
            ListItemOptionSelectTrellisSensor listItemOptionSelectTrellisSensor = new ListItemOptionSelectTrellisSensor ();
            if (appDelegate.getTempField ().getTrellisSensor () == null || appDelegate.getTempField ().getTrellisSensor ().getName () == null || noProbe){
                listItemOptionSelectTrellisSensor.setFirstText(mContext.getResources().getString(R.string.select_trellis_rain_gauge));
            }else {
                listItemOptionSelectTrellisSensor.setFirstText(appDelegate.getTempField ().getTrellisSensor ().getName ());
            }
            // Tag 1 is the only tag the click listener acts on for sensor rows; it opens that
            // network's login or sensor screen.
            listItemOptionSelectTrellisSensor.setTag (1);
            items.add(new Item(listItemOptionSelectTrellisSensor, listItemOptionSelectTrellisSensor.getType ()));
        }

        ListItemMetosSwitch listItemMetosSwitch09 = new ListItemMetosSwitch ();
        listItemMetosSwitch09.setFirstText(mContext.getString(R.string.metos_rain_gauge));
        items.add(new Item(listItemMetosSwitch09, listItemMetosSwitch09.getType ()));

        if (appDelegate.getTempField().getAdditionalRainDataSource().getMetos()){
            ListItemOptionSelectMetosSensor listItemOptionSelectMetosSensor = new ListItemOptionSelectMetosSensor ();
            if (appDelegate.getTempField ().getMetosSensor () == null || appDelegate.getTempField ().getMetosSensor ().getMetosId () == null || noProbe){
                listItemOptionSelectMetosSensor.setFirstText(mContext.getResources().getString(R.string.select_metos_rain_gauge));
            }else {
                // Metos, Davis and OnSet rows show the sensor string plus an id, while the Trellis
                // row shows the sensor's name.
                listItemOptionSelectMetosSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField ().getMetosSensor ().getMetosId ());
            }
            listItemOptionSelectMetosSensor.setTag (1);
            items.add(new Item(listItemOptionSelectMetosSensor, listItemOptionSelectMetosSensor.getType ()));
        }

        ListItemDavisSwitch listItemDavisSwitch11 = new ListItemDavisSwitch ();
        listItemDavisSwitch11.setFirstText(mContext.getString(R.string.davis_rain_gauge));
        items.add(new Item(listItemDavisSwitch11, listItemDavisSwitch11.getType ()));

        if (appDelegate.getTempField().getAdditionalRainDataSource().getDavis()){
            ListItemOptionSelectDavisSensor listItemOptionSelectDavisSensor = new ListItemOptionSelectDavisSensor ();
            if (appDelegate.getTempField ().getDavisSensor () == null || appDelegate.getTempField ().getDavisSensor ().getDavisId () == null || noProbe){
                listItemOptionSelectDavisSensor.setFirstText(mContext.getResources().getString(R.string.select_davis_rain_gauge));
            }else {
                listItemOptionSelectDavisSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField ().getDavisSensor ().getDavisId ());
            }
            listItemOptionSelectDavisSensor.setTag (1);
            items.add(new Item(listItemOptionSelectDavisSensor, listItemOptionSelectDavisSensor.getType ()));
        }

        ListItemOnSetSwitch listItemOnSetSwitch13 = new ListItemOnSetSwitch ();
        listItemOnSetSwitch13.setFirstText(mContext.getString(R.string.onset_rain_gauge));
        items.add(new Item(listItemOnSetSwitch13, listItemOnSetSwitch13.getType ()));

        if (appDelegate.getTempField().getAdditionalRainDataSource().getOnset()){
            ListItemOptionSelectOnSetSensor listItemOptionSelectOnSetSensor = new ListItemOptionSelectOnSetSensor ();
            if (appDelegate.getTempField ().getOnSetSensor () == null || appDelegate.getTempField ().getOnSetSensor ().getLoggerId () == null || noProbe){
                listItemOptionSelectOnSetSensor.setFirstText(mContext.getString(R.string.select_onset_rain_gauge));
            }else {
                listItemOptionSelectOnSetSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField ().getOnSetSensor ().getLoggerId ());
            }
            listItemOptionSelectOnSetSensor.setTag (1);
            items.add(new Item(listItemOptionSelectOnSetSensor, listItemOptionSelectOnSetSensor.getType ()));
        }

        ListItemSection listItemSection15 = new ListItemSection ();
        listItemSection15.setFirstText(mContext.getString(R.string.soil_type).toUpperCase());
        listItemSection15.setHideTapEffect (true);
        items.add(new Item(listItemSection15, listItemSection15.getType ()));

        // One row per soil type, each keeping its index into AppDelegate's soil type list for the
        // tap lookup.
        if (appDelegate.getSoilTypes().size() > 0){
            for (int i = 0; i < appDelegate.getSoilTypes().size(); i++){
                SoilType soilType = appDelegate.getSoilTypes ().get (i);
                ListItemTextOptionSoilType listItemTextOptionSoilType = new ListItemTextOptionSoilType ();
                listItemTextOptionSoilType.setFirstText(soilType.getName ());
                // WHC is shown with the three-decimal precision format, followed by the in_in unit
                // string.
                listItemTextOptionSoilType.setSecondText(mContext.getString(R.string.WHC) + ": " + descriptionMethods.setDescriptionDouble(soilType.getSwhc (), appDelegate.getPrecisionFormatThree ()) + " " + mContext.getString(R.string.in_in));
                listItemTextOptionSoilType.setSoilType(soilType);
                listItemTextOptionSoilType.setIndex(soilType.getIndex());
                items.add(new Item(listItemTextOptionSoilType, listItemTextOptionSoilType.getType ()));
            }
        }else {
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData ();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_soil_types_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType ()));
        }

        ListItemSection listItemSection17 = new ListItemSection ();
        listItemSection17.setFirstText(mContext.getString(R.string.SWHC).toUpperCase());
        listItemSection17.setHideTapEffect (true);
        items.add(new Item(listItemSection17, listItemSection17.getType ()));

        // The stepper needs both a SWHC value and a soil type, because its bounds come from the
        // soil type.
        if (appDelegate.getTempField ().getSwhc () == null || appDelegate.getTempField ().getSoilType () == null){
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData ();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_soil_water_holding_capacity_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType ()));
        }else {
            ListItemStepper listItemStepper = new ListItemStepper ();
            listItemStepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField ().getSwhc (), appDelegate.getPrecisionFormatTwo ()));
            // Bounds are the soil type's SWHC plus and minus 0.05, rounded to two places to drop
            // floating error: for 0.17 they run from 0.12 to 0.22.
            listItemStepper.setMaximumValue(round(appDelegate.getTempField ().getSoilType ().getSwhc () + 0.05, 2));
            // A low SWHC would push the lower bound under 0.01, so it is held there: for 0.04,
            // 0.04 - 0.05 = -0.01, which becomes 0.01.
            if ((appDelegate.getTempField ().getSoilType ().getSwhc () - 0.05) < 0.01){
                listItemStepper.setMinimumValue(0.01);
            }else {
                listItemStepper.setMinimumValue(round(appDelegate.getTempField ().getSoilType ().getSwhc () - 0.05, 2));
            }
            listItemStepper.setValue(appDelegate.getTempField ().getSwhc ());
            listItemStepper.setStepValue(0.01);
            listItemStepper.setDecimals("0.00");
            // Stepper tags map to input dialog types in the click listener: 1 DR, 2 NTV, 3 SWHC, 4
            // IE, 5 NTR.
            listItemStepper.setTag (3);
            items.add(new Item(listItemStepper, listItemStepper.getType ()));
        }

        ListItemSection listItemSection19 = new ListItemSection ();
        listItemSection19.setFirstText(mContext.getString(R.string.irrigation_type));
        listItemSection19.setHideTapEffect (true);
        items.add(new Item(listItemSection19, listItemSection19.getType ()));

        // Irrigation type rows work like the soil rows, each keeping its index into AppDelegate's
        // irrigation type list.
        if (appDelegate.getIrrigationTypes().size() > 0){
            for (int i = 0; i < appDelegate.getIrrigationTypes().size(); i++){
                IrrigationType irrigationType = appDelegate.getIrrigationTypes ().get (i);
                ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = new ListItemTextOptionIrrigationType ();
                listItemTextOptionIrrigationType.setFirstText(irrigationType.getName ());
                listItemTextOptionIrrigationType.setIrrigationType(irrigationType);
                listItemTextOptionIrrigationType.setIndex(irrigationType.getIndex());
                items.add(new Item(listItemTextOptionIrrigationType, listItemTextOptionIrrigationType.getType ()));
            }
        }else {
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData ();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_irrigation_types_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType ()));
        }

        ListItemSection listItemSection21 = new ListItemSection ();
        listItemSection21.setFirstText(mContext.getString(R.string.irrigation_efficiency).toUpperCase());
        listItemSection21.setHideTapEffect (true);
        items.add(new Item(listItemSection21, listItemSection21.getType ()));

        // Efficiency bounds come from the field's irrigation type, so an efficiency must not exist
        // without a type; irrigationTypesLoaded and a type tap set both together.
        if (appDelegate.getTempField ().getIrrEf () == null){
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData ();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_irrigation_efficiency_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType ()));
        }else {
            ListItemStepper listItemStepper = new ListItemStepper ();
            listItemStepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField ().getIrrEf (), appDelegate.getPrecisionFormatZero ()) + mContext.getString(R.string.per));
            listItemStepper.setMaximumValue(appDelegate.getTempField ().getIrrigationType ().getMaxEf ());
            listItemStepper.setMinimumValue(appDelegate.getTempField ().getIrrigationType ().getMinEf ());
            listItemStepper.setValue(appDelegate.getTempField ().getIrrEf ());
            // Efficiency moves in steps of 5 with no decimals, and the per string follows the
            // number in the row text.
            listItemStepper.setStepValue(5.0);
            listItemStepper.setDecimals("0");
            listItemStepper.setTag (4);
            items.add(new Item(listItemStepper, listItemStepper.getType ()));
        }

        ListItemSection listItemSection23 = new ListItemSection ();
        listItemSection23.setFirstText(mContext.getString(R.string.default_rate));
        listItemSection23.setHideTapEffect (true);
        items.add(new Item(listItemSection23, listItemSection23.getType ()));

        // The default rate stepper uses tag 1 and steps of 0.05 within the irrigation type's min
        // and max rate.
        if (appDelegate.getTempField ().getIrrRate () == null){
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData ();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_default_rate_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType ()));
        }else {
            ListItemStepper listItemStepper = new ListItemStepper ();
            listItemStepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField ().getIrrRate (), appDelegate.getPrecisionFormatTwo ()));
            listItemStepper.setMaximumValue(appDelegate.getTempField ().getIrrigationType ().getMaxRate ());
            listItemStepper.setMinimumValue(appDelegate.getTempField ().getIrrigationType ().getMinRate ());
            listItemStepper.setValue(appDelegate.getTempField ().getIrrRate ());
            listItemStepper.setStepValue(0.05);
            listItemStepper.setDecimals("0.00");
            listItemStepper.setTag (1);
            items.add(new Item(listItemStepper, listItemStepper.getType ()));
        }

        ListItemSection listItemSection25 = new ListItemSection ();
        listItemSection25.setFirstText(mContext.getString(R.string.notification_threshold_v).toUpperCase());
        listItemSection25.setHideTapEffect (true);
        items.add(new Item(listItemSection25, listItemSection25.getType ()));

        // Both notification thresholds show on every build, bounded and stepped by AppDelegate's V
        // and R settings rather than by the soil or irrigation type.
        ListItemStepper listItemStepperV = new ListItemStepper ();
        listItemStepperV.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField ().getDeficitThresholdV (), appDelegate.getPrecisionFormatZero ()) + " " + mContext.getString(R.string.per) + " " + mContext.getString(R.string.water_deficit));
        listItemStepperV.setMaximumValue(appDelegate.getvMaxThresholdValue ());
        listItemStepperV.setMinimumValue(appDelegate.getvMinThresholdValue ());
        listItemStepperV.setValue(appDelegate.getTempField ().getDeficitThresholdV ());
        listItemStepperV.setStepValue(appDelegate.getvThresholdStepValue ());
        listItemStepperV.setDecimals("0");
        listItemStepperV.setTag (2);
        items.add(new Item(listItemStepperV, listItemStepperV.getType ()));

        ListItemSection listItemSection27 = new ListItemSection ();
        listItemSection27.setFirstText(mContext.getString(R.string.notification_threshold_r).toUpperCase());
        listItemSection27.setHideTapEffect (true);
        items.add(new Item(listItemSection27, listItemSection27.getType ()));

        ListItemStepper listItemStepperR = new ListItemStepper ();
        listItemStepperR.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField ().getDeficitThresholdR (), appDelegate.getPrecisionFormatZero ()) + " " + mContext.getString(R.string.per) + " " + mContext.getString(R.string.water_deficit));
        listItemStepperR.setMaximumValue(appDelegate.getrMaxThresholdValue ());
        listItemStepperR.setMinimumValue(appDelegate.getrMinThresholdValue ());
        listItemStepperR.setValue(appDelegate.getTempField ().getDeficitThresholdR ());
        listItemStepperR.setStepValue(appDelegate.getrThresholdStepValue ());
        listItemStepperR.setDecimals("0");
        listItemStepperR.setTag (5);
        items.add(new Item(listItemStepperR, listItemStepperR.getType ()));

        // The adapter is made on the first call only and refilled on later calls, so the input row
        // passed to its constructor is the one from that first call.
        if (listView.getAdapter() == null){
            adapter = new AddFieldItemAdapter(this, mContext, R.layout.list_item_section,R.id.text1, items, listItemInputCentered) {
                @Override
                public boolean areAllItemsEnabled(){
                    // Returning false makes ListView ask isEnabled row by row.
                    return false;
                }
                @Override
                public boolean isEnabled(int position){
                    // Disable all section items
                    return items.get (position).getType ()!= R.integer.list_item_section;
                }
                // This method is called for each item in your list
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // position is the position of the item in your list, starting with 0
                    View view = super.getView(position, convertView, parent);
                    TextView textView;
                    // Row types not handled here keep the view just as the parent adapter filled
                    // it.
                    switch (items.get (position).getType ()){
                        case R.integer.list_item_text:
                            ListItemText listItemText = (ListItemText)items.get (position).getItem ();
                            textView = (TextView)view.findViewById(R.id.textView);
                            // Text rows are upper-cased and drawn in Black50 when enabled, Black25
                            // when not.
                            textView.setText(listItemText.getFirstText ().toUpperCase());
                            if (listItemText.getEnabled ()){
                                textView.setTextColor(mContext.getResources ().getColor(R.color.Black50));
                            }else{
                                textView.setTextColor(mContext.getResources ().getColor(R.color.Black25));
                            }
                            // Multiline text may wrap to ten lines; otherwise it is kept to one.
                            if (listItemText.getMultilineText ()){
                                textView.setMaxLines (10);
                            }else {
                                textView.setMaxLines (1);
                            }
                            break;
                        case R.integer.list_item_range:
                            ListItemRange listItemRange = (ListItemRange)items.get (position).getItem ();
                            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                            // The bar works in whole numbers, so both values are truncated: a
                            // maximum of 7.9 becomes 7.
                            progressBar.setMax(listItemRange.getMaximumValue ().intValue ());
                            progressBar.setProgress(listItemRange.getValue ().intValue ());
                            textView = (TextView)view.findViewById(R.id.textView);
                            textView.setText(listItemRange.getFirstText ());
                            if (listItemRange.getEnabled ()){
                                textView.setTextColor(mContext.getResources ().getColor(R.color.Black50));
                            }else{
                                textView.setTextColor(mContext.getResources ().getColor(R.color.Black25));
                            }
                            break;
                        case R.integer.list_item_input:
                            ListItemInputCentered listItemInputCentered = (ListItemInputCentered)items.get (position).getItem ();
                            EditText text1 = (EditText)view.findViewById(R.id.text1);
                            // A null name shows as an empty field with the name hint.
                            if (listItemInputCentered.getSecondText () != null){
                                text1.setText(listItemInputCentered.getSecondText (), TextView.BufferType.EDITABLE);
                            }else {
                                text1.setText("", TextView.BufferType.EDITABLE);
                            }
                            text1.setHint(mContext.getString(R.string.name));
                            text1.setTag (0);
                            // Setting the listener on each bind replaces the one left by an
                            // earlier bind of a recycled view.
                            text1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    // Only Done is handled, and the typed name reaches the row and
                                    // the temp field only here, so leaving the field without
                                    // pressing Done keeps the old name.
                                    if (actionId == EditorInfo.IME_ACTION_DONE){
                                        InputMethodManager inputManager = (InputMethodManager)
                                                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // With no view there is nothing to read, so the action is
                                        // consumed.
                                        if (v == null) {
                                            return true;
                                        }
                                        inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                                        // A null row text becomes empty first so the comparison
                                        // below can run: with nothing stored and North typed, the
                                        // row gets the empty string, that differs from North, and
                                        // North is saved.
                                        if(listItemInputCentered.getSecondText () == null){
                                            listItemInputCentered.setSecondText ("");
                                            text1.setText("", TextView.BufferType.EDITABLE);
                                        }
                                        // Changed text is stored, the list redrawn and the action
                                        // consumed; unchanged text only drops focus and returns
                                        // false, so the system's default Done handling still runs.
                                        if(listItemInputCentered.getSecondText () != null && !listItemInputCentered.getSecondText ().equals(v.getText().toString())){
                                            listItemInputCentered.setSecondText (v.getText().toString());
                                            appDelegate.getTempField ().setName (v.getText().toString());
                                            adapter.notifyDataSetChanged();
                                            return true;
                                        }
                                        v.clearFocus();
                                    }
                                    return false;
                                }
                            });
                            TextView textView0 = (TextView)view.findViewById(R.id.text0);
                            textView0.setText(listItemInputCentered.getFirstText ());
                            break;
                        case R.integer.list_item_section:
                            ListItemSection listItemSection = (ListItemSection)items.get (position).getItem ();
                            textView = (TextView)view.findViewById(R.id.text1);
                            // Section titles are upper-cased on display, including those not
                            // upper-cased when built.
                            textView.setText(listItemSection.getFirstText ().toUpperCase());
                            if (listItemSection.getEnabled ()){
                                textView.setTextColor(mContext.getResources ().getColor(R.color.Black50));
                            }else{
                                textView.setTextColor(mContext.getResources ().getColor(R.color.Black25));
                            }
                            break;
                    }
                    return view;
                }
            };
            listView.setAdapter(adapter);
        }else {
            // Refilling the existing adapter keeps the list's scroll position instead of attaching
            // a new adapter.
            adapter.clear ();
            adapter.addAll(items);
            adapter.notifyDataSetChanged ();
        }

        // A new listener replaces the old one on each rebuild; it reads the items field, so it
        // sees the latest rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Section rows never reach this point, since isEnabled turns them off.
                final Item item = items.get(position);
                switch (item.getType ()) {
                    case R.integer.list_item_option_action_planting_date:
                        DialogFragment datePickerPlantingDate = new PickerMethods.DatePickerPlantingDateFragment();
                        datePickerPlantingDate.show(getFragmentManager(), "datePickerPlantingDate");
                        break;
                    case R.integer.list_item_select_davis_sensor:
                        ListItemOptionSelectDavisSensor listItemOptionSelectDavisSensor = (ListItemOptionSelectDavisSensor)item.getItem ();
                        // Tag 0 does nothing; every picker row built above uses tag 1.
                        switch (listItemOptionSelectDavisSensor.getTag ()){
                            case 0:
                                break;
                            case 1:
                                Intent intentDavisLogin = new Intent (mContext, DavisLoginViewController.class);
                                startActivity (intentDavisLogin);
                                break;
                        }
                        break;
                    case R.integer.list_item_select_metos_sensor:
                        ListItemOptionSelectMetosSensor listItemOptionSelectMetosSensor = (ListItemOptionSelectMetosSensor)item.getItem ();
                        switch (listItemOptionSelectMetosSensor.getTag ()){
                            case 0:
                                break;
                            case 1:
                                // A missing preference counts as logged in.
                                Boolean metosLogged = sharedPreferences.getBoolean ("metosLogged", true);
                                // With a non-blank refresh token and the logged flag, a spinner
                                // shows while the token is refreshed; otherwise the Metos login
                                // screen opens.
                                if (appDelegate.getCurrentUser ().getMetosRefreshToken () != null && !appDelegate.getCurrentUser ().getMetosRefreshToken ().trim ().isEmpty () && metosLogged){
                                    pg = ProgressDialog.show(mContext,
                                            null,
                                            mContext.getResources ().getString(R.string.connecting));
                                    pg.setProgressStyle (ProgressDialog.STYLE_SPINNER);
                                    pg.show();
                                    new RefreshMetosToken ().get (mContext, appDelegate.getCurrentUser ().getMetosRefreshToken ());
                                }else {
                                    Intent intentMetosLogin = new Intent (mContext, MetosLoginViewController.class);
                                    startActivity (intentMetosLogin);
                                }
                                break;
                        }
                        break;
                    case R.integer.list_item_select_onset_sensor:
                        ListItemOptionSelectOnSetSensor listItemOptionSelectOnSetSensor = (ListItemOptionSelectOnSetSensor)item.getItem ();
                        switch (listItemOptionSelectOnSetSensor.getTag ()){
                            case 0:
                                break;
                            case 1:
                                Intent intentOnSetSensor = new Intent (mContext, OnSetSensorViewController.class);
                                startActivity (intentOnSetSensor);
                                break;
                        }
                        break;
                    case R.integer.list_item_select_trellis_sensor:
                        ListItemOptionSelectTrellisSensor listItemOptionSelectTrellisSensor = (ListItemOptionSelectTrellisSensor)item.getItem ();
                        switch (listItemOptionSelectTrellisSensor.getTag ()){
                            case 0:
                                break;
                            case 1:
                                Intent intentTrellisLogin = new Intent (mContext, TrellisLoginViewController.class);
                                startActivity (intentTrellisLogin);
                                break;
                        }
                        break;
                    case R.integer.list_item_stepper:
                        ListItemStepper listItemStepper = (ListItemStepper)item.getItem ();
                        switch (listItemStepper.getTag ()) {
                            case 1:
                                // The input dialog opens only when the screen's window is shown
                                // and the touch was not near the right edge; rows that need a
                                // value also require it to be set. The type string tells
                                // inputDataValueSet which field and limits to use.
                                if (appDelegate.getTempField ().getIrrRate () != null && activityInstance.getWindow ().getDecorView ().getRootView ().isShown () && !shouldCancelClick){
                                    messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField ().getIrrigationType (), listItemStepper);
                                }
                                break;
                            case 2:
                                if (activityInstance.getWindow ().getDecorView ().getRootView ().isShown () && !shouldCancelClick){
                                    messageMethods.inputDataMessage(mContext, "NTV", null, listItemStepper);
                                }
                                break;
                            case 3:
                                if (appDelegate.getTempField ().getSwhc () != null && activityInstance.getWindow ().getDecorView ().getRootView ().isShown () && !shouldCancelClick){
                                    messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField ().getSoilType (), listItemStepper);
                                }
                                break;
                            case 4:
                                if (appDelegate.getTempField ().getIrrEf () != null && activityInstance.getWindow ().getDecorView ().getRootView ().isShown () && !shouldCancelClick){
                                    messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField ().getIrrigationType (), listItemStepper);
                                }
                                break;
                            case 5:
                                if (activityInstance.getWindow ().getDecorView ().getRootView ().isShown () && !shouldCancelClick){
                                    messageMethods.inputDataMessage(mContext, "NTR", null, listItemStepper);
                                }
                                break;
                            }
                        break;
                    case R.integer.list_item_text_option:
                        ListItemTextOption listItemTextOption = (ListItemTextOption)item.getItem ();
                        // Tag 4 is the grid row: each tap flips grid data and sets the manual
                        // flag, and while that flag is set getNearestStations turns grid data on
                        // whenever it runs.
                        if (listItemTextOption.getTag ().equals (4)){
                            appDelegate.setGridDataInitializedManually (true);
                            if (appDelegate.getTempField ().getGridData ()){
                                appDelegate.getTempField ().setGridData (false);
                            }else {
                                appDelegate.getTempField ().setGridData (true);
                            }
                        }else {
                            appDelegate.setGridDataInitializedManually (false);
                            appDelegate.getTempField ().setGridData (false);
                            appDelegate.getTempField ().setStation(appDelegate.getStations().get (listItemTextOption.getIndex()));
                        }
                        // Only a redraw, because picking a station or grid data adds or removes no
                        // rows.
                        adapter.notifyDataSetChanged ();
                        break;
                    case R.integer.list_item_text_option_irrigation_type:
                        ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = (ListItemTextOptionIrrigationType)item.getItem ();
                        // A new irrigation type resets rate and efficiency to its defaults, and
                        // the list is rebuilt because the stepper bounds belong to the type.
                        appDelegate.getTempField ().setIrrigationType(appDelegate.getIrrigationTypes().get(listItemTextOptionIrrigationType.getIndex()));
                        appDelegate.getTempField ().setIrrRate (appDelegate.getTempField ().getIrrigationType ().getDefRate ());
                        appDelegate.getTempField ().setIrrEf (appDelegate.getTempField ().getIrrigationType ().getDefEf ());
                        setupList ();
                        break;
                    case R.integer.list_item_text_option_soil_type:
                        ListItemTextOptionSoilType listItemTextOptionSoilType = (ListItemTextOptionSoilType)item.getItem ();
                        // A new soil type resets SWHC to that type's value, and the list is
                        // rebuilt so the SWHC stepper takes the new bounds.
                        appDelegate.getTempField ().setSoilType(appDelegate.getSoilTypes().get(listItemTextOptionSoilType.getIndex()));
                        appDelegate.getTempField ().setSwhc (appDelegate.getTempField ().getSoilType ().getSwhc ());
                        setupList ();
                        break;
                }
            }
        });

    }

    /**
     * Counts a touch as a cancel when its x lies within 100 scaled pixels of the view's right
     * edge: at width 1080 and scaledDensity 3 the margin is 300, so x = 900 is past 780 and
     * cancels. Returning false leaves the touch to normal click handling.
     */
    View.OnTouchListener handleTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            Float v_width = (float) v.getWidth();
            float factor = 100;
            float conversionFactor = factor * getResources().getDisplayMetrics().scaledDensity;
            // Touches near the right edge cancel the click
            shouldCancelClick = x > v_width - conversionFactor;

            return false;
        }

    };

    /**
     * Finishes a successful save. It drops every selected sensor and the user's OnSet logger data,
     * requests fresh user access and gives the next add a blank temp field. It then closes the
     * spinner and any open location screen, has the fields screen reload, logs the saved field id
     * and closes. FieldsViewController's instance must be non-null here.
     */
    public void fieldSet(){
        appDelegate.setTrellisSensorSelected (null);
        appDelegate.setMetosSensorSelected (null);
        appDelegate.setDavisSensorSelected (null);
        appDelegate.setOnSetSensorSelected (null);
        appDelegate.getCurrentUser ().setOnSetLoggerId (null);
        appDelegate.getCurrentUser ().setOnSetTimezone (null);
        new GetUserAccess ().get (mContext, appDelegate.getCurrentUser ());
        // The temp field is replaced only after the user access request has been made.
        appDelegate.setTempField (new Field ());
        if (pg != null){
            pg.dismiss ();
            pg.cancel ();
        }
        if (SelectFieldLocationViewController.getActivityInstance () != null){
            SelectFieldLocationViewController.getActivityInstance ().finish ();
            SelectFieldLocationViewController.setActivityInstance (null);
        }
        FieldsViewController.getActivityInstance ().getData ();
        // The log id comes from AppDelegate's saved field, not from the temp field that was just
        // replaced.
        prepareLog ("Fi_s", appDelegate.getFieldSet ().getFieldId ());
        this.finish();
        setActivityInstance (null);
    }

    /**
     * The temp field is left as it was, so the user can try the save again.
     */
    public void fieldSetFailed(){
        if (pg != null){
            pg.dismiss ();
            pg.cancel ();
        }
        MessageMethods.showMessage (mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Runs only when stations and a temp field exist; getNearestStations then picks the station
     * and grid flag again and rebuilds the list.
     */
    public void stationsLoaded(){
        if (appDelegate.getStations ().size () > 0){
            if (appDelegate.getTempField () != null){
                getNearestStations ();
            }
        }
    }

    public void soilTypesLoaded(){
        // Any soil type already chosen is replaced by the default whenever this runs with loaded
        // types.
        if (appDelegate.getSoilTypes ().size () > 0){
            if (appDelegate.getTempField () != null){
                // The default soil type is the one at position 2, not the first, or the last one
                // of a shorter list, and SWHC follows it.
                appDelegate.getTempField ().setSoilType (appDelegate.getSoilTypes ().get (Math.min (2, appDelegate.getSoilTypes ().size () - 1)));
                appDelegate.getTempField ().setSwhc (appDelegate.getTempField ().getSoilType ().getSwhc ());
                setupList ();
            }
        }
    }

    public void irrigationTypesLoaded(){
        // The first irrigation type becomes the default, with its default efficiency and rate, and
        // an earlier choice is overwritten.
        if (appDelegate.getIrrigationTypes ().size () > 0){
            if (appDelegate.getTempField () != null){
                appDelegate.getTempField ().setIrrigationType (appDelegate.getIrrigationTypes ().get (0));
                appDelegate.getTempField ().setIrrEf (appDelegate.getTempField ().getIrrigationType ().getDefEf ());
                appDelegate.getTempField ().setIrrRate (appDelegate.getTempField ().getIrrigationType ().getDefRate ());
                setupList ();
            }
        }
    }

    /**
     * After a token refresh, saves the user's access data and marks as selected the loaded Metos
     * sensor whose id matches the temp field's sensor; if several match, the last one wins. It
     * then opens sensor selection for Metos and dismisses the spinner only after starting that
     * screen.
     */
    public void refreshMetosAccessTokenLoaded(){
        new EditUserAccess ().edit (mContext, appDelegate.getCurrentUser (), 5, true);
        if (appDelegate.getTempField ().getMetosSensor () != null && appDelegate.getMetosSensors () != null && appDelegate.getMetosSensors ().size () > 0){
            for (int i = 0; i < appDelegate.getMetosSensors ().size (); i++){
                MetosSensor metosSensor = appDelegate.getMetosSensors ().get (i);
                // Each loaded sensor needs a non-null id for this comparison.
                if (metosSensor.getMetosId ().equals (appDelegate.getTempField ().getMetosSensor ().getMetosId ())){
                    appDelegate.setMetosSensorSelected (metosSensor);
                }
            }
        }
        Intent intent = new Intent (mContext, SelectSensorViewController.class);
        intent.putExtra ("sensorNetwork", "Metos");
        startActivity (intent);
        if (pg != null){
            pg.dismiss ();
            pg.cancel ();
        }
    }

    /**
     * When the refresh fails, opens Metos login, closes the spinner and then tells the login
     * screen that a login is required.
     */
    public void refreshMetosAccessTokenLoadFailed(){
        Intent intentMetosLogin = new Intent (mContext, MetosLoginViewController.class);
        startActivity (intentMetosLogin);
        if (pg != null){
            pg.dismiss ();
            pg.cancel ();
        }
        // startActivity returns before the new screen exists, so the notice waits 1000 ms; if the
        // login screen still has no instance by then, no notice is sent.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                if (MetosLoginViewController.getActivityInstance () != null){
                    MetosLoginViewController.getActivityInstance ().metosLoginIsRequired ();
                }
            }
        };
        handler.postDelayed (runnable, 1000);
    }

    /**
     * Opens Metos sensor selection straight away, without the spinner or the reselection step of
     * refreshMetosAccessTokenLoaded.
     */
    public void metosAccessTokenLoaded(){
        Intent intent = new Intent (mContext, SelectSensorViewController.class);
        intent.putExtra ("sensorNetwork", "Metos");
        startActivity (intent);
    }

    /**
     * Has the same effect as sensorSelected: copies the selected Trellis sensor into the temp
     * field and rebuilds.
     */
    public void probeSelected(){
        appDelegate.getTempField ().setTrellisSensor (appDelegate.getTrellisSensorSelected ());
        setupList ();
    }

    /**
     * Stores a value typed in the input dialog under the given type, clamps it to that type's
     * limits, writes the clamped value back to the stepper row and redraws. An unknown type
     * changes nothing but still redraws.
     */
    public void inputDataValueSet(String type, Double value, ListItemStepper listItemStepper){
        switch (type){
            case "SWHC":
                // SWHC stays within 0.05 of the soil type's value, unrounded here, and then not
                // below 0.01: with soil at 0.04, an entry of 0 clamps to -0.01 and then to 0.01.
                appDelegate.getTempField ().setSwhc (value);
                if (appDelegate.getTempField ().getSwhc () > appDelegate.getTempField ().getSoilType ().getSwhc () + 0.05){
                    appDelegate.getTempField ().setSwhc (appDelegate.getTempField ().getSoilType ().getSwhc () + 0.05);
                }else if (appDelegate.getTempField ().getSwhc () < appDelegate.getTempField ().getSoilType ().getSwhc () - 0.05){
                    appDelegate.getTempField ().setSwhc (appDelegate.getTempField ().getSoilType ().getSwhc () -  0.05);
                }
                if (appDelegate.getTempField ().getSwhc () < 0.01){
                    appDelegate.getTempField ().setSwhc (0.01);
                }
                listItemStepper.setValue (appDelegate.getTempField ().getSwhc ());
                break;
            case "IE":
                // Efficiency stays in the irrigation type's range: with a range of 60 to 90, 95
                // becomes 90 and 40 becomes 60.
                appDelegate.getTempField ().setIrrEf (value);
                if (appDelegate.getTempField ().getIrrEf () > appDelegate.getTempField ().getIrrigationType ().getMaxEf ()){
                    appDelegate.getTempField ().setIrrEf (appDelegate.getTempField ().getIrrigationType ().getMaxEf ());
                }else if (appDelegate.getTempField ().getIrrEf () < appDelegate.getTempField ().getIrrigationType ().getMinEf ()){
                    appDelegate.getTempField ().setIrrEf (appDelegate.getTempField ().getIrrigationType ().getMinEf ());
                }
                listItemStepper.setValue (appDelegate.getTempField ().getIrrEf ());
                break;
            case "DR":
                // The rate is held to the irrigation type's min and max rate in the same way.
                appDelegate.getTempField ().setIrrRate (value);
                if (appDelegate.getTempField ().getIrrRate () > appDelegate.getTempField ().getIrrigationType ().getMaxRate ()){
                    appDelegate.getTempField ().setIrrRate (appDelegate.getTempField ().getIrrigationType ().getMaxRate ());
                }else if (appDelegate.getTempField ().getIrrRate () < appDelegate.getTempField ().getIrrigationType ().getMinRate ()){
                    appDelegate.getTempField ().setIrrRate (appDelegate.getTempField ().getIrrigationType ().getMinRate ());
                }
                listItemStepper.setValue (appDelegate.getTempField ().getIrrRate ());
                break;
            case "NTV":
                // Thresholds use AppDelegate's fixed V and R ranges, the same ones the steppers
                // are built with.
                appDelegate.getTempField ().setDeficitThresholdV (value);
                if (appDelegate.getTempField ().getDeficitThresholdV () > appDelegate.getvMaxThresholdValue ()){
                    appDelegate.getTempField ().setDeficitThresholdV (appDelegate.getvMaxThresholdValue ());
                }else if (appDelegate.getTempField ().getDeficitThresholdV () < appDelegate.getvMinThresholdValue ()){
                    appDelegate.getTempField ().setDeficitThresholdV (appDelegate.getvMinThresholdValue ());
                }
                listItemStepper.setValue (appDelegate.getTempField ().getDeficitThresholdV ());
                break;
            case "NTR":
                appDelegate.getTempField ().setDeficitThresholdR (value);
                if (appDelegate.getTempField ().getDeficitThresholdR () > appDelegate.getrMaxThresholdValue ()){
                    appDelegate.getTempField ().setDeficitThresholdR (appDelegate.getrMaxThresholdValue ());
                }else if (appDelegate.getTempField ().getDeficitThresholdR () < appDelegate.getrMinThresholdValue ()){
                    appDelegate.getTempField ().setDeficitThresholdR (appDelegate.getrMinThresholdValue ());
                }
                listItemStepper.setValue (appDelegate.getTempField ().getDeficitThresholdR ());
                break;
        }
        adapter.notifyDataSetChanged ();
    }

    /**
     * Runs the save checks in order: field validation, then station distance or grid data, then
     * planting date age. Only when all pass does it show a spinner that cannot be cancelled and
     * send the temp field to SetField. Each failed check shows its own message and leaves the temp
     * field untouched.
     */
    public void addField(){

        ValidationReturn validationReturn = validationMethods.validateField (appDelegate.getTempField ());

        if (validationReturn.getValid ()){
            // A save goes on only if the selected station, among those listed, is under 250 in
            // the station list's distance unit, or if grid data is on. With no listed station
            // selected this stays null, and then only grid data lets the save go on.
            distanceFromStation = null;
            for (StationList stationList : nearestStations){
                // Needs a station on the temp field; if several listed entries share its id, the
                // last one's distance is used.
                if (stationList.getStation ().getStationId ().equals (appDelegate.getTempField ().getStation ().getStationId ())){
                    distanceFromStation = stationList.getDistance ();
                }
            }
            if ((distanceFromStation != null && distanceFromStation < 250) || appDelegate.getTempField ().getGridData ()){
                // More than 90 days between planting and today blocks the save: 91 days is
                // refused, while exactly 90 still passes.
                long diff = dateMethods.getDifferenceDays (appDelegate.getTempField ().getPlantingDate (), new Date());
                if (diff > 90){
                    MessageMethods.showMessage90Days (mContext);
                }else {
                    pg = ProgressDialog.show(mContext,
                            null,
                            mContext.getResources ().getString(R.string.saving));
                    pg.setProgressStyle (ProgressDialog.STYLE_SPINNER);
                    pg.setCancelable(false);
                    pg.show();
                    // Marks the save as coming from this screen before the request starts.
                    appDelegate.setFromSetField (true);
                    new SetField ().set (mContext, appDelegate.getTempField ());
                }
            }else {
                MessageMethods.showMessage (mContext, messageMethods.getSystemIsTooFar ());
            }
        }else{
            MessageMethods.showMessage (mContext, validationReturn.getMessage ());
        }
    }

    /**
     * Sends the temp field with the same spinner and flag as addField, but skips validation, the
     * distance check and the 90-day check.
     */
    public void saveField(){
        pg = ProgressDialog.show(mContext,
                null,
                mContext.getResources ().getString(R.string.saving));
        pg.setProgressStyle (ProgressDialog.STYLE_SPINNER);
        pg.setCancelable(false);
        pg.show();
        appDelegate.setFromSetField (true);
        new SetField ().set (mContext, appDelegate.getTempField ());
    }

    /**
     * Starts a load only for shared lists that are empty, so loaded lists are reused; a list that
     * stays empty is requested again on each call.
     */
    public void getData(){
        if (appDelegate.getStations ().size () == 0){
            new GetStations ().get (mContext);
        }
        if (appDelegate.getSoilTypes ().size () == 0){
            new GetSoilTypes ().get (mContext);
        }
        if (appDelegate.getIrrigationTypes ().size () == 0){
            new GetIrrigationTypes ().get (mContext);
        }
    }

    public void initializeData(){
        getNearestStations ();
    }

    /**
     * Ranks stations around the temp field's coordinate and sets grid data from the first
     * station's distance. It keeps the field's station through setStationSelected or takes the
     * first one, applies the manual grid flag again and rebuilds the list. With 120 for the first
     * station grid data starts on; with 80 it starts off.
     */
    public void getNearestStations(){
        nearestStations = locationAndDistanceMethods.nearestStations (appDelegate.getTempField ().getCoordinate ().latitude, appDelegate.getTempField ().getCoordinate ().longitude);
        // Grid data is worked out again on each run, so only the manual flag below can keep a
        // user's grid choice.
        appDelegate.getTempField ().setGridData (false);
        // The 100 cutoff only sets the starting grid choice; addField's 250 cutoff is the one that
        // allows a save.
        if (nearestStations.size () > 0 && nearestStations.get (0).getDistance () > 100.0){
            appDelegate.getTempField ().setGridData (true);
        }
        if (appDelegate.getTempField ().getStation () != null){
            if (nearestStations != null && nearestStations.size () > 0){
                // A station already on the field is passed with the new list to
                // setStationSelected, and the result becomes the field's station.
                appDelegate.getTempField ().setStation (locationAndDistanceMethods.setStationSelected (nearestStations, appDelegate.getTempField ().getStation ()));
            }
        } else {
            if (nearestStations != null && nearestStations.size () > 0){
                // With no station yet, the first station in the list is taken.
                appDelegate.getTempField ().setStation (nearestStations.get (0).getStation ());
            }
        }
        // While the manual flag is set, grid data ends up on whatever the distance.
        if (appDelegate.getGridDataInitializedManually ()){
            appDelegate.getTempField ().setGridData (true);
        }
        setupList ();
    }

    /**
     * Rounds half up to the given number of decimal places through BigDecimal, so 0.375 to two
     * places gives 0.38. BigDecimal(double) takes the exact binary value, so 1.005, stored just
     * below 1.005, gives 1.0. Negative places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Copies the selected Trellis sensor, which may be null, into the temp field and rebuilds so
     * the picker row text follows.
     */
    public void sensorSelected(){
        appDelegate.getTempField ().setTrellisSensor (appDelegate.getTrellisSensorSelected ());
        setupList ();
    }

    /**
     * Like sensorSelected, but for the selected Metos sensor.
     */
    public void metosSensorSelected(){
        appDelegate.getTempField ().setMetosSensor (appDelegate.getMetosSensorSelected ());
        setupList ();
    }

    /**
     * Like sensorSelected, but for the selected Davis sensor.
     */
    public void davisSensorSelected(){
        appDelegate.getTempField ().setDavisSensor (appDelegate.getDavisSensorSelected ());
        setupList ();
    }

    /**
     * Like sensorSelected, but for the selected OnSet sensor.
     */
    public void onSetSensorSelected(){
        appDelegate.getTempField ().setOnSetSensor (appDelegate.getOnSetSensorSelected ());
        setupList ();
    }

    /**
     * Empties the Trellis sensor list and drops the field's Trellis sensor. With a selected
     * sensor, both are cleared only when id and name match; with none selected, only the field's
     * sensor is cleared. The list is redrawn, not rebuilt.
     */
    public void trellisLogout(){
        appDelegate.setTrellisSensors (new ArrayList<> ());
        if (appDelegate.getTempField ().getTrellisSensor () != null){
            if (appDelegate.getTrellisSensorSelected () != null){
                // The field's sensor needs a non-null id and name for these comparisons.
                if (appDelegate.getTempField ().getTrellisSensor ().getTrellisId ().equals (appDelegate.getTrellisSensorSelected ().getTrellisId ())){
                    if (appDelegate.getTempField ().getTrellisSensor ().getName ().equals (appDelegate.getTrellisSensorSelected ().getName ())){
                        appDelegate.getTempField ().setTrellisSensor (null);
                        appDelegate.setTrellisSensorSelected (null);
                    }
                }
            }else {
                appDelegate.getTempField ().setTrellisSensor (null);
            }
        }
        adapter.notifyDataSetChanged ();
    }

    /**
     * Follows the same rules as trellisLogout, for Metos sensors.
     */
    public void metosLogout(){
        appDelegate.setMetosSensors (new ArrayList<MetosSensor> ());
        if (appDelegate.getTempField ().getMetosSensor () != null){
            if (appDelegate.getMetosSensorSelected () != null){
                if (appDelegate.getTempField ().getMetosSensor ().getMetosId ().equals (appDelegate.getMetosSensorSelected ().getMetosId ())){
                    if (appDelegate.getTempField ().getMetosSensor ().getName ().equals (appDelegate.getMetosSensorSelected ().getName ())){
                        appDelegate.getTempField ().setMetosSensor (null);
                        appDelegate.setMetosSensorSelected (null);
                    }
                }
            }else {
                appDelegate.getTempField ().setMetosSensor (null);
            }
        }
        adapter.notifyDataSetChanged ();
    }

    /**
     * Follows the same rules as trellisLogout, for Davis sensors.
     */
    public void davisLogout(){
        appDelegate.setDavisSensors (new ArrayList<> ());
        if (appDelegate.getTempField ().getDavisSensor () != null){
            if (appDelegate.getDavisSensorSelected () != null){
                if (appDelegate.getTempField ().getDavisSensor ().getDavisId ().equals (appDelegate.getDavisSensorSelected ().getDavisId ())){
                    if (appDelegate.getTempField ().getDavisSensor ().getName ().equals (appDelegate.getDavisSensorSelected ().getName ())){
                        appDelegate.getTempField ().setDavisSensor (null);
                        appDelegate.setDavisSensorSelected (null);
                    }
                }
            }else {
                appDelegate.getTempField ().setDavisSensor (null);
            }
        }
        adapter.notifyDataSetChanged ();
    }

    /**
     * super.onBackPressed already finishes the activity; the flags and static handle are then
     * cleared the same way as for the up button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        appDelegate.setAddingNewField (false);
        appDelegate.setGridDataInitializedManually (false);
        this.finish();
        setActivityInstance (null);
    }

    /**
     * Each of these methods only redraws the current rows and rebuilds nothing from the temp
     * field; each needs the adapter made by a first setupList.
     */
    public void setNewTime(){
        adapter.notifyDataSetChanged();
    }

    public void irrEfValueChanged(){
        adapter.notifyDataSetChanged();
    }

    public void swhcValueChanged(){
        adapter.notifyDataSetChanged();
    }

    public void areaValueChanged(){
        adapter.notifyDataSetChanged();
    }

    public void thresholdValueChanged(){
        adapter.notifyDataSetChanged();
    }

    public void timezoneSelected(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one usage log with the event type, content id, device, user language, OS version, user
     * id and platform 2; it needs a current user.
     */
    public void prepareLog(String type, Integer contentId){
        LogData logData = new LogData ();
        logData.setContentId (contentId);
        logData.setDevice (appDelegate.getDevice ());
        logData.setLanguageUser (appDelegate.getLanguageUser ());
        logData.setOs (appDelegate.getOsVersion ().toString ());
        logData.setType (type);
        logData.setPlatform (2);
        logData.setUser (appDelegate.getCurrentUser ().getUserId ());
        new SetLog ().set (logData);
    }

    /**
     * Null whenever the screen is closed or has not yet been created.
     */
    public static AddFieldViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(AddFieldViewController activityInstance) {
        AddFieldViewController.activityInstance = activityInstance;
    }
}
