/*
 * Edits a saved field by working on appDelegate's temporary copy of it, showing its settings as
 * one list of typed rows and sending that copy when the user saves. onCreate fetches any station,
 * soil-type or irrigation-type list that is still empty. getNearestStations then picks the weather
 * source and setupList builds the rows, and the stationsLoaded, soilTypesLoaded and
 * irrigationTypesLoaded methods rebuild them once their data is present. Row taps, steppers and
 * switches write straight into the temporary field: a change to which rows exist calls setupList,
 * while other changes only redraw the adapter. Public result methods such as fieldEdited,
 * fieldDeleted, inputDataValueSet and the sensor selection methods are reached through the static
 * getActivityInstance, which onCreate sets before starting any request.
 */
package co.alrilix.si.corn.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.delete.DeleteField;
import co.alrilix.si.corn.edit.EditField;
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
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.list_setup.ListItemStepper;
import co.alrilix.si.corn.list_setup.ListItemSwitch;
import co.alrilix.si.corn.list_setup.ListItemTextOption;
import co.alrilix.si.corn.list_setup.ListItemTextOptionIrrigationType;
import co.alrilix.si.corn.list_setup.ListItemTextOptionNoData;
import co.alrilix.si.corn.list_setup.ListItemTextOptionSoilType;
import co.alrilix.si.corn.model.AdditionalRainDataSource;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.model.StationList;
import co.alrilix.si.corn.model.ValidationReturn;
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
import java.util.List;

/**
 * Reads and writes appDelegate.getTempField() throughout, while appDelegate.getFieldSelected()
 * stays the saved version, used for comparisons, logging and deletion. Most methods assume the
 * temporary field is non-null and that its additional rain data source object exists, because
 * setupList and the switch rows read its flags without a check.
 */
public class EditFieldViewController extends AppCompatActivity {

   //Class
   private final static String TAG = "EditFieldViewController";

   //Instance
   private static EditFieldViewController activityInstance = null;

   //Variables
   AppDelegate appDelegate = AppDelegate.getInstance();
   /**
    * Created by the first setupList call and reused after that. The redraw methods call
    * notifyDataSetChanged on it, so none of them may run before the list has been built once.
    */
   ArrayAdapter adapter;
   Context mContext;
   LocationAndDistanceMethods locationAndDistanceMethods;
   /**
    * The selected station's distance, which save() looks up among the listed stations. It is null
    * when none of them is selected.
    */
   Double distanceFromStation;
   SharedPreferences sharedPreferences;
   ProgressBar progress;
   PickerMethods pickerMethods;
   DescriptionMethods descriptionMethods;
   ValidationMethods validationMethods;
   DateMethods dateMethods;
   ListView listView;
   //Menu
   Menu mainMenu;
   /**
    * One progress dialog shared by save, editField, deleteField and the Metos token refresh. Each
    * success or failure method dismisses whichever dialog is current, after a null check for the
    * case where none was created.
    */
   ProgressDialog pg;

   //Lists
   ArrayList<Item> items = new ArrayList<Item>();
   /**
    * Stations nearest the field's coordinate, refilled by getNearestStations. setupList lists at
    * most the first four, while save searches all of them for the selected station's distance.
    */
   ArrayList<StationList> nearestStations = new ArrayList<StationList>();

   //MessageMethods
   MessageMethods messageMethods;

   //Repeat
   Handler repeatUpdateHandler = new Handler();
   /**
    * Set by a long press on a stepper's add or subtract button and cleared on that button's
    * ACTION_UP. While a flag is set, plain clicks on the same button do nothing, and
    * RepetitiveUpdater may open the input dialog instead.
    */
   boolean mAutoIncrement = false;
   boolean mAutoDecrement = false;

   /**
    * Written by handleTouch on each touch it receives and read by every stepper click path. When
    * true, it blocks the input dialog for that touch.
    */
   Boolean shouldCancelClick = false;

   /**
    * The order matters. The static instance is registered before any request starts. getData then
    * starts fetches only for reference lists that are still empty, and initializeData builds the
    * list at once from whatever is already cached. Finally the open-edit event is logged with the
    * saved field's id.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.view_edit_field);

      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

      appDelegate = AppDelegate.getInstance();

      setActivityInstance(this);

      //Context
      mContext = this;

      //Toolbar
      ActionBar actionBar = getSupportActionBar();
      // The light status bar flag needs API 23, so the white status bar is applied only from that
      // level. On older versions only the action bar turns white.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
      }
      actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayUseLogoEnabled(false);

      //Methods
      pickerMethods = new PickerMethods(mContext);
      descriptionMethods = new DescriptionMethods(mContext);
      dateMethods = new DateMethods(mContext);
      locationAndDistanceMethods = new LocationAndDistanceMethods(mContext);
      messageMethods = new MessageMethods(mContext);
      validationMethods = new ValidationMethods(mContext);

      //Shared Preferences
      sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

      //ProgressBar
      progress = (ProgressBar) findViewById(R.id.progressBar);

      //Title
      //Change text of Title on action bar
      setTitle(mContext.getString(R.string.action_edit_field));

      //Listview
      listView = (ListView) findViewById(R.id.listview);

      //Load Data
      getData();

      initializeData();

      // prepareLog reads the current user and OS version from appDelegate, so both must be set
      // before this screen opens.
      prepareLog("E_fi", appDelegate.getFieldSelected().getFieldId());
   }

   //Toolbar
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.menu_edit_field, menu);
      return true;
   }

   /**
    * Save and delete each start their own checks and dialogs. Home finishes the screen and clears
    * the static instance at once instead of waiting for onDestroy, so getActivityInstance returns
    * null from this point.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Handle action bar item clicks here.
      int id = item.getItemId();

      switch (id) {
         case R.id.action_save:
            save();
            return true;
         case R.id.action_delete:
            deleteField();
            return true;
         case android.R.id.home:
            finish();
            setActivityInstance(null);
            return true;
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Rebuilds every row from the temporary field and the cached lists, and is the one place where
    * rows appear or disappear. Row tags tell the click handlers what a row is for. Steppers use 1
    * for rate, 2 for threshold V, 3 for SWHC, 4 for efficiency and 5 for threshold R. Text options
    * use 2 for a station and 4 for grid data, and sensor selectors use 1. It also gives a field
    * lacking a soil or irrigation type the first entry of that list.
    */
   public void setupList() {
      progress.setVisibility(View.GONE);

      // A new list object on every call. The click listener reads this field when a click happens,
      // so positions always index the rows just built.
      items = new ArrayList<>();

      ListItemSection section;
      ListItemInputCentered name;
      ListItemStepper stepper;

      ListItemTextOption textOption;
      ListItemTextOptionNoData textOptionNoData;

      ListItemOptionSelectTrellisSensor trellisOptionList;
      ListItemOptionSelectMetosSensor metosOptionList;
      ListItemOptionSelectDavisSensor davisOptionList;
      ListItemOptionSelectOnSetSensor onSetOptionList;

      //Item - Name
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.name).toUpperCase());
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      name = new ListItemInputCentered();
      if (appDelegate.getTempField().getName() != null) {
         name.setSecondText(appDelegate.getTempField().getName());
      }
      name.setTag(0);
      items.add(new Item(name, name.getType()));

      //Item - Planting Date
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.planting_date).toUpperCase());
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      ListItemOptionActionPlantingDate plantingDate;

      plantingDate = new ListItemOptionActionPlantingDate();
      plantingDate.setFirstText(dateMethods.dateToString(appDelegate.getTempField().getPlantingDate(), appDelegate.getDateFormatMonthDayYear()));
      plantingDate.setTag(1);
      items.add(new Item(plantingDate, plantingDate.getType()));

      //Data Source
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.select_weather_data_source));
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      // With no stations, neither station rows nor the grid row are offered, only a single no-data
      // row.
      if (nearestStations.size() > 0) {
         // At most four stations are listed, followed by the grid row.
         for (int i = 0; i < 4 && i < nearestStations.size(); i++) {
            StationList stationList = nearestStations.get(i);
            // One decimal place at most, followed by the distance unit. For example, a distance of
            // 12.34 shows as 12.3 and 8.0 shows as 8.
            DecimalFormat dfDistance = new DecimalFormat("#.#");

            textOption = new ListItemTextOption();
            textOption.setFirstText(stationList.getDescription());
            textOption.setSecondText(dfDistance.format(stationList.getDistance()) + " " + appDelegate.getDistanceUnit());
            textOption.setStation(stationList.getStation());
            // The row click uses this index as a position in appDelegate.getStations(), not in
            // nearestStations, so the two must agree.
            textOption.setIndex(stationList.getIndex());
            textOption.setTag(2);
            items.add(new Item(textOption, textOption.getType()));

            // This is overwritten on every pass, so after the loop it holds the distance of the
            // last station listed, the fourth at most. save() replaces it with the selected
            // station's distance before comparing against 250.
            distanceFromStation = stationList.getDistance();
         }
         //Item - Grid data
         textOption = new ListItemTextOption();
         textOption.setFirstText(mContext.getString(R.string.national_weather_data_grid));
         // The grid row carries no station and no distance, and is told apart from station rows by
         // tag 4 alone.
         textOption.setSecondText(null);
         textOption.setTag(4);
         items.add(new Item(textOption, textOption.getType()));
      } else {
         textOptionNoData = new ListItemTextOptionNoData();
         textOptionNoData.setFirstText(mContext.getString(R.string.no_weather_stations_available));
         items.add(new Item(textOptionNoData, textOptionNoData.getType()));
      }

      //Items - Additional Data Source Networks
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.additional_rain_data_source).toUpperCase());
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      //Items - Additional Data Source Networks - Trellis
      ListItemSwitch trellisSwitch;

      trellisSwitch = new ListItemSwitch();
      trellisSwitch.setFirstText(mContext.getString(R.string.trellis_rain_gauge));
      items.add(new Item(trellisSwitch, trellisSwitch.getType()));

      // Each rain network always has a switch row. Its sensor selector row is added only while
      // that network's flag is on, and shows either the chosen sensor or a prompt to select one.
      if (appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()) {
         trellisOptionList = new ListItemOptionSelectTrellisSensor();
         if (appDelegate.getTempField().getTrellisSensor() != null && appDelegate.getTempField().getTrellisSensor().getName() != null) {
            trellisOptionList.setFirstText(appDelegate.getTempField().getTrellisSensor().getName());
         } else {
            trellisOptionList.setFirstText(mContext.getResources().getString(R.string.select_trellis_rain_gauge));
         }
         trellisOptionList.setTag(1);
         items.add(new Item(trellisOptionList, trellisOptionList.getType()));
      }

      //Items - Additional Data Source Networks - Metos

      ListItemMetosSwitch metosSwitch;

      metosSwitch = new ListItemMetosSwitch();
      metosSwitch.setFirstText(mContext.getString(R.string.metos_rain_gauge));
      items.add(new Item(metosSwitch, metosSwitch.getType()));

      if (appDelegate.getTempField().getAdditionalRainDataSource().getMetos()) {
         metosOptionList = new ListItemOptionSelectMetosSensor();
         if (appDelegate.getTempField().getMetosSensor() != null && appDelegate.getTempField().getMetosSensor().getMetosId() != null) {
            metosOptionList.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getMetosSensor().getMetosId());
         } else {
            metosOptionList.setFirstText(mContext.getResources().getString(R.string.select_metos_rain_gauge));
         }
         metosOptionList.setTag(1);
         items.add(new Item(metosOptionList, metosOptionList.getType()));
      }

      //Items - Additional Data Source Networks - Davis

      ListItemDavisSwitch davisSwitch;

      davisSwitch = new ListItemDavisSwitch();
      davisSwitch.setFirstText(mContext.getString(R.string.davis_rain_gauge));
      items.add(new Item(davisSwitch, davisSwitch.getType()));

      if (appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
         davisOptionList = new ListItemOptionSelectDavisSensor();
         if (appDelegate.getTempField().getDavisSensor() != null && appDelegate.getTempField().getDavisSensor().getDavisId() != null) {
            davisOptionList.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getDavisSensor().getDavisId());
         } else {
            davisOptionList.setFirstText(mContext.getString(R.string.select_davis_rain_gauge));
         }
         davisOptionList.setTag(1);
         items.add(new Item(davisOptionList, davisOptionList.getType()));
      }

      //Items - Additional Data Source Networks - OnSet

      ListItemOnSetSwitch onSetSwitch;

      onSetSwitch = new ListItemOnSetSwitch();
      onSetSwitch.setFirstText(mContext.getString(R.string.onset_rain_gauge));
      items.add(new Item(onSetSwitch, onSetSwitch.getType()));

      if (appDelegate.getTempField().getAdditionalRainDataSource().getOnset()) {
         onSetOptionList = new ListItemOptionSelectOnSetSensor();
         if (appDelegate.getTempField().getOnSetSensor() != null && appDelegate.getTempField().getOnSetSensor().getLoggerId() != null) {
            onSetOptionList.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getOnSetSensor().getLoggerId());
         } else {
            onSetOptionList.setFirstText(mContext.getString(R.string.select_onset_rain_gauge));
         }
         onSetOptionList.setTag(1);
         items.add(new Item(onSetOptionList, onSetOptionList.getType()));
      }

      //Section - Soil Types
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.soil_type).toUpperCase());
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      if (appDelegate.getSoilTypes().size() > 0) {
         for (int i = 0; i < appDelegate.getSoilTypes().size(); i++) {
            SoilType soilType = appDelegate.getSoilTypes().get(i);

            // Only the first pass of the loop can assign here, because the type is non-null
            // afterwards. A field without a soil type therefore gets the first entry of the list
            // at this point.
            if (appDelegate.getTempField().getSoilType() == null) {
               appDelegate.getTempField().setSoilType(soilType);
            }

            ListItemTextOptionSoilType soilTypeOption;

            soilTypeOption = new ListItemTextOptionSoilType();
            soilTypeOption.setFirstText(soilType.getName());
            // The water holding capacity is formatted with appDelegate's three-decimal precision
            // and followed by the R.string.in_in label.
            soilTypeOption.setSecondText(mContext.getString(R.string.WHC) + ": " + descriptionMethods.setDescriptionDouble(soilType.getSwhc(), appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in_in));
            soilTypeOption.setSoilType(soilType);
            soilTypeOption.setIndex(soilType.getIndex());
            items.add(new Item(soilTypeOption, soilTypeOption.getType()));
         }
      } else {
         textOptionNoData = new ListItemTextOptionNoData();
         textOptionNoData.setFirstText(mContext.getString(R.string.no_soil_types_available));
         items.add(new Item(textOptionNoData, textOptionNoData.getType()));
      }

      //Items - SWHC
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.SWHC).toUpperCase());
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      // The stepper range is the soil type's SWHC plus or minus 0.05, rounded to two places, with
      // the minimum floored at 0.01. For a soil SWHC of 0.12 the range is 0.07 to 0.17. For 0.04,
      // the lower bound of 0.04 - 0.05 falls below 0.01, so the minimum becomes 0.01.
      // inputDataValueSet clamps typed values to the same bounds.
      if (appDelegate.getTempField().getSwhc() != null && appDelegate.getTempField().getSoilType() != null) {
         stepper = new ListItemStepper();
         stepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getSwhc(), appDelegate.getPrecisionFormatTwo()));
         // round trims binary error from the sum to two places, so for a soil SWHC of 0.12 the
         // bound is held as 0.17.
         stepper.setMaximumValue(round(appDelegate.getTempField().getSoilType().getSwhc() + .05, 2));
         if (appDelegate.getTempField().getSoilType().getSwhc() - .05 < 0.01) {
            stepper.setMinimumValue(0.01);
         } else {
            stepper.setMinimumValue(round(appDelegate.getTempField().getSoilType().getSwhc() - .05, 2));
         }
         stepper.setValue(appDelegate.getTempField().getSwhc());
         stepper.setStepValue(0.01);
         stepper.setDecimals("0.00");
         stepper.setTag(3);
         items.add(new Item(stepper, stepper.getType()));
      } else {
         textOptionNoData = new ListItemTextOptionNoData();
         textOptionNoData.setFirstText(mContext.getString(R.string.no_soil_water_holding_capacity_available));
         items.add(new Item(textOptionNoData, textOptionNoData.getType()));
      }

      //Items - Irrigation Type
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.irrigation_type));
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      if (appDelegate.getIrrigationTypes().size() > 0) {
         for (int i = 0; i < appDelegate.getIrrigationTypes().size(); i++) {
            IrrigationType irrigationType = appDelegate.getIrrigationTypes().get(i);

            if (appDelegate.getTempField().getIrrigationType() == null) {
               appDelegate.getTempField().setIrrigationType(irrigationType);
            }

            ListItemTextOptionIrrigationType irrigationTypeOption;

            irrigationTypeOption = new ListItemTextOptionIrrigationType();
            irrigationTypeOption.setFirstText(irrigationType.getName());
            irrigationTypeOption.setIrrigationType(irrigationType);
            irrigationTypeOption.setIndex(irrigationType.getIndex());
            items.add(new Item(irrigationTypeOption, irrigationTypeOption.getType()));
         }
      } else {
         textOptionNoData = new ListItemTextOptionNoData();
         textOptionNoData.setFirstText(mContext.getString(R.string.no_irrigation_types_available));
         items.add(new Item(textOptionNoData, textOptionNoData.getType()));
      }

      //Items - Irrigation Efficiency
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.irrigation_efficiency).toUpperCase());
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      // Efficiency steps by 5 between the irrigation type's minimum and maximum, shown without
      // decimals and with the R.string.per suffix. The type must be set whenever an efficiency is.
      if (appDelegate.getTempField().getIrrEf() != null) {
         stepper = new ListItemStepper();
         stepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getIrrEf(), appDelegate.getPrecisionFormatZero()) + mContext.getString(R.string.per));
         stepper.setMaximumValue(appDelegate.getTempField().getIrrigationType().getMaxEf());
         stepper.setMinimumValue(appDelegate.getTempField().getIrrigationType().getMinEf());
         stepper.setValue(appDelegate.getTempField().getIrrEf());
         stepper.setStepValue(5.0);
         stepper.setDecimals("0");
         stepper.setTag(4);
         items.add(new Item(stepper, stepper.getType()));
      } else {
         textOptionNoData = new ListItemTextOptionNoData();
         textOptionNoData.setFirstText(mContext.getString(R.string.no_irrigation_efficiency_available));
         items.add(new Item(textOptionNoData, textOptionNoData.getType()));
      }

      //Items - Irrigation Rate
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.default_rate));
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      // The rate steps by 0.05 within the irrigation type's minimum and maximum rate and is shown
      // with two decimals. As with efficiency, the type must be set whenever a rate is.
      if (appDelegate.getTempField().getIrrRate() != null) {
         stepper = new ListItemStepper();
         stepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getIrrRate(), appDelegate.getPrecisionFormatTwo()));
         stepper.setMaximumValue(appDelegate.getTempField().getIrrigationType().getMaxRate());
         stepper.setMinimumValue(appDelegate.getTempField().getIrrigationType().getMinRate());
         stepper.setValue(appDelegate.getTempField().getIrrRate());
         stepper.setStepValue(.05);
         stepper.setDecimals("0.00");
         stepper.setTag(1);
         items.add(new Item(stepper, stepper.getType()));
      } else {
         textOptionNoData = new ListItemTextOptionNoData();
         textOptionNoData.setFirstText(mContext.getString(R.string.no_default_rate_available));
         items.add(new Item(textOptionNoData, textOptionNoData.getType()));
      }

      //Items - Threshold V
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.notification_threshold_v).toUpperCase());
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      // Both notification thresholds are always shown, with bounds and step taken from appDelegate
      // rather than from the field. The field's threshold values must be non-null here.
      stepper = new ListItemStepper();
      stepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getDeficitThresholdV(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per) + " " + mContext.getString(R.string.water_deficit));
      stepper.setMaximumValue(appDelegate.getvMaxThresholdValue());
      stepper.setMinimumValue(appDelegate.getvMinThresholdValue());
      stepper.setValue(appDelegate.getTempField().getDeficitThresholdV());
      stepper.setStepValue(appDelegate.getvThresholdStepValue());
      stepper.setDecimals("0");
      stepper.setTag(2);
      items.add(new Item(stepper, stepper.getType()));

      //Items - Threshold R
      section = new ListItemSection();
      section.setFirstText(mContext.getString(R.string.notification_threshold_r).toUpperCase());
      section.setHideTapEffect(true);
      items.add(new Item(section, section.getType()));

      stepper = new ListItemStepper();
      stepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getDeficitThresholdR(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per) + " " + mContext.getString(R.string.water_deficit));
      stepper.setMaximumValue(appDelegate.getrMaxThresholdValue());
      stepper.setMinimumValue(appDelegate.getrMinThresholdValue());
      stepper.setValue(appDelegate.getTempField().getDeficitThresholdR());
      stepper.setStepValue(appDelegate.getrThresholdStepValue());
      stepper.setDecimals("0");
      stepper.setTag(5);
      items.add(new Item(stepper, stepper.getType()));

      //Don't reload the adapter if is not empty
      //Set the items to the list adapter
      if (listView.getAdapter() == null) {
         adapter = new EditFieldItemAdapter(this, mContext, R.layout.list_item_section, R.id.text1, items, name);
         listView.setAdapter(adapter);
      } else {
         adapter.clear();
         adapter.addAll(items);
         adapter.notifyDataSetChanged();
      }

      //Click on Items
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            Item item = items.get(position);

            ListItemOptionSelectTrellisSensor trellisOptionList;
            ListItemOptionSelectMetosSensor metosOptionList;
            ListItemOptionSelectDavisSensor davisOptionList;
            ListItemOptionSelectOnSetSensor onSetOptionList;

            switch (item.getType()) {
               case R.integer.list_item_text_option_soil_type:
                  ListItemTextOptionSoilType soilTypeOption = (ListItemTextOptionSoilType) item.getItem();
                  // The row's index is used as a position in appDelegate.getSoilTypes(), so it
                  // must match that list's order.
                  appDelegate.getTempField().setSoilType(appDelegate.getSoilTypes().get(soilTypeOption.getIndex()));

                  // Going back to the saved soil type brings back the saved SWHC, while any other
                  // type starts at its own SWHC. For example, with saved type A at SWHC 0.15,
                  // tapping B sets B's value and tapping A again restores 0.15. The saved field
                  // must have a soil type for this comparison.
                  if (appDelegate.getTempField().getSoilType().getSoilId().equals(appDelegate.getFieldSelected().getSoilType().getSoilId()) && appDelegate.getFieldSelected().getSwhc() != null) {
                     appDelegate.getTempField().setSwhc(appDelegate.getFieldSelected().getSwhc());
                  } else {
                     appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc());
                  }
                  // A full rebuild is needed because the SWHC stepper's bounds come from the soil
                  // type.
                  setupList();
                  break;
               case R.integer.list_item_text_option_irrigation_type:
                  ListItemTextOptionIrrigationType irrigationTypeOption = (ListItemTextOptionIrrigationType) item.getItem();
                  // Changing the irrigation type resets the rate and efficiency to that type's
                  // defaults, and unlike soil type no saved value is brought back. setupList then
                  // rebuilds both steppers with the new type's bounds.
                  appDelegate.getTempField().setIrrigationType(appDelegate.getIrrigationTypes().get(irrigationTypeOption.getIndex()));
                  appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getDefRate());
                  appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getDefEf());
                  setupList();
                  break;
               case R.integer.list_item_text_option:
                  ListItemTextOption option = (ListItemTextOption) item.getItem();
                  // Tapping the grid row toggles grid data and marks it as chosen by hand, which
                  // getNearestStations honours when it next runs. Tapping a station row turns grid
                  // data off, clears that mark and makes the row's station the field's station.
                  // Only a redraw follows, since no rows are added or removed.
                  if (option.getTag().equals(4)) {
                     appDelegate.setGridDataInitializedManually(true);
                     if (appDelegate.getTempField().getGridData()) {
                        appDelegate.getTempField().setGridData(false);
                     } else {
                        appDelegate.getTempField().setGridData(true);
                     }

                  } else {
                     appDelegate.setGridDataInitializedManually(false);
                     appDelegate.getTempField().setGridData(false);
                     appDelegate.getTempField().setStation(appDelegate.getStations().get(option.getIndex()));
                  }
                  adapter.notifyDataSetChanged();
                  break;
               case R.integer.list_item_stepper:
                  ListItemStepper stepper = (ListItemStepper) item.getItem();

                  int tagStepper = stepper.getTag();

                  // Each stepper tag maps to the code that inputDataValueSet handles: 1 to DR, 2
                  // to NTV, 3 to SWHC, 4 to IE and 5 to NTR. Every case needs the window to be
                  // showing and shouldCancelClick to be false. Rate, SWHC and efficiency also need
                  // an existing value to edit.
                  switch (tagStepper) {
                     //IR
                     case 1:
                        if (appDelegate.getTempField().getIrrRate() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                           messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField().getIrrigationType(), stepper);
                        }
                        break;
                     //DT
                     case 2:
                        if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                           messageMethods.inputDataMessage(mContext, "NTV", null, stepper);
                        }
                        break;
                     //SWHC
                     case 3:
                        if (appDelegate.getTempField().getSwhc() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                           messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField().getSoilType(), stepper);
                        }
                        break;
                     //IE
                     case 4:
                        if (appDelegate.getTempField().getIrrEf() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                           messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField().getIrrigationType(), stepper);
                        }
                        break;
                     //NTR
                     case 5:
                        if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                           messageMethods.inputDataMessage(mContext, "NTR", null, stepper);
                        }
                        break;
                  }
                  break;
               case R.integer.list_item_select_trellis_sensor:
                  trellisOptionList = (ListItemOptionSelectTrellisSensor) item.getItem();
                  int tag = trellisOptionList.getTag();
                  if (tag != 0) {
                     switch (tag) {
                        case 1:
                           Intent intent = new Intent(mContext, TrellisLoginViewController.class);
                           startActivity(intent);
                           break;
                     }
                  }
                  break;
               case R.integer.list_item_select_metos_sensor:
                  metosOptionList = (ListItemOptionSelectMetosSensor) item.getItem();
                  Intent intent;
                  int tagMetos = metosOptionList.getTag();
                  if (tagMetos != 0) {
                     switch (tagMetos) {
                        case 1:
                           // The stored flag defaults to true when it is absent. So only an
                           // explicit false, or a missing or blank refresh token, sends the user
                           // to log in. Otherwise a token refresh starts under a progress dialog,
                           // which refreshMetosAccessTokenLoaded or
                           // refreshMetosAccessTokenLoadFailed dismisses.
                           Boolean isLoggedMetos = sharedPreferences.getBoolean("metosLogged", true);
                           if (appDelegate.getCurrentUser().getMetosRefreshToken() == null || appDelegate.getCurrentUser().getMetosRefreshToken().trim().isEmpty() || !isLoggedMetos) {
                              intent = new Intent(mContext, MetosLoginViewController.class);
                              startActivity(intent);
                           } else {
                              pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.connecting));
                              pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                              pg.show();
                              new RefreshMetosToken().get(mContext, appDelegate.getCurrentUser().getMetosRefreshToken());
                           }
                           break;
                     }
                  }
                  break;
               case R.integer.list_item_select_davis_sensor:
                  davisOptionList = (ListItemOptionSelectDavisSensor) item.getItem();
                  int tagDavis = davisOptionList.getTag();
                  if (tagDavis != 0) {
                     switch (tagDavis) {
                        case 1:
                           intent = new Intent(mContext, DavisLoginViewController.class);
                           startActivity(intent);
                           break;
                     }
                  }
                  break;
               case R.integer.list_item_select_onset_sensor:
                  onSetOptionList = (ListItemOptionSelectOnSetSensor) item.getItem();
                  int tagOnSet = onSetOptionList.getTag();
                  if (tagOnSet != 0) {
                     switch (tagOnSet) {
                        case 1:
                           intent = new Intent(mContext, OnSetSensorViewController.class);
                           startActivity(intent);
                           break;
                     }
                  }
                  break;
               case R.integer.list_item_option_action_planting_date:
                  PickerMethods.DatePickerEditPlantingDateFragment datePicker = new PickerMethods.DatePickerEditPlantingDateFragment();
                  datePicker.show(getFragmentManager(), "datePickerPlantingDate");
                  break;
            }
         }
      });
   }

   //Field deleted
   public void fieldDeleted() {

      // Clears every sensor selection and the deleted field's cached weather, resets the temporary
      // field and closes the location editor and detail screens if they are open. It then reloads
      // the fields list and logs the deletion before finishing. The log reads getFieldSelected(),
      // which is not cleared here, so the deleted field's id is recorded. FieldsViewController
      // must have a live instance when this runs.
      appDelegate.setTrellisSensorSelected(null);
      appDelegate.setMetosSensorSelected(null);
      appDelegate.setDavisSensorSelected(null);
      appDelegate.setOnSetSensorSelected(null);

      appDelegate.setTempField(new Field());

      if (pg != null) {
         pg.dismiss();
         pg.cancel();
      }

      appDelegate.setFieldSelectedForecast(null);
      appDelegate.setCurrentWeather(null);
      appDelegate.setForecasts(new ArrayList<>());
      appDelegate.setHourlyForecast(new ArrayList<>());

      if (EditFieldLocationViewController.getActivityInstance() != null) {
         EditFieldLocationViewController.getActivityInstance().finish();
         EditFieldLocationViewController.setActivityInstance(null);
      }

      if (DetailViewController.getActivityInstance() != null) {
         DetailViewController.getActivityInstance().finish();
         DetailViewController.setActivityInstance(null);
      }

      FieldsViewController.getActivityInstance().getData();

      prepareLog("Fi_del", appDelegate.getFieldSelected().getFieldId());

      finish();
      setActivityInstance(null);
   }

   /**
    * Closes the progress dialog and shows the connection error. The screen and the temporary field
    * stay as they were, so the user can try deleting again.
    */
   public void fieldDeleteFailed() {
      if (pg != null) {
         pg.dismiss();
         pg.cancel();
      }

      MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
   }

   /**
    * Runs after a save succeeds. It refreshes the fields list and closes the location editor. It
    * then drops the sensor selections and the user's OnSet logger id and timezone, and requests
    * the user's access again. Finally it resets the temporary field, refreshes the detail screen,
    * logs the edit and finishes. Unlike fieldDeleted, it needs live FieldsViewController and
    * DetailViewController instances.
    */
   public void fieldEdited() {
      if (pg != null) {
         pg.dismiss();
         pg.cancel();
      }

      FieldsViewController.getActivityInstance().refreshData();

      if (EditFieldLocationViewController.getActivityInstance() != null) {
         EditFieldLocationViewController.getActivityInstance().finish();
         EditFieldLocationViewController.setActivityInstance(null);
      }

      appDelegate.setTrellisSensorSelected(null);
      appDelegate.setMetosSensorSelected(null);
      appDelegate.setDavisSensorSelected(null);
      appDelegate.setOnSetSensorSelected(null);
      appDelegate.getCurrentUser().setOnSetLoggerId(null);
      appDelegate.getCurrentUser().setOnSetTimezone(null);

      // GetUserAccess is started with the current user after its OnSet values have been cleared
      // above.
      GetUserAccess getUserAccess = new GetUserAccess();
      getUserAccess.get(mContext, appDelegate.getCurrentUser());

      // The temporary field is replaced before the detail screen refreshes, so that refresh no
      // longer sees the edited copy here.
      appDelegate.setTempField(new Field());

      DetailViewController.getActivityInstance().refreshData();

      prepareLog("Fi_e", appDelegate.getFieldSelected().getFieldId());

      finish();
      setActivityInstance(null);
   }

   /**
    * The same recovery as fieldDeleteFailed: the edits remain in the temporary field, so save can
    * be tried again.
    */
   public void fieldEditedFailed() {
      if (pg != null) {
         pg.dismiss();
         pg.cancel();
      }

      MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
   }

   /**
    * Does nothing until at least one station exists and a temporary field is present.
    * getNearestStations then recomputes the station and grid choice and rebuilds the rows.
    */
   public void stationsLoaded() {
      if (appDelegate.getStations().size() > 0) {
         if (appDelegate.getTempField() != null) {
            getNearestStations();
         }
      }
   }

   public void soilTypesLoaded() {
      if (appDelegate.getSoilTypes().size() > 0) {
         if (appDelegate.getTempField() != null) {
            // The soil type the field was saved with, and its SWHC, stay. A field without one
            // takes the third entry, or the last of a shorter list, and SWHC follows it.
            if (appDelegate.getTempField().getSoilType() == null) {
               appDelegate.getTempField().setSoilType(appDelegate.getSoilTypes().get(Math.min(2, appDelegate.getSoilTypes().size() - 1)));
               appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc());
            }
            // The rows are rebuilt even when the field kept its saved soil type, so the newly
            // loaded list appears.
            setupList();
         }
      }
   }

   public void irrigationTypesLoaded() {
      if (appDelegate.getIrrigationTypes().size() > 0) {
         if (appDelegate.getTempField() != null) {
            // The irrigation type, efficiency and rate the field was saved with stay. A field
            // without a type takes the first one, with its default efficiency and rate.
            if (appDelegate.getTempField().getIrrigationType() == null) {
               appDelegate.getTempField().setIrrigationType(appDelegate.getIrrigationTypes().get(0));
               appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getDefEf());
               appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getDefRate());
            }
            // The rows are rebuilt in both cases, so the loaded irrigation types and the
            // efficiency and rate steppers appear.
            setupList();
         }
      }
   }

   /**
    * Sends EditUserAccess with code 5 for the current user, then makes any sensor already on the
    * field the preselected one. It opens sensor selection for the Metos network and closes the
    * progress dialog started by the selector row tap.
    */
   public void refreshMetosAccessTokenLoaded() {
      Intent intent;
      EditUserAccess editUserAccess = new EditUserAccess();
      editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 5, true);
      if (appDelegate.getTempField().getMetosSensor() != null) {
         appDelegate.setMetosSensorSelected(appDelegate.getTempField().getMetosSensor());
      }
      intent = new Intent(mContext, SelectSensorViewController.class);
      intent.putExtra("sensorNetwork", "Metos");
      startActivity(intent);
      if (pg != null) {
         pg.dismiss();
         pg.cancel();
      }
   }

   /**
    * The login screen is started first and its instance is looked up one second later, because
    * startActivity returns before the new screen exists. If that screen has not registered by
    * then, nothing is sent to it.
    */
   public void refreshMetosAccessTokenLoadFailed() {
      Intent intent = new Intent(mContext, MetosLoginViewController.class);
      startActivity(intent);
      if (pg != null) {
         pg.dismiss();
         pg.cancel();
      }
      new Handler().postDelayed(new Runnable() {
         public void run() {
            if (MetosLoginViewController.getActivityInstance() != null) {
               MetosLoginViewController.getActivityInstance().metosLoginIsRequired();
            }
         }
      }, 1000);
   }

   /**
    * Opens Metos sensor selection without the editField and sensorSelected extras that the switch
    * path adds.
    */
   public void metosAccessTokenLoaded() {
      Intent intent = new Intent(mContext, SelectSensorViewController.class);
      intent.putExtra("sensorNetwork", "Metos");
      startActivity(intent);
   }

   /**
    * Copies appDelegate's selected Trellis sensor into the field, exactly as sensorSelected does,
    * and rebuilds so the selector row shows the sensor's name.
    */
   public void probeSelected() {
      appDelegate.getTempField().setTrellisSensor(appDelegate.getTrellisSensorSelected());
      setupList();
   }

   /**
    * Stores a value entered for the stepper named by the field code, clamps it to the bounds the
    * stepper uses and writes the clamped value back to the stepper. The codes match those sent by
    * the stepper click paths. An unknown code changes nothing but still redraws.
    */
   public void inputDataValueSet(String field, Double value, ListItemStepper stepper) {

      switch (field) {
         case "DR":
            appDelegate.getTempField().setIrrRate(value);

            // An out-of-range rate snaps to the nearest bound. For example, with a type maximum of
            // 2.0, an entry of 2.3 is stored as 2.0.
            if (appDelegate.getTempField().getIrrRate() > appDelegate.getTempField().getIrrigationType().getMaxRate()) {
               appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMaxRate());
            } else if (appDelegate.getTempField().getIrrRate() < appDelegate.getTempField().getIrrigationType().getMinRate()) {
               appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMinRate());
            }
            stepper.setValue(appDelegate.getTempField().getIrrRate());
            break;
         case "SWHC":
            appDelegate.getTempField().setSwhc(value);

            // SWHC is first clamped to the soil type's value plus or minus 0.05, without rounding,
            // and then raised to at least 0.01. For a soil SWHC of 0.04, an entry of 0 is above
            // the lower bound of -0.01 and passes the first step, then the floor raises it to
            // 0.01.
            if (appDelegate.getTempField().getSwhc() > appDelegate.getTempField().getSoilType().getSwhc() + .05) {
               appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() + .05);
            } else if (appDelegate.getTempField().getSwhc() < appDelegate.getTempField().getSoilType().getSwhc() - .05) {
               appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() - .05);
            }

            if (appDelegate.getTempField().getSwhc() < 0.01) {
               appDelegate.getTempField().setSwhc(0.01);
            }
            stepper.setValue(appDelegate.getTempField().getSwhc());
            break;
         case "NTV":
            appDelegate.getTempField().setDeficitThresholdV(value);

            // Thresholds V and R clamp to appDelegate's limits rather than to anything on the
            // field, matching the bounds setupList gave their steppers.
            if (appDelegate.getTempField().getDeficitThresholdV() > appDelegate.getvMaxThresholdValue()) {
               appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMaxThresholdValue());
            } else if (appDelegate.getTempField().getDeficitThresholdV() < appDelegate.getvMinThresholdValue()) {
               appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMinThresholdValue());
            }
            stepper.setValue(appDelegate.getTempField().getDeficitThresholdV());
            break;
         case "IE":
            appDelegate.getTempField().setIrrEf(value);

            if (appDelegate.getTempField().getIrrEf() > appDelegate.getTempField().getIrrigationType().getMaxEf()) {
               appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMaxEf());
            } else if (appDelegate.getTempField().getIrrEf() < appDelegate.getTempField().getIrrigationType().getMinEf()) {
               appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMinEf());
            }
            stepper.setValue(appDelegate.getTempField().getIrrEf());
            break;
         case "NTR":
            appDelegate.getTempField().setDeficitThresholdR(value);

            if (appDelegate.getTempField().getDeficitThresholdR() > appDelegate.getrMaxThresholdValue()) {
               appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMaxThresholdValue());
            } else if (appDelegate.getTempField().getDeficitThresholdR() < appDelegate.getrMinThresholdValue()) {
               appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMinThresholdValue());
            }
            stepper.setValue(appDelegate.getTempField().getDeficitThresholdR());
            break;
      }
      // Only a redraw follows and setupList is not called, so the rows keep the bounds they were
      // built with.
      adapter.notifyDataSetChanged();
   }

   /**
    * Checks three things in order: field validation, the selected station's distance unless grid
    * data is on, and the planting date's distance from today. Any failure shows a message and
    * sends nothing. Passing all three shows a progress dialog that cannot be cancelled and sends
    * the temporary field. fieldEdited or fieldEditedFailed closes the dialog.
    */
   public void save() {
      ValidationReturn vr = validationMethods.validateField(appDelegate.getTempField());

      if (vr.getValid()) {

         // The station distance here is the selected station's, among those listed. It is null
         // when no listed station is selected. Either case blocks saving unless grid data is
         // chosen, for example a selected station at 250 or more in the distance unit.
         distanceFromStation = null;
         for (StationList stationList : nearestStations) {
            // Stations are compared by id, and the loop does not stop at the first match, so a
            // later entry with the same id would supply the distance.
            if (stationList.getStation().getStationId().equals(appDelegate.getTempField().getStation().getStationId())) {
               distanceFromStation = stationList.getDistance();
            }
         }
         if (distanceFromStation == null || distanceFromStation >= 250) {
            if (!appDelegate.getTempField().getGridData()) {
               MessageMethods.showMessage(mContext, messageMethods.getSystemIsTooFar());
               return;
            }
         }

         // A field whose latitude or longitude differs from the saved one is flagged for
         // redownload before sending.
         if (!appDelegate.getFieldSelected().getLatitude().equals(appDelegate.getTempField().getLatitude()) || !appDelegate.getFieldSelected().getLongitude().equals(appDelegate.getTempField().getLongitude())) {
            appDelegate.getTempField().setRedownload(true);
         }

         Date today = new Date();
         // The difference is counted in days between the planting date and now. A difference of 90
         // still passes, and 91 shows the 90-day message instead of saving.
         long difference = dateMethods.getDifferenceDays(appDelegate.getTempField().getPlantingDate(), today);

         if (difference <= 90) {
            pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.saving));
            pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pg.setCancelable(false);
            pg.show();
            new EditField().edit(mContext, appDelegate.getTempField(), false);
         } else {
            MessageMethods.showMessage90Days(mContext);
         }
      } else {
         MessageMethods.showMessage(mContext, vr.getMessage());
      }
   }

   /**
    * Sends the temporary field as it is, without the validation, station distance and planting
    * date checks that save applies.
    */
   public void editField() {
      pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.saving));
      pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      pg.setCancelable(false);
      pg.show();
      new EditField().edit(mContext, appDelegate.getTempField(), false);
   }

   /**
    * Starts a request only for a list that appDelegate holds empty, so lists cached by an earlier
    * visit are reused without a request.
    */
   public void getData() {
      if (appDelegate.getStations().size() == 0) {
         GetStations stations = new GetStations();
         stations.get(mContext);
      }

      if (appDelegate.getSoilTypes().size() == 0) {
         GetSoilTypes soilTypes = new GetSoilTypes();
         soilTypes.get(mContext);
      }

      if (appDelegate.getIrrigationTypes().size() == 0) {
         GetIrrigationTypes irrigationTypes = new GetIrrigationTypes();
         irrigationTypes.get(mContext);
      }
   }

   public void initializeData() {
      getNearestStations();
   }

   /**
    * Recomputes the nearby stations from the field's coordinate and sets grid data from them. Grid
    * data starts off, turns on when the first listed station is more than 100 away, and is forced
    * on if the user chose grid by hand. For example, a first station at 120 turns grid on, while
    * one at 80 leaves it off unless chosen by hand. The field's saved grid choice is overwritten
    * each time, and the method ends with setupList.
    */
   public void getNearestStations() {
      nearestStations = locationAndDistanceMethods.nearestStations(appDelegate.getTempField().getCoordinate().latitude, appDelegate.getTempField().getCoordinate().longitude);
      appDelegate.getTempField().setGridData(false);

      if (nearestStations.size() > 0) {
         // Only the first entry of nearestStations is checked, so the distance rule depends on
         // that entry alone.
         if (nearestStations.get(0).getDistance() > 100) {
            appDelegate.getTempField().setGridData(true);
         }
      }

      if (nearestStations != null) {
         if (nearestStations.size() > 0) {
            // Runs only when some station exists, so an empty result keeps the field's current
            // station.
            appDelegate.getTempField().setStation(locationAndDistanceMethods.setStationSelected(nearestStations, appDelegate.getTempField().getStation()));
         }
      }

      // A grid row tap wins over the distance rule and keeps grid data on even when a close
      // station exists.
      if (appDelegate.getGridDataInitializedManually()) {
         appDelegate.getTempField().setGridData(true);
      }

      setupList();
   }

   /**
    * Rounds half up to the given number of places through BigDecimal, and a negative count throws
    * IllegalArgumentException. The BigDecimal is built from the double's exact binary value, so a
    * value stored just below a half rounds down. For example, 1.005 gives 1.0 at two places.
    */
   public static double round(double value, int places) {
      if (places < 0) throw new IllegalArgumentException();

      BigDecimal bd = new BigDecimal(value);
      bd = bd.setScale(places, RoundingMode.HALF_UP);
      return bd.doubleValue();
   }

   //Sensor selected
   public void sensorSelected() {
      // The same as probeSelected: copies the selected Trellis sensor into the field and rebuilds
      // the rows.
      appDelegate.getTempField().setTrellisSensor(appDelegate.getTrellisSensorSelected());
      setupList();
   }

   /**
    * Copies appDelegate's selected Metos sensor into the field. setupList then shows its Metos id
    * in the selector row.
    */
   public void metosSensorSelected() {
      appDelegate.getTempField().setMetosSensor(appDelegate.getMetosSensorSelected());
      setupList();
   }

   /**
    * Copies the selected Davis sensor into the field and rebuilds, so the selector row shows its
    * Davis id.
    */
   public void davisSensorSelected() {
      appDelegate.getTempField().setDavisSensor(appDelegate.getDavisSensorSelected());
      setupList();
   }

   /**
    * Copies the selected OnSet sensor into the field and rebuilds, so the selector row shows its
    * logger id.
    */
   public void onSetSensorSelected() {
      appDelegate.getTempField().setOnSetSensor(appDelegate.getOnSetSensorSelected());
      setupList();
   }

   /**
    * Empties the cached Trellis sensor list and drops the field's Trellis sensor. When a selection
    * exists, the sensor is dropped only if it matches that selection by id and name, and the
    * selection is cleared too. When there is no selection, the sensor is always dropped. Only a
    * redraw follows, so row text set in setupList stays until the next rebuild.
    */
   public void trellisLogout() {
      appDelegate.setTrellisSensors(new ArrayList<>());
      if (appDelegate.getTempField().getTrellisSensor() != null) {
         if (appDelegate.getTrellisSensorSelected() != null) {
            if (appDelegate.getTempField().getTrellisSensor().getTrellisId().equals(appDelegate.getTrellisSensorSelected().getTrellisId()) && appDelegate.getTempField().getTrellisSensor().getName().equals(appDelegate.getTrellisSensorSelected().getName())) {
               appDelegate.getTempField().setTrellisSensor(null);
               appDelegate.setTrellisSensorSelected(null);
            }
         } else {
            appDelegate.getTempField().setTrellisSensor(null);
         }
      }
      adapter.notifyDataSetChanged();
   }

   /**
    * The same rules as trellisLogout, for Metos sensors matched by Metos id and name.
    */
   public void metosLogout() {
      appDelegate.setMetosSensors(new ArrayList<>());
      if (appDelegate.getTempField().getMetosSensor() != null) {
         if (appDelegate.getMetosSensorSelected() != null) {
            if (appDelegate.getTempField().getMetosSensor().getMetosId().equals(appDelegate.getMetosSensorSelected().getMetosId()) && appDelegate.getTempField().getMetosSensor().getName().equals(appDelegate.getMetosSensorSelected().getName())) {
               appDelegate.getTempField().setMetosSensor(null);
               appDelegate.setMetosSensorSelected(null);
            }
         } else {
            appDelegate.getTempField().setMetosSensor(null);
         }
      }
      adapter.notifyDataSetChanged();
   }

   /**
    * The same rules as trellisLogout, for Davis sensors matched by Davis id and name.
    */
   public void davisLogout() {
      appDelegate.setDavisSensors(new ArrayList<>());
      if (appDelegate.getTempField().getDavisSensor() != null) {
         if (appDelegate.getDavisSensorSelected() != null) {
            if (appDelegate.getTempField().getDavisSensor().getDavisId().equals(appDelegate.getDavisSensorSelected().getDavisId()) && appDelegate.getTempField().getDavisSensor().getName().equals(appDelegate.getDavisSensorSelected().getName())) {
               appDelegate.getTempField().setDavisSensor(null);
               appDelegate.setDavisSensorSelected(null);
            }
         } else {
            appDelegate.getTempField().setDavisSensor(null);
         }
      }
      adapter.notifyDataSetChanged();
   }

   /**
    * Asks for confirmation first. Only the delete button sends the request, under a progress
    * dialog that cannot be cancelled, and fieldDeleted or fieldDeleteFailed closes it.
    */
   public void deleteField() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Dialog message
      builder.setMessage(mContext.getResources().getString(R.string.are_you_sure_delete));
      // YES button
      builder.setPositiveButton(mContext.getResources().getString(R.string.delete_field),
            new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {

                  pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.deleting_field));
                  pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                  pg.setCancelable(false);
                  pg.show();

                  DeleteField deleteField = new DeleteField();
                  // The delete targets getFieldSelected(), the saved field, not the temporary copy
                  // being edited.
                  deleteField.delete(mContext, appDelegate.getFieldSelected());
               }
            });

      // Negative button
      builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
               // The empty handler still gives the dialog a cancel button, and the dialog closes
               // itself when either button is pressed.
               public void onClick(DialogInterface dialog, int which) {
               }
            });

      builder.setTitle(mContext.getResources().getString(R.string.warning));
      builder.setIcon(mContext.getResources().getDrawable(R.mipmap.ic_launcher_round));
      builder.show();
   }

   /**
    * Redraws the current rows without rebuilding them. Text that setupList stores in row objects,
    * such as the planting date, is not recomputed here.
    */
   public void setNewTime() {
      adapter.notifyDataSetChanged();
   }

   /**
    * The same redraw-only behaviour as setNewTime. Stepper bounds and row text stay as last built.
    */
   public void irrEfValueChanged() {
      adapter.notifyDataSetChanged();
   }

   public void swhcValueChanged() {
      adapter.notifyDataSetChanged();
   }

   public void areaValueChanged() {
      adapter.notifyDataSetChanged();
   }

   /**
    * Redraw only. Threshold values are already written and clamped by inputDataValueSet before
    * this point.
    */
   public void thresholdValueChanged() {
      adapter.notifyDataSetChanged();
   }

   public void timezoneSelected() {
      adapter.notifyDataSetChanged();
   }

   /**
    * Builds one usage record from the event code and field id, fills in the device, language, OS
    * version and current user from appDelegate, and hands it to SetLog. The platform is always
    * sent as 2.
    */
   public void prepareLog(String event, Integer fieldSelected) {
      LogData logData;

      logData = new LogData();
      logData.setContentId(fieldSelected);
      logData.setDevice(appDelegate.getDevice());
      logData.setLanguageUser(appDelegate.getLanguageUser());
      logData.setOs(appDelegate.getOsVersion().toString());
      logData.setType(event);
      logData.setPlatform(2);
      logData.setUser(appDelegate.getCurrentUser().getUserId());

      SetLog setLog = new SetLog();
      setLog.set(logData);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Clears the static reference only if it still points to this object, so a newer instance
      // that has registered itself is not wiped.
      if (activityInstance == this) {
         activityInstance = null;
      }
   }

   /**
    * Null while no instance is registered, which includes the time after this screen finishes
    * itself through home, save or delete.
    */
   public static EditFieldViewController getActivityInstance() {
      return activityInstance;
   }

   /**
    * Holds the running screen for callbacks from requests and other screens. It is set in onCreate
    * and cleared whenever this screen finishes itself or is destroyed.
    */
   public static void setActivityInstance(EditFieldViewController activityInstance) {
      EditFieldViewController.activityInstance = activityInstance;
   }

   //List adapter
   public class ListAdapterEditField extends ArrayAdapter<Item> {

      Context mContext;

      /**
       * getView reads rows from the outer items field by position rather than from the list given
       * here. Both must hold the same rows, or positions and counts will disagree.
       */
      public ListAdapterEditField(Context context, int viewID, int textViewID, List<Item> list, ListItemInputCentered sampleListItem) {
         super(context, viewID, textViewID, list);
         mContext = context;
      }

      /**
       * Inflates a new view on every call, using the row's type value as the layout resource. The
       * view from super.getView is discarded and convertView is not reused. Each case then fills
       * text and radio or switch state from the row object and the temporary field, and attaches
       * its listeners to the new view.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {

         Item item = items.get(position);
         View view = super.getView(position, convertView, parent);

         final LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View v = mInflater.inflate(item.getType(), null);

         final RadioButton radio = (RadioButton) v.findViewById(R.id.radio);
         final Switch switchView = (Switch) v.findViewById(R.id.switch_button);
         final TextView text = (TextView) v.findViewById(R.id.text);
         final TextView text1 = (TextView) v.findViewById(R.id.text1);
         final TextView text2 = (TextView) v.findViewById(R.id.text2);

         switch (item.getType()) {
            case R.integer.list_item_section:
               final ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressBar);

               progress.setVisibility(View.GONE);
               final ListItemSection section = (ListItemSection) item.getItem();

               if (section.getFirstText() != null) {
                  final String firstText = section.getFirstText();
                  text1.setText(firstText);
               }

               if (section.getSecondText() != null) {
                  final String secondText = section.getSecondText();
                  text2.setText(secondText);
               }

               // Section rows lose their background, so tapping them shows no highlight.
               if (section.getHideTapEffect()) {
                  v.setBackgroundResource(0);
               }
               break;
            case R.integer.list_item_text_option_soil_type:
               final ListItemTextOptionSoilType soilTypeOption = (ListItemTextOptionSoilType) item.getItem();

               if (soilTypeOption.getFirstText() != null) {
                  final String firstText = soilTypeOption.getFirstText();
                  text1.setText(firstText);
               }

               // Soil rows are compared with the field's soil type by soil id, so the field must
               // have a soil type whenever soil rows are drawn.
               if (appDelegate.getTempField().getSoilType().getSoilId().equals(soilTypeOption.getSoilType().getSoilId())) {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
                  radio.setChecked(true);
               } else {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
                  radio.setChecked(false);
               }

               if (soilTypeOption.getSecondText() != null) {
                  final String secondText = soilTypeOption.getSecondText();
                  text2.setText(secondText);
               }
               break;
            case R.integer.list_item_text_option_irrigation_type:
               final ListItemTextOptionIrrigationType irrigationTypeOption = (ListItemTextOptionIrrigationType) item.getItem();

               if (irrigationTypeOption.getFirstText() != null) {
                  final String firstText = irrigationTypeOption.getFirstText();
                  text1.setText(firstText);
               }

               // Irrigation rows are compared by type name, not by an id, so two types with the
               // same name would both show as checked.
               if (appDelegate.getTempField().getIrrigationType().getName().equals(irrigationTypeOption.getIrrigationType().getName())) {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
                  radio.setChecked(true);
               } else {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
                  radio.setChecked(false);
               }
               break;
            case R.integer.list_item_text_option:
               final ListItemTextOption optionFirst = (ListItemTextOption) item.getItem();
               if (optionFirst.getFirstText() != null) {
                  final String firstText = optionFirst.getFirstText();
                  text1.setText(firstText);
               }
               if (optionFirst.getSecondText() != null) {
                  final String secondText = optionFirst.getSecondText();
                  text2.setText(secondText);
               }

               // With grid data on, only the grid row shows checked and every station row is off.
               // With grid data off, a station row shows checked when its station's selected flag
               // is set. The first three branches cover grid on and the last two cover grid off.
               if (appDelegate.getTempField().getGridData() && optionFirst.getStation().getStationSelected()) {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
                  radio.setChecked(false);
               } else if (appDelegate.getTempField().getGridData() && optionFirst.getTag().equals(4)) {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
                  radio.setChecked(true);
               } else if (appDelegate.getTempField().getGridData() && !optionFirst.getTag().equals(4)) {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
                  radio.setChecked(false);
               } else if (!appDelegate.getTempField().getGridData() && optionFirst.getStation().getStationSelected()) {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
                  radio.setChecked(true);
               } else if (!appDelegate.getTempField().getGridData() && !optionFirst.getStation().getStationSelected()) {
                  radio.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
                  radio.setChecked(false);
               }
               break;
            case R.integer.list_item_text_option_no_data:
               final ListItemTextOptionNoData optionFirstNoData = (ListItemTextOptionNoData) item.getItem();
               if (optionFirstNoData.getFirstText() != null) {
                  final String firstText = optionFirstNoData.getFirstText();
                  text2.setText(firstText);
               }
               break;
            case R.integer.list_item_stepper:
               final ListItemStepper stepper = (ListItemStepper) item.getItem();
               text2.setText(stepper.getFirstText());

               ImageButton addButton = (ImageButton) v.findViewById(R.id.add_button);
               ImageButton subtractButton = (ImageButton) v.findViewById(R.id.subtract_button);

               // Attaches handleTouch to the whole row, which updates shouldCancelClick from where
               // a touch lands.
               v.setOnTouchListener(handleTouch);

               // A long press turns on auto increment and posts a single RepetitiveUpdater.
               // Returning false leaves the long press unconsumed.
               addButton.setOnLongClickListener(
                     new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                           mAutoIncrement = true;
                           repeatUpdateHandler.post(new RepetitiveUpdater(stepper));
                           return false;
                        }
                     }
               );

               // Lifting the finger after a long press ends auto mode and marks the step as ready.
               // Returning false keeps the button's own touch handling. The subtract button below
               // pairs the same way with its own flag.
               addButton.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                     if ((event.getAction() == MotionEvent.ACTION_UP) && mAutoIncrement) {
                        mAutoIncrement = false;
                        appDelegate.setStepSelectedIsReady(true);
                     }
                     return false;
                  }
               });


               subtractButton.setOnLongClickListener(
                     new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                           mAutoDecrement = true;
                           repeatUpdateHandler.post(new RepetitiveUpdater(stepper));
                           return false;
                        }
                     }
               );

               subtractButton.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                     if ((event.getAction() == MotionEvent.ACTION_UP) && mAutoDecrement) {
                        mAutoDecrement = false;
                        appDelegate.setStepSelectedIsReady(true);
                     }
                     return false;
                  }
               });

               //Add button on click listener.
               addButton.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {

                     // Skipped while a long press is active. Otherwise it applies the same
                     // tag-to-code dispatch as the row click and opens the input dialog. The
                     // subtract listener below behaves the same, with its own flag.
                     if (!mAutoIncrement) {
                        switch (stepper.getTag()) {
                           //IR
                           case 1:
                              if (appDelegate.getTempField().getIrrRate() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField().getIrrigationType(), stepper);
                              }
                              break;
                           //DT
                           case 2:
                              if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "NTV", null, stepper);
                              }
                              break;
                           //SWHC
                           case 3:
                              if (appDelegate.getTempField().getSwhc() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField().getSoilType(), stepper);
                              }
                              break;
                           //IE
                           case 4:
                              if (appDelegate.getTempField().getIrrEf() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField().getIrrigationType(), stepper);
                              }
                              break;
                           //NTR
                           case 5:
                              if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "NTR", null, stepper);
                              }
                              break;
                        }
                     }
                  }
               });

               //Subtract button on click listener.
               subtractButton.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                     if (!mAutoDecrement) {
                        switch (stepper.getTag()) {
                           //IR
                           case 1:
                              if (appDelegate.getTempField().getIrrRate() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField().getIrrigationType(), stepper);
                              }
                              break;
                           //DT
                           case 2:
                              if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "NTV", null, stepper);
                              }
                              break;
                           //SWHC
                           case 3:
                              if (appDelegate.getTempField().getSwhc() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField().getSoilType(), stepper);
                              }
                              break;
                           //IE
                           case 4:
                              if (appDelegate.getTempField().getIrrEf() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField().getIrrigationType(), stepper);
                              }
                              break;
                           //NTR
                           case 5:
                              if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                 messageMethods.inputDataMessage(mContext, "NTR", null, stepper);
                              }
                              break;
                        }
                     }
                  }
               });

               break;
            case R.integer.list_item_select_trellis_sensor:
               final ListItemOptionSelectTrellisSensor trellisSensor = (ListItemOptionSelectTrellisSensor) item.getItem();
               if (trellisSensor.getFirstText() != null) {
                  final String firstText = trellisSensor.getFirstText();
                  text2.setText(firstText);
               }
               break;
            case R.integer.list_item_select_metos_sensor:
               final ListItemOptionSelectMetosSensor metosSensor = (ListItemOptionSelectMetosSensor) item.getItem();
               if (metosSensor.getFirstText() != null) {
                  final String firstText = metosSensor.getFirstText();
                  text2.setText(firstText);
               }
               break;
            case R.integer.list_item_select_davis_sensor:
               final ListItemOptionSelectDavisSensor davisSensor = (ListItemOptionSelectDavisSensor) item.getItem();
               if (davisSensor.getFirstText() != null) {
                  final String firstText = davisSensor.getFirstText();
                  text2.setText(firstText);
               }
               break;
            case R.integer.list_item_select_onset_sensor:
               final ListItemOptionSelectOnSetSensor onSetSensor = (ListItemOptionSelectOnSetSensor) item.getItem();
               if (onSetSensor.getFirstText() != null) {
                  final String firstText = onSetSensor.getFirstText();
                  text2.setText(firstText);
               }
               break;
            case R.integer.list_item_switch:
               final ListItemSwitch switchTrellis = (ListItemSwitch) item.getItem();
               if (switchTrellis.getFirstText() != null) {
                  final String firstText = switchTrellis.getFirstText();
                  text.setText(firstText);
               }
               // When Trellis is on but the stored trellisLogged flag is false, the switch shows
               // as off. The rain source choice is replaced with a fresh object and saved as user
               // access code 2, and the Trellis sensor and its selection are dropped. setupList
               // then removes the selector row. The flag defaults to true when it is missing.
               if (appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()) {
                  if (sharedPreferences.getBoolean("trellisLogged", true)) {
                     switchView.setChecked(true);
                  } else {
                     switchView.setChecked(false);
                     AdditionalRainDataSource additionalRainDataSource = new AdditionalRainDataSource();
                     appDelegate.getTempField().setAdditionalRainDataSource(additionalRainDataSource);
                     appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                     EditUserAccess editUserAccess = new EditUserAccess();
                     editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                     appDelegate.getTempField().setTrellisSensor(null);
                     appDelegate.setTrellisSensorSelected(null);
                     setupList();
                  }
               } else {
                  switchView.setChecked(false);
               }
               // The listener is attached after the initial setChecked, so setting the state above
               // does not trigger it. Turning the switch on runs setAllFalse first, which leaves
               // Trellis as the only additional source, and then saves that choice to user access.
               switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     if (isChecked) {
                        Boolean isLoggedTrellis = sharedPreferences.getBoolean("trellisLogged", true);
                        Intent intent;
                        // A null or blank Trellis token, or a false preference flag, sends the
                        // user to log in. Otherwise the user goes straight to sensor selection.
                        if (appDelegate.getCurrentUser().getTrellisToken() == null || appDelegate.getCurrentUser().getTrellisToken().trim().isEmpty() || !isLoggedTrellis) {
                           appDelegate.getTempField().getAdditionalRainDataSource().setAllFalse();
                           appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(true);
                           appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                           EditUserAccess editUserAccess = new EditUserAccess();
                           editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                           intent = new Intent(mContext, TrellisLoginViewController.class);
                           startActivity(intent);
                        } else {
                           appDelegate.getTempField().getAdditionalRainDataSource().setAllFalse();
                           appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(true);
                           appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                           EditUserAccess editUserAccess = new EditUserAccess();
                           editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                           intent = new Intent(mContext, SelectSensorViewController.class);
                           intent.putExtra("sensorNetwork", "Trellis");
                           intent.putExtra("editField", true);
                           intent.putExtra("sensorSelected", true);
                           startActivity(intent);
                        }
                     } else {
                        // Turning the switch off replaces the sources with a fresh object and
                        // saves it. It then drops the Trellis sensor and its selection and
                        // rebuilds the rows to hide the selector.
                        AdditionalRainDataSource additionalRainDataSource = new AdditionalRainDataSource();
                        appDelegate.getTempField().setAdditionalRainDataSource(additionalRainDataSource);
                        appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                        EditUserAccess editUserAccess = new EditUserAccess();
                        editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                        appDelegate.getTempField().setTrellisSensor(null);
                        appDelegate.setTrellisSensorSelected(null);
                        setupList();
                     }
                  }
               });
               break;
            case R.integer.list_item_metos_switch:
               final ListItemMetosSwitch switchMetos = (ListItemMetosSwitch) item.getItem();
               if (switchMetos.getFirstText() != null) {
                  final String firstText = switchMetos.getFirstText();
                  text.setText(firstText);
               }
               // The same logged-out reset as the Trellis row, driven by the metosLogged flag,
               // which also defaults to true.
               if (appDelegate.getTempField().getAdditionalRainDataSource().getMetos()) {
                  if (sharedPreferences.getBoolean("metosLogged", true)) {
                     switchView.setChecked(true);
                  } else {
                     switchView.setChecked(false);
                     AdditionalRainDataSource additionalRainDataSource = new AdditionalRainDataSource();
                     appDelegate.getTempField().setAdditionalRainDataSource(additionalRainDataSource);
                     appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                     EditUserAccess editUserAccess = new EditUserAccess();
                     editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                     appDelegate.getTempField().setMetosSensor(null);
                     appDelegate.setMetosSensorSelected(null);
                     setupList();
                  }
               } else {
                  switchView.setChecked(false);
               }
               // The same flow as the Trellis switch, except that the login check uses the Metos
               // refresh token.
               switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     if (isChecked) {
                        Boolean isLoggedMetos = sharedPreferences.getBoolean("metosLogged", true);
                        Intent intent;
                        if (appDelegate.getCurrentUser().getMetosRefreshToken() == null || appDelegate.getCurrentUser().getMetosRefreshToken().trim().isEmpty() || !isLoggedMetos) {
                           appDelegate.getTempField().getAdditionalRainDataSource().setAllFalse();
                           appDelegate.getTempField().getAdditionalRainDataSource().setMetos(true);
                           appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                           EditUserAccess editUserAccess = new EditUserAccess();
                           editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                           intent = new Intent(mContext, MetosLoginViewController.class);
                           startActivity(intent);
                        } else {
                           appDelegate.getTempField().getAdditionalRainDataSource().setAllFalse();
                           appDelegate.getTempField().getAdditionalRainDataSource().setMetos(true);
                           appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                           EditUserAccess editUserAccess = new EditUserAccess();
                           editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                           intent = new Intent(mContext, SelectSensorViewController.class);
                           intent.putExtra("sensorNetwork", "Metos");
                           intent.putExtra("editField", true);
                           intent.putExtra("sensorSelected", true);
                           startActivity(intent);
                        }
                     } else {
                        AdditionalRainDataSource additionalRainDataSource = new AdditionalRainDataSource();
                        appDelegate.getTempField().setAdditionalRainDataSource(additionalRainDataSource);
                        appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                        EditUserAccess editUserAccess = new EditUserAccess();
                        editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                        appDelegate.getTempField().setMetosSensor(null);
                        appDelegate.setMetosSensorSelected(null);
                        setupList();
                     }
                  }
               });
               break;
            case R.integer.list_item_davis_switch:
               final ListItemDavisSwitch switchDavis = (ListItemDavisSwitch) item.getItem();
               if (switchDavis.getFirstText() != null) {
                  final String firstText = switchDavis.getFirstText();
                  text.setText(firstText);
               }
               // The Davis and OnSet rows have no logged-in check, and their switches just mirror
               // the field's flag.
               if (appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
                  switchView.setChecked(true);
               } else {
                  switchView.setChecked(false);
               }

               // Turning Davis on only changes the flags and saves access, and no screen opens.
               // Both directions end with a rebuild.
               switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     if (isChecked) {
                        appDelegate.getTempField().getAdditionalRainDataSource().setAllFalse();
                        appDelegate.getTempField().getAdditionalRainDataSource().setDavis(true);
                        appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                        EditUserAccess editUserAccess = new EditUserAccess();
                        editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                     } else {
                        AdditionalRainDataSource additionalRainDataSource = new AdditionalRainDataSource();
                        appDelegate.getTempField().setAdditionalRainDataSource(additionalRainDataSource);
                        appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                        EditUserAccess editUserAccess = new EditUserAccess();
                        editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                        appDelegate.getTempField().setDavisSensor(null);
                        appDelegate.setDavisSensorSelected(null);
                     }
                     setupList();
                  }
               });
               break;
            case R.integer.list_item_onset_switch:
               final ListItemOnSetSwitch switchOnSet = (ListItemOnSetSwitch) item.getItem();
               if (switchOnSet.getFirstText() != null) {
                  final String firstText = switchOnSet.getFirstText();
                  text.setText(firstText);
               }

               if (appDelegate.getTempField().getAdditionalRainDataSource().getOnset()) {
                  switchView.setChecked(true);
               } else {
                  switchView.setChecked(false);
               }

               switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     if (isChecked) {
                        appDelegate.getTempField().getAdditionalRainDataSource().setAllFalse();
                        appDelegate.getTempField().getAdditionalRainDataSource().setOnset(true);
                        appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                        EditUserAccess editUserAccess = new EditUserAccess();
                        editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                        // Turning OnSet on makes it the only additional source and opens the OnSet
                        // sensor screen with fromCreateField set to false.
                        Intent intent = new Intent(mContext, OnSetSensorViewController.class);
                        intent.putExtra("fromCreateField", false);
                        startActivity(intent);
                     } else {
                        AdditionalRainDataSource additionalRainDataSource = new AdditionalRainDataSource();
                        appDelegate.getTempField().setAdditionalRainDataSource(additionalRainDataSource);
                        appDelegate.getCurrentUser().setSensorAccess(appDelegate.getTempField().getAdditionalRainDataSource());
                        // Turning OnSet off also clears the user's OnSet logger id before access
                        // is saved.
                        appDelegate.getCurrentUser().setOnSetLoggerId(null);
                        EditUserAccess editUserAccess = new EditUserAccess();
                        editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 2, true);
                        appDelegate.getTempField().setOnSetSensor(null);
                        appDelegate.setOnSetSensorSelected(null);
                        setupList();
                     }
                  }
               });
               break;
            case R.integer.list_item_input_centered:
               final ListItemInputCentered nameField = (ListItemInputCentered) item.getItem();
               final EditText nameEditText = (EditText) v.findViewById(R.id.nameEditText);

               if (nameField.getSecondText() != null) {
                  final String secondText = nameField.getSecondText();
                  nameEditText.setText(secondText);
               }

               // A clear icon appears while the name has focus and is removed when focus leaves.
               nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                  @Override
                  public void onFocusChange(View v, boolean hasFocus) {
                     if (hasFocus) {
                        // Index 2 of getCompoundDrawables is the right-hand drawable. Focusing
                        // installs it only when none is present yet.
                        if ((null != nameEditText.getCompoundDrawables()[2]))
                           return;
                        nameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_keyboard_backspace_gray_18dp), null);
                        nameEditText.setOnTouchListener(new View.OnTouchListener() {
                           @Override
                           public boolean onTouch(View v, MotionEvent event) {
                              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                 // A touch down on the right-hand icon, while it shows, empties
                                 // the name and removes the icon.
                                 if (nameEditText.getCompoundDrawables()[2] != null && event.getX() >= (nameEditText.getWidth() - nameEditText.getTotalPaddingEnd())) {
                                    nameEditText.setText("");
                                    nameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                 }
                              }
                              return false;
                           }
                        });
                     } else {
                        nameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                     }
                  }
               });

               nameEditText.addTextChangedListener(new TextWatcher() {

                  public void afterTextChanged(Editable s) {
                     messageMethods.editingFields();
                  }

                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                  }

                  public void onTextChanged(CharSequence s, int start, int before, int count) {
                     // Every change writes the full text into the temporary field's name, so save
                     // needs no separate read of this EditText.
                     appDelegate.getTempField().setName(s.toString());
                  }
               });
               break;
            case R.integer.list_item_option_action_planting_date:
               final ListItemOptionActionPlantingDate optionTextView = (ListItemOptionActionPlantingDate) item.getItem();
               if (optionTextView.getFirstText() != null) {
                  final String firstText = optionTextView.getFirstText();
                  text1.setText(firstText);
               }

               break;
         }

         return v;
      }

      /**
       * Runs once per post for the stepper it was built with and does not post itself again. When
       * either auto flag is set and a step is marked ready, it opens the same input dialog as a
       * click, using the same tag-to-code mapping, and both directions open the same dialog. It
       * then clears the ready mark in every case, so the next run waits for another ACTION_UP.
       */
      private class RepetitiveUpdater implements Runnable {
         private final ListItemStepper stepper;

         public RepetitiveUpdater(ListItemStepper s) {
            stepper = s;
         }

         public void run() {
            if (mAutoIncrement && appDelegate.getStepSelectedIsReady()) {
               switch (stepper.getTag()) {
                  //IR
                  case 1:

                     if (appDelegate.getTempField().getIrrRate() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField().getIrrigationType(), stepper);
                     }
                     break;
                  //DT
                  case 2:
                     if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "NTV", null, stepper);
                     }
                     break;
                  //SWHC
                  case 3:
                     if (appDelegate.getTempField().getSwhc() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField().getSoilType(), stepper);
                     }
                     break;
                  //IE
                  case 4:
                     if (appDelegate.getTempField().getIrrEf() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField().getIrrigationType(), stepper);
                     }
                     break;
                  //NTR
                  case 5:
                     if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "NTR", null, stepper);
                     }
                     break;
               }

            } else if (mAutoDecrement && appDelegate.getStepSelectedIsReady()) {
               switch (stepper.getTag()) {
                  //IR
                  case 1:

                     if (appDelegate.getTempField().getIrrRate() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField().getIrrigationType(), stepper);
                     }
                     break;
                  //DT
                  case 2:
                     if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "NTV", null, stepper);
                     }
                     break;
                  //SWHC
                  case 3:
                     if (appDelegate.getTempField().getSwhc() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField().getSoilType(), stepper);
                     }
                     break;
                  //IE
                  case 4:
                     if (appDelegate.getTempField().getIrrEf() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField().getIrrigationType(), stepper);
                     }
                     break;
                  //NTR
                  case 5:
                     if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                        messageMethods.inputDataMessage(mContext, "NTR", null, stepper);
                     }
                     break;
               }


            }
            appDelegate.setStepSelectedIsReady(false);
         }
      }
   }

   // Ignores stepper clicks whose touch lands within 100sp of the view's right edge
   View.OnTouchListener handleTouch = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

         int x = (int) event.getX();
         Float imageWidth = Float.valueOf(v.getWidth());
         // The 100 is scaled to pixels by scaledDensity. With a factor of 3 it becomes 300 px, so
         // on a row 1080 px wide any touch with x above 780 sets the flag. Every touch overwrites
         // the flag, so it reflects only the most recent touch.
         Float imagePadding = (100 * getResources().getDisplayMetrics().scaledDensity);

         if (x > (imageWidth - imagePadding)) {
            shouldCancelClick = true;
         } else {
            shouldCancelClick = false;
         }

         return false;
      }
   };
}
