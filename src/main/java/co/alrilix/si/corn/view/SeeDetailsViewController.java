/*
 * Shows one irrigation schedule of the selected field and lets the user change its applied
 * irrigation and its rain before saving. onCreate copies the AppDelegate's selected schedule into
 * a temporary schedule, estimates the water deficit and builds a list of read-only rows plus two
 * stepper rows, told apart by tag 1 (irrigation) and tag 2 (rain). Each edit, whether from a plus
 * or minus press or from the input dialog, writes the value into the temp schedule, estimates
 * again and rebuilds the whole list. Saving copies the values back, shows a spinner and hands the
 * selected schedule to EditRainIrrigationSchedule. rainIrrigationUpdated or
 * rainIrrigationUpdateFailed then ends the spinner, and the static activityInstance lets other
 * code reach the open screen.
 */
package co.alrilix.si.corn.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.edit.EditRainIrrigationSchedule;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlank;
import co.alrilix.si.corn.list_setup.ListItemOption;
import co.alrilix.si.corn.list_setup.ListItemSecondaryLabelStepper;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.model.WaterDeficitGraph;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.LocationAndDistanceMethods;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.PickerMethods;
import co.alrilix.si.corn.util.ViewMethods;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SeeDetailsViewController extends AppCompatActivity {
    /**
     * Holds this activity, so inner listeners and helper objects can take a Context without
     * qualifying this.
     */
    Context mContext;
    AppDelegate appDelegate;
    TextView topText;
    ListView listView;
    /**
     * Rows in display order. Each setupList call replaces this with a new list, and getView and
     * the item click listener index into whichever list the field holds at that moment.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Built once, on the first setupList call, with the first items list as its backing list.
     * Later calls refill that backing list with the new rows rather than building another adapter.
     */
    ArrayAdapter adapter;
    /**
     * Static handle to the open screen. It is set in onCreate and cleared when the screen closes
     * itself, either through the home button or after a successful save, and when it is destroyed.
     */
    private static SeeDetailsViewController activityInstance;
    Menu mainMenu;
    /**
     * Value shown by the tag-1 stepper. setupList reloads it from the temp schedule, and every
     * edit path writes it back there before the list is rebuilt.
     */
    Double irrigationApplied;
    /**
     * The field's irrigation efficiency as a fraction. An efficiency of 85 gives 0.85, so 1.00
     * applied shows as 0.85 effective.
     */
    Double irrigationEf;
    /**
     * Value shown by the tag-2 stepper. It is the user's rain when the temp schedule has one, else
     * the observed rain, else 0.
     */
    Double rain;
    /**
     * Rain times 0.9, recomputed only in setupList. For example, 0.40 of rain shows as 0.36
     * effective.
     */
    Double rainObservedEfficient;
    /**
     * Created together with the activity, so posted runnables run on the thread that built it,
     * which is the main thread.
     */
    Handler repeatUpdateHandler = new Handler();
    /**
     * A long press on plus raises this flag and the plus button's touch listener lowers it on
     * ACTION_UP or ACTION_CANCEL; mAutoDecrement works the same way for minus.
     */
    boolean mAutoIncrement = false;
    boolean mAutoDecrement = false;
    DateMethods dateMethods;
    PickerMethods pickerMethods;
    LocationAndDistanceMethods locationAndDistanceMethods;
    DescriptionMethods descriptionMethods;
    ViewMethods viewMethods;
    MessageMethods messageMethods;
    /**
     * Saving spinner created by save. It is null until the first save, hence the null checks
     * before each dismiss.
     */
    ProgressDialog pg;
    /**
     * handleTouch writes this on each touch of a stepper row, and the item click listener that
     * follows the touch reads it.
     */
    Boolean shouldCancelClick = false;

    // touches near the right edge (where the stepper buttons are) must not open the input dialog
    View.OnTouchListener handleTouch = new View.OnTouchListener() {
        // Runs on each touch of a stepper row, before the list's own click handling. px is 100
        // times scaledDensity: on a 1080-pixel-wide row with scaledDensity 3, px is 300, so
        // touches with x above 780 set the flag. Returning false leaves the event unconsumed, so
        // the row still gets its normal press and click.
        public boolean onTouch(View v, MotionEvent event) {

            int x  = (int) event.getX();

            Float width = v.getWidth() * 1F;
            float dp = 100F;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float px = dp * displayMetrics.scaledDensity;

            if (x > width-px) {
                shouldCancelClick =  true;
            }
            else {
                shouldCancelClick =  false;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. activityInstance is set before setupList's click listener
        // can read it, initializeData fills the temp schedule before estimatedDeficit and
        // setupList read it, and listView is found before setupList checks its adapter.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_see_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appDelegate = AppDelegate.getInstance();
        mContext = this;
        activityInstance = this;

        ActionBar actionBar = getSupportActionBar();

        // The light status bar flag and setStatusBarColor need API 23, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext,R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setElevation(2);

        pickerMethods = new PickerMethods(mContext);
        locationAndDistanceMethods = new LocationAndDistanceMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        viewMethods = new ViewMethods(mContext);
        messageMethods = new MessageMethods(mContext);

        topText = (TextView) findViewById(R.id.top_bar_text);
        topText.setVisibility(View.VISIBLE);

        // Schedules dated today get the localized today text in the top bar; other dates use the
        // app's month-day-year format.
        if (DateUtils.isToday(appDelegate.getScheduleSelected().getDate().getTime())) {
            topText.setText(mContext.getString(R.string.today));
        }
        else {
            topText.setText(dateMethods.dateToString(appDelegate.getScheduleSelected().getDate(), appDelegate.getDateFormatMonthDayYear()));
        }

        setTitle(getResources().getString(R.string.schedule_details));
        changeSubtitle(appDelegate.getFieldSelected().getName());

        // Resets the location selection held in AppDelegate each time this screen opens.
        appDelegate.setNewSystemLatitude(0.0D);
        appDelegate.setNewSystemLongitude(0.0D);
        appDelegate.setLocationSelected(false);

        irrigationApplied = 0.0;

        listView = (ListView) findViewById(R.id.list);

        initializeData();

        // adjust water def.
        estimatedDeficit();

        setupList();

        prepareLog("S_d", appDelegate.getFieldSelected().getFieldId());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_see_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save leaves the screen open behind a spinner until rainIrrigationUpdated closes it. Home
        // finishes at once and drops the static handle without waiting for onDestroy.
        int id = item.getItemId();

        if (id == R.id.action_save) {

            save();

            return true;
        }

        if (id == android.R.id.home) {
            finish();
            setActivityInstance(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the handle only while it still points at this instance, so a newer screen that
        // replaced it in onCreate keeps its handle.
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    public void setupList() {

        // Rebuilds every row from the temp schedule and the activity fields. This runs in onCreate
        // and again after each value change, so it reloads irrigationApplied and rain from the
        // temp schedule every time. Row order: water deficit, irrigation stepper (tag 1), rain
        // stepper (tag 2), crop ET, up to three optional accumulated blocks, rooting depth, then a
        // blank row.
        items = new ArrayList<>();

        ListItemSection listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.water_deficit).toUpperCase());
        listItemSection.setHideTapEffect(true);
        Item temp = new Item(listItemSection, listItemSection.getType());
        items.add(temp);

        ListItemOption listItemOption = new ListItemOption();
        // The deficit percentage uses zero-decimal precision and the deficit amount uses three
        // decimals.
        listItemOption.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getWaterDeficitPer(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per));
        listItemOption.setSecondText(descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getWaterDeficit(), appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in));
        listItemOption.setHideTapEffect(true);
        temp = new Item(listItemOption, listItemOption.getType());
        items.add(temp);

        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.irrigation_applied).toUpperCase());
        listItemSection.setHideTapEffect(true);
        temp = new Item(listItemSection, listItemSection.getType());
        items.add(temp);

        irrigationApplied = 0D;

        irrigationEf = appDelegate.getFieldSelected().getIrrEf() / 100D;

        ListItemSecondaryLabelStepper listItemSecondaryLabelStepper = new ListItemSecondaryLabelStepper();

        // A null stored irrigation leaves the stepper at 0.
        if (appDelegate.getTempSchedule().getIrrigationApplied() != null) {
            irrigationApplied = appDelegate.getTempSchedule().getIrrigationApplied();

        }

        // These texts are stored on the item, but getView builds the stepper labels from the
        // activity fields instead.
        listItemSecondaryLabelStepper.setFirstText(descriptionMethods.setDescriptionDouble(irrigationApplied, appDelegate.getPrecisionFormatTwo()) + " " + mContext.getString(R.string.in));
        listItemSecondaryLabelStepper.setSecondText(mContext.getString(R.string.effective) + descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getEffectiveIrrigation(), appDelegate.getPrecisionFormatTwo()) + " " + mContext.getString(R.string.in));
        // The tag-1 stepper runs from 0 up to the irrigation type's max rate in steps of 0.05. The
        // tag is how the click handlers tell this row from the rain row.
        listItemSecondaryLabelStepper.setMaximumValue(appDelegate.getFieldSelected().getIrrigationType().getMaxRate());
        listItemSecondaryLabelStepper.setMinimumValue(0D);
        listItemSecondaryLabelStepper.setValue(irrigationApplied);
        listItemSecondaryLabelStepper.setStepValue(.05D);
        listItemSecondaryLabelStepper.setDecimals("0.00");
        listItemSecondaryLabelStepper.setTag(1);
        temp = new Item(listItemSecondaryLabelStepper, listItemSecondaryLabelStepper.getType());
        items.add(temp);

        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.rain_observed).toUpperCase());
        // The source name is appended only when it is non-blank after trimming. A user rain value
        // replaces the whole title, because that check runs last.
        if (appDelegate.getTempSchedule().getSource() != null && !appDelegate.getTempSchedule().getSource().trim().isEmpty()) {
            listItemSection.setFirstText(mContext.getString(R.string.rain_observed).toUpperCase() + " (" +  appDelegate.getTempSchedule().getSource().toUpperCase() + ")");
        }
        // if key is not null it must have been set
        if (appDelegate.getTempSchedule().getRainObservedUser() != null) {
            listItemSection.setFirstText(mContext.getString(R.string.rain_observed_user).toUpperCase());
        }
        listItemSection.setHideTapEffect(true);
        temp = new Item(listItemSection, listItemSection.getType());
        items.add(temp);

        rain = 0D;

        listItemSecondaryLabelStepper = new ListItemSecondaryLabelStepper();
        // User rain takes precedence over observed rain, and observed rain over 0, because the
        // user check runs second.
        if (appDelegate.getTempSchedule().getRainObserved() != null) {
            rain = appDelegate.getTempSchedule().getRainObserved();
        }
        // if key is not null it must have been set
        if (appDelegate.getTempSchedule().getRainObservedUser() != null) {
            rain = appDelegate.getTempSchedule().getRainObservedUser();

        }

        rainObservedEfficient = rain * .9;

        listItemSecondaryLabelStepper.setFirstText(descriptionMethods.setDescriptionDouble(rain, appDelegate.getPrecisionFormatTwo()) + " " + mContext.getString(R.string.in));
        listItemSecondaryLabelStepper.setSecondText(mContext.getString(R.string.effective) + descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getEffectiveRain(), appDelegate.getPrecisionFormatTwo()) + " " + mContext.getString(R.string.in));
        // The rain stepper runs from 0 to 5 in steps of 0.01. Typed rain is capped in
        // inputDataValueSet by appDelegate.getRainMaximumValue() instead.
        listItemSecondaryLabelStepper.setMaximumValue(5D);
        listItemSecondaryLabelStepper.setMinimumValue(0D);
        listItemSecondaryLabelStepper.setValue(rain);
        listItemSecondaryLabelStepper.setStepValue(.01D);
        listItemSecondaryLabelStepper.setDecimals("0.00");
        listItemSecondaryLabelStepper.setTag(2);
        temp = new Item(listItemSecondaryLabelStepper, listItemSecondaryLabelStepper.getType());
        items.add(temp);

        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.crop_evapotranspiration).toUpperCase());
        listItemSection.setHideTapEffect(true);
        temp = new Item(listItemSection, listItemSection.getType());
        items.add(temp);

        listItemOption = new ListItemOption();
        // Crop ET is ETo times Kc, shown at three decimals; for example, 0.25 times 1.2 shows as
        // 0.300.
        listItemOption.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getEto() * appDelegate.getTempSchedule().getKc(), appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in));
        listItemOption.setHideTapEffect(true);
        temp = new Item(listItemOption, listItemOption.getType());
        items.add(temp);

        Integer days = dateMethods.getDaysDifferenceBetweenDates(appDelegate.getFieldSelected().getPlantingDate(), appDelegate.getTempSchedule().getDate()).intValue();

        // Each accumulated block adds a header row and a value row only when its value is
        // non-null. initializeData stores a computed sum for accumulated ETc when the copied value
        // is null.
        if (appDelegate.getTempSchedule().getAccumulatedEtc() != null) {

            listItemSection = new ListItemSection();
            listItemSection.setFirstText(configureTitleForHeaderInSection("ETC"));
            listItemSection.setHideTapEffect(true);

            temp = new Item(listItemSection, listItemSection.getType());
            items.add(temp);

            listItemOption = new ListItemOption();
            listItemOption.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getAccumulatedEtc(), appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in));
            listItemOption.setHideTapEffect(true);
            temp = new Item(listItemOption, listItemOption.getType());
            items.add(temp);
        }

        if (appDelegate.getTempSchedule().getAccumulatedRain() != null) {
            listItemSection = new ListItemSection();
            listItemSection.setFirstText(configureTitleForHeaderInSection("RAIN"));

            listItemSection.setHideTapEffect(true);

            temp = new Item(listItemSection, listItemSection.getType());
            items.add(temp);

            listItemOption = new ListItemOption();
            listItemOption.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getAccumulatedRain(), appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in));
            listItemOption.setHideTapEffect(true);
            temp = new Item(listItemOption, listItemOption.getType());
            items.add(temp);
        }

        if (appDelegate.getTempSchedule().getNextAccumulatedEtc() != null) {
            listItemSection = new ListItemSection();
            listItemSection.setFirstText(configureTitleForHeaderInSection("NEXT"));

            listItemSection.setHideTapEffect(true);

            temp = new Item(listItemSection, listItemSection.getType());
            items.add(temp);

            listItemOption = new ListItemOption();
            listItemOption.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getNextAccumulatedEtc(), appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in));
            listItemOption.setHideTapEffect(true);
            temp = new Item(listItemOption, listItemOption.getType());
            items.add(temp);
        }

        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.rooting_depth).toUpperCase());
        listItemSection.setHideTapEffect(true);
        temp = new Item(listItemSection, listItemSection.getType());
        items.add(temp);

        listItemOption = new ListItemOption();
        listItemOption.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempSchedule().getRootingDepth(),appDelegate.getPrecisionFormatOne()) + " " + mContext.getString(R.string.in));
        listItemOption.setHideTapEffect(true);
        temp = new Item(listItemOption, listItemOption.getType());
        items.add(temp);

        ListItemBlank listItemBlank = new ListItemBlank();
        temp = new Item(listItemBlank, listItemBlank.getType());
        items.add(temp);

        // The first call creates the adapter. Later calls clear its backing list, copy in the new
        // rows and notify the list.
        if (listView.getAdapter() == null) {

            adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items) {

                // Inflates a new row on every call rather than reusing convertView, so the
                // listeners set below never carry over from another row. Rows are matched on the
                // R.integer resource ids stored in each Item, and any unmatched type is treated as
                // a blank row.
                public View getView(int position, View convertView, ViewGroup parent) {

                    // assign the view we are converting to a local variable
                    View v = convertView;

                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    Item item = items.get(position);

                    switch (item.getType()) {

                        case R.integer.list_item_option:

                            final ListItemOption listItemOption = (ListItemOption) item.getItem();
                            v = inflater.inflate(R.layout.list_item_option, null);
                            TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                            TextView secondLabel = (TextView) v.findViewById(R.id.second_label);

                            mainLabel.setText(listItemOption.getFirstText());
                            secondLabel.setText(listItemOption.getSecondText());

                            // All section and read-only option rows here are built with
                            // hideTapEffect true, so their views are made clickable.
                            v.setClickable(listItemOption.getHideTapEffect());

                            break;

                        case R.integer.list_item_secondary_label_stepper:

                            final ListItemSecondaryLabelStepper listItemSecondaryLabelStepper = (ListItemSecondaryLabelStepper) item.getItem();
                            v = inflater.inflate(R.layout.list_item_secondary_label_stepper, null);

                            // Lets handleTouch record where the row was touched, before
                            // onItemClick decides whether to open the input dialog.
                            v.setOnTouchListener(handleTouch);

                            TextView mainText = (TextView) v.findViewById(R.id.main_label);
                            TextView secondText = (TextView) v.findViewById(R.id.second_label);
                            Button minusButton = (Button) v.findViewById(R.id.minus_button);
                            Button plusButton = (Button) v.findViewById(R.id.plus_button);

                            // The "0.00" pattern shows 0.5 as 0.50.
                            final DecimalFormat df = new DecimalFormat(listItemSecondaryLabelStepper.getDecimals());

                            minusButton.setOnLongClickListener(
                                    new View.OnLongClickListener() {

                                        @Override
                                        public boolean onLongClick(View view) {
                                            // Posts a RepeatUpdater with the stepper's current
                                            // value, its minimum as the bound, both labels and the
                                            // stepper. mAutoDecrement stays true until the minus
                                            // button sees the finger lift.
                                            mAutoDecrement = true;
                                            repeatUpdateHandler.post( new RepeatUpdater(SeeDetailsViewController.this, listItemSecondaryLabelStepper.getValue(), listItemSecondaryLabelStepper.getMinimumValue(), mainText, secondText,  listItemSecondaryLabelStepper, listItemSecondaryLabelStepper) );
                                            return false;
                                        }
                                    });

                            minusButton.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Lowers the flag on lift or cancel. Returning false lets the
                                    // button handle the touch as usual, so its click and
                                    // long-click listeners still run.
                                    if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) && mAutoDecrement ){
                                        mAutoDecrement = false;
                                    }
                                    return false;
                                }
                            });

                            minusButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // decrement
                                    switch ((int) listItemSecondaryLabelStepper.getTag()) {

                                        case 1:

                                            // Rounding first removes the binary drift from
                                            // repeated 0.05 steps. For example,
                                            // 0.15000000000000002 becomes 0.15 before it is
                                            // compared with the minimum.
                                            irrigationApplied = round(irrigationApplied,2);

                                            if (irrigationApplied > 0 + listItemSecondaryLabelStepper.getMinimumValue()) {

                                                // A typed 0.03 gives -0.02 here and is then clamped
                                                // to the minimum of 0.
                                                irrigationApplied = irrigationApplied - .05D;

                                                if (irrigationApplied < listItemSecondaryLabelStepper.getMinimumValue()) {
                                                    irrigationApplied = listItemSecondaryLabelStepper.getMinimumValue();
                                                }

                                                listItemSecondaryLabelStepper.setValue(irrigationApplied);

                                                // Stores the value in the temp schedule, estimates
                                                // again and rebuilds the list, so this row's view is
                                                // replaced by a new one.
                                                irrAppliedValueChanged(irrigationApplied);
                                            }

                                            break;

                                        case 2:

                                            rain = round(rain, 2);

                                            if (rain > 0 + listItemSecondaryLabelStepper.getMinimumValue()) {

                                                // Rain steps down by 0.01. A rounded 0.01 reaches
                                                // 0.00, and the check above then ignores further
                                                // presses.
                                                rain = rain - .01D;

                                                listItemSecondaryLabelStepper.setValue(rain);

                                                rainObservedValueChanged(rain);
                                            }

                                            break;

                                        default:

                                            break;
                                    }

                                }

                            });

                            plusButton.setOnLongClickListener(
                                    new View.OnLongClickListener() {

                                        @Override
                                        public boolean onLongClick(View view) {
                                            mAutoIncrement = true;
                                            repeatUpdateHandler.post( new RepeatUpdater(SeeDetailsViewController.this, listItemSecondaryLabelStepper.getValue(), listItemSecondaryLabelStepper.getMaximumValue(), mainText, secondText,  listItemSecondaryLabelStepper, listItemSecondaryLabelStepper) );
                                            return false;
                                        }
                                    });

                            plusButton.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) && mAutoIncrement ){
                                        mAutoIncrement = false;
                                    }
                                    return false;
                                }
                            });

                            plusButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // increment
                                    switch ((int) listItemSecondaryLabelStepper.getTag()) {

                                        case 1:

                                            // Same rounding as the minus path, so the comparison
                                            // with the maximum is made on two decimals.
                                            irrigationApplied = round(irrigationApplied,2);

                                            if (irrigationApplied < 0 + listItemSecondaryLabelStepper.getMaximumValue()) {

                                                // Example: with a max rate of 1.00 and a value of
                                                // 0.98, the value is below the maximum, becomes 1.03
                                                // and is clamped to 1.00. The next press is then
                                                // ignored.
                                                irrigationApplied = irrigationApplied + .05D;

                                                if (irrigationApplied > listItemSecondaryLabelStepper.getMaximumValue()) {
                                                    irrigationApplied = listItemSecondaryLabelStepper.getMaximumValue();
                                                }

                                                listItemSecondaryLabelStepper.setValue(irrigationApplied);

                                                irrAppliedValueChanged(irrigationApplied);
                                            }

                                            break;

                                        case 2:

                                            rain = round(rain, 2);

                                            if (rain < 0 + listItemSecondaryLabelStepper.getMaximumValue()) {

                                                // Rain steps up by 0.01, and presses stop once the
                                                // rounded value reaches the maximum of 5.
                                                rain = rain + .01D;

                                                listItemSecondaryLabelStepper.setValue(rain);

                                                rainObservedValueChanged(rain);
                                            }

                                            break;

                                        default:

                                            break;
                                    }

                                }

                            });

                            // Sets the unit on the stepper before the labels below read it back.
                            listItemSecondaryLabelStepper.setUnity(mContext.getString(R.string.in));

                            switch ((int) listItemSecondaryLabelStepper.getTag()) {

                                case 1:

                                    mainText.setText(df.format(irrigationApplied) + " " + listItemSecondaryLabelStepper.getUnity());
                                    // Effective irrigation is recomputed here as the value times
                                    // irrigationEf; for example, 1.20 times 0.85 shows as 1.02.
                                    // Effective rain instead uses rainObservedEfficient from
                                    // setupList.
                                    secondText.setText(mContext.getString(R.string.effective) + " " + df.format(irrigationApplied * irrigationEf) + " " + listItemSecondaryLabelStepper.getUnity());

                                    break;

                                case 2:

                                    mainText.setText(df.format(rain) + " " + listItemSecondaryLabelStepper.getUnity());
                                    secondText.setText(mContext.getString(R.string.effective) + " " + df.format(rainObservedEfficient) + " " + listItemSecondaryLabelStepper.getUnity());

                                    break;

                                default:

                                    break;
                            }

                            v.setClickable(listItemSecondaryLabelStepper.getHideTapEffect());

                            break;

                        case R.integer.list_item_section:

                            ListItemSection listItemSection = (ListItemSection) item.getItem();
                            v = inflater.inflate(R.layout.list_item_section, null);
                            TextView textView = (TextView) v.findViewById(R.id.text1);

                            textView.setText(listItemSection.getFirstText());

                            v.setClickable(listItemSection.getHideTapEffect());

                            break;

                        default:

                            ListItemBlank listItemBlank = (ListItemBlank) item.getItem();
                            v = inflater.inflate(R.layout.list_item_blank, null);

                            v.setClickable(listItemBlank.getHideTapEffect());

                            break;

                    }

                    return v;
                }
            };

            listView.setAdapter(adapter);

        } else {
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }

        // Replaced on each setupList call. Only stepper rows react. The window check stops the
        // dialog from opening while this window is not shown, and shouldCancelClick drops taps
        // that landed on the button side of the row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                Item item = items.get(position);

                if (item.getType() == R.integer.list_item_secondary_label_stepper) {

                    ListItemSecondaryLabelStepper listItemSecondaryLabelStepper = (ListItemSecondaryLabelStepper) item.getItem();

                    switch ((int) listItemSecondaryLabelStepper.getTag()) {

                        case 1:

                            // The irrigation dialog opens only when the field has an irrigation
                            // rate.
                            if (appDelegate.getFieldSelected().getIrrRate() != null) {

                                if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {

                                    if (!shouldCancelClick) {
                                        // "IA" and "RO" are the same codes that inputDataValueSet
                                        // switches on, and the stepper is passed along with them.
                                        messageMethods.inputDataMessage(mContext, "IA", appDelegate.getFieldSelected().getIrrigationType(), listItemSecondaryLabelStepper);
                                    }
                                }
                            }

                            break;

                        case 2:

                            if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {

                                if (!shouldCancelClick) {
                                    messageMethods.inputDataMessage(mContext, "RO", null, listItemSecondaryLabelStepper);
                                }
                            }

                            break;

                        default:

                            break;
                    }
                }

            }
        });

    }

    public static double round(double value, int places) {
        // Rounds half up on the exact binary value of the double, because BigDecimal(double) takes
        // that value unrounded. So 2.675, stored slightly below 2.675, returns 2.67, while
        // 0.15000000000000002 returns 0.15. Negative places throw IllegalArgumentException.
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public void rainIrrigationUpdated() {

        // Dismisses the saving spinner if save created one, then closes the screen and clears the
        // static handle, so getActivityInstance returns null from then on.
        if (pg != null) {
            pg.dismiss();
        }

        finish();
        setActivityInstance(null);
    }

    public void rainIrrigationUpdateFailed() {

        // Keeps the screen open with the edited values in place and shows the connection error
        // message, so the user can save again.
        if (pg != null) {
            pg.dismiss();
        }

        connectionError();
    }

    public void inputDataValueSet(String type, Double value, ListItemSecondaryLabelStepper listItemSecondaryLabelStepper) {

        // Takes a typed value under the code "IA" or "RO" and caps it, at the irrigation type's
        // max rate or at the app's rain maximum; a max rate of 1.50 and an input of 2.00 give
        // 1.50. It then runs the same update path as the steppers, and other codes are ignored.
        // The field is assigned before the ValueChanged call because the rebuilt rows read it.
        switch (type) {

            case "IA":

                irrigationApplied = value;

                if (irrigationApplied > appDelegate.getFieldSelected().getIrrigationType().getMaxRate()) {

                    irrigationApplied = appDelegate.getFieldSelected().getIrrigationType().getMaxRate();
                }

                irrAppliedValueChanged(irrigationApplied);
                listItemSecondaryLabelStepper.setValue(irrigationApplied);

                break;

            case "RO":

                rain = value;

                if (rain > appDelegate.getRainMaximumValue()) {

                    rain = appDelegate.getRainMaximumValue();
                }

                rainObservedValueChanged(rain);
                listItemSecondaryLabelStepper.setValue(rain);

                break;

            default:

                break;
        }
    }

    public void save() {

        // Unedited, the rain row shows the observed rain (or 0), which is not the user's own: rain
        // is copied in only when the user entered it or moved it away from that value.
        if (appDelegate.getTempSchedule().getRainObservedUser() != null || !rain.equals(appDelegate.getTempSchedule().getRainObserved() != null ? appDelegate.getTempSchedule().getRainObserved() : 0D)) {
            // Example: an observed 0.30 left untouched gives rain 0.30, which is equal, so nothing
            // is copied and the edit call below gets null. Any stepper or dialog edit has already
            // set a user value, so the first check passes.
            appDelegate.getTempSchedule().setRainObservedUser(rain);
        }

        // Irrigation is copied on every save, even when it is unchanged.
        appDelegate.getTempSchedule().setIrrigationApplied(irrigationApplied);

        // ProgressDialog.show already displays the spinner. rainIrrigationUpdated or
        // rainIrrigationUpdateFailed dismisses it.
        pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.saving));
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.show();

        // A missing irrigation value is sent as 0, while missing user rain is sent as null.
        Double irrAppliedCurrent = 0D;
        Double rainObservedUserCurrent = null;

        if (appDelegate.getTempSchedule().getIrrigationApplied() != null) {
            irrAppliedCurrent = appDelegate.getTempSchedule().getIrrigationApplied();
        }

        if (appDelegate.getTempSchedule().getRainObservedUser() != null) {
            rainObservedUserCurrent = appDelegate.getTempSchedule().getRainObservedUser();
        }

        EditRainIrrigationSchedule editRainIrrigationSchedule = new EditRainIrrigationSchedule();
        // The edit is made against the selected schedule, with the values taken from the temp
        // schedule.
        editRainIrrigationSchedule.edit(mContext, appDelegate.getScheduleSelected(), rainObservedUserCurrent, irrAppliedCurrent);
    }

    public String configureTitleForHeaderInSection(String id) {

        // For "ETC", days runs from the day before planting to the accumulated ETc date. Above 6,
        // the header shows a fixed seven-day range ending on that date. Any other nonzero d shows
        // d+1 days starting d days earlier, so d = 4 gives 5 days, and 0 shows that single date.
        switch (id) {
            case "ETC":

                Integer days = dateMethods.getDaysDifferenceBetweenDates(dateMethods.datePlusDays(appDelegate.getFieldSelected().getPlantingDate(), -1), appDelegate.getTempSchedule().getAccumulatedEtcDate()).intValue();

                if (days > 6) {
                    return mContext.getString(R.string.previous_seven_days_etc).toUpperCase() + " (" + dateMethods.dateToString(dateMethods.datePlusDays(appDelegate.getTempSchedule().getAccumulatedEtcDate(), -6), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + " - " + dateMethods.dateToString(appDelegate.getTempSchedule().getAccumulatedEtcDate(), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + ")";
                }

                if (days != 0) {
                    return mContext.getString(R.string.previous_seven_days_etc_without_days).toUpperCase() + " " + (days + 1) + " " + mContext.getString(R.string.days).toUpperCase() + " (" + dateMethods.dateToString(dateMethods.datePlusDays(appDelegate.getTempSchedule().getAccumulatedEtcDate(), -days), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + " - " + dateMethods.dateToString(appDelegate.getTempSchedule().getAccumulatedEtcDate(), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + ")";
                }

                return mContext.getString(R.string.previous_day_etc).toUpperCase() + " (" + dateMethods.dateToString(appDelegate.getTempSchedule().getAccumulatedEtcDate(), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + ")";

            case "RAIN":

                // Always the seven days that end on the accumulated rain date.
                return mContext.getString(R.string.previous_seven_days_rain).toUpperCase() + " (" + dateMethods.dateToString(dateMethods.datePlusDays(appDelegate.getTempSchedule().getAccumulatedRainDate(), -6), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + " - " + dateMethods.dateToString(appDelegate.getTempSchedule().getAccumulatedRainDate(), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + ")";

            default:

                // Any other id, "NEXT" included, gives the schedule date through six days later.
                return mContext.getString(R.string.next_seven_days_etc).toUpperCase() + " (" + dateMethods.dateToString(appDelegate.getTempSchedule().getDate(), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + " - " + dateMethods.dateToString(dateMethods.datePlusDays(appDelegate.getTempSchedule().getDate(), 6), appDelegate.getDateFormatMonthDayEx()).toUpperCase() + ")";
        }

    }

    public void initializeData() {

        // Copies the selected schedule into a new temp schedule field by field, so edits on this
        // screen change only the copy until save. updateCellValues still reads the selected
        // schedule's deficit as its baseline.
        appDelegate.setTempSchedule(new Schedule());
        appDelegate.getTempSchedule().setScheduleId(appDelegate.getScheduleSelected().getScheduleId());
        appDelegate.getTempSchedule().setDate(appDelegate.getScheduleSelected().getDate());
        appDelegate.getTempSchedule().setRootingDepth(appDelegate.getScheduleSelected().getRootingDepth());
        appDelegate.getTempSchedule().setIrrigationApplied(appDelegate.getScheduleSelected().getIrrigationApplied());
        appDelegate.getTempSchedule().setEffectiveIrrigation(appDelegate.getScheduleSelected().getEffectiveIrrigation());
        appDelegate.getTempSchedule().setRainObserved(appDelegate.getScheduleSelected().getRainObserved());
        appDelegate.getTempSchedule().setRainObservedUser(appDelegate.getScheduleSelected().getRainObservedUser());
        appDelegate.getTempSchedule().setEffectiveRain(appDelegate.getScheduleSelected().getEffectiveRain());
        appDelegate.getTempSchedule().setWaterDeficit(appDelegate.getScheduleSelected().getWaterDeficit());
        appDelegate.getTempSchedule().setWaterDeficitPer(appDelegate.getScheduleSelected().getWaterDeficitPer());
        appDelegate.getTempSchedule().setAwc(appDelegate.getScheduleSelected().getAwc());
        appDelegate.getTempSchedule().setEto(appDelegate.getScheduleSelected().getEto());
        appDelegate.getTempSchedule().setKc(appDelegate.getScheduleSelected().getKc());
        appDelegate.getTempSchedule().setAccumulatedEtc(appDelegate.getScheduleSelected().getAccumulatedEtc());
        appDelegate.getTempSchedule().setNextAccumulatedEtc(appDelegate.getScheduleSelected().getNextAccumulatedEtc());
        appDelegate.getTempSchedule().setAccumulatedRain(appDelegate.getScheduleSelected().getAccumulatedRain());
        appDelegate.getTempSchedule().setAccumulatedRainDate(appDelegate.getScheduleSelected().getAccumulatedRainDate());
        appDelegate.getTempSchedule().setAccumulatedEtcDate(appDelegate.getScheduleSelected().getAccumulatedEtcDate());
        appDelegate.getTempSchedule().setSource(appDelegate.getScheduleSelected().getSource());

        // With no stored accumulated ETc, sums ETo times Kc over the first seven schedules in the
        // field's list order, and later entries only advance count. For example, 0.20, 0.25 and
        // 0.30 sum to 0.75, and an empty list stores 0.0.
        if (appDelegate.getTempSchedule().getAccumulatedEtc() == null) {

            Integer count = 0;
            Double accumulatedEtc = 0D;

            for (int i = 0; i < appDelegate.getFieldSelected().getSchedules().size(); i = i + 1) {

                Schedule tempSchedule = appDelegate.getFieldSelected().getSchedules().get(i);

                if (count < 7) {
                    accumulatedEtc = accumulatedEtc + (tempSchedule.getEto() * tempSchedule.getKc());

                }

                count = count + 1;
            }

            appDelegate.getTempSchedule().setAccumulatedEtc(accumulatedEtc);
        }
    }

    public void estimatedDeficit() {

        // Estimates with a factor of 1.0 and stores the percent, deficit, effective rain and
        // effective irrigation on the temp schedule. It runs once, from onCreate, after
        // initializeData.
        WaterDeficitGraph waterDeficitGraph = viewMethods.estimateWaterDeficitGraph(appDelegate.getFieldSelected(), appDelegate.getTempSchedule(), 1.0D);

        appDelegate.getTempSchedule().setWaterDeficitPer(waterDeficitGraph.getWaterDeficitPer());
        appDelegate.getTempSchedule().setWaterDeficit(waterDeficitGraph.getWaterDeficitIn());
        appDelegate.getTempSchedule().setEffectiveRain(waterDeficitGraph.getEffectiveRain());
        appDelegate.getTempSchedule().setEffectiveIrrigation(waterDeficitGraph.getEffectiveIrrigation());
    }

    public void connectionError() {
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    public void irrAppliedValueChanged(Double irr) {

        // The shared path for the steppers and the dialog: store the value on the temp schedule,
        // estimate again, then rebuild the rows.
        appDelegate.getTempSchedule().setIrrigationApplied(irr);

        updateCellValues();

        setupList();
    }

    public void rainObservedValueChanged(Double rain) {

        // Stored as the user's rain, so after any rain edit the rebuilt rain header shows the user
        // title.
        appDelegate.getTempSchedule().setRainObservedUser(rain);

        updateCellValues();

        setupList();
    }

    public void updateCellValues() {

        // Resets the deficit to the selected schedule's values before estimating, so one
        // estimate's result is never fed into the next. This estimate uses a factor of 1.3, not
        // the 1.0 used in estimatedDeficit.
        appDelegate.getTempSchedule().setWaterDeficitPer(appDelegate.getScheduleSelected().getWaterDeficitPer());
        appDelegate.getTempSchedule().setWaterDeficit(appDelegate.getScheduleSelected().getWaterDeficit());

        WaterDeficitGraph waterDeficitGraph = viewMethods.estimateWaterDeficitGraph(appDelegate.getFieldSelected(), appDelegate.getTempSchedule(), 1.3D);

        appDelegate.getTempSchedule().setEffectiveIrrigation(waterDeficitGraph.getEffectiveIrrigation());
        appDelegate.getTempSchedule().setEffectiveRain(waterDeficitGraph.getEffectiveRain());
        appDelegate.getTempSchedule().setWaterDeficitPer(waterDeficitGraph.getWaterDeficitPer());
        appDelegate.getTempSchedule().setWaterDeficit(waterDeficitGraph.getWaterDeficitIn());
    }

    /**
     * getOsVersion and getCurrentUser must be non-null here, because both are dereferenced.
     */
    public void prepareLog(String type, Integer id) {

        // onCreate calls this with "S_d" and the selected field's id. The filled LogData is handed
        // to SetLog, and the platform is always 2.
        LogData logData = new LogData();
        logData.setContentId(id);
        logData.setDevice(appDelegate.getDevice());
        logData.setLanguageUser(appDelegate.getLanguageUser());
        logData.setOs(appDelegate.getOsVersion().toString());
        logData.setType(type);
        logData.setPlatform(2);
        logData.setUser(appDelegate.getCurrentUser().getUserId());

        SetLog setLog = new SetLog();
        setLog.set(logData);
    }

    public void changeSubtitle(String text) {
        // Sets the action bar subtitle; onCreate uses it to show the selected field's name.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(text);
    }

    public static SeeDetailsViewController getActivityInstance(){
        // Returns null when no screen is open or after the screen closed itself, so callers must
        // check.
        return activityInstance;
    }

    public static void setActivityInstance(SeeDetailsViewController activityInstance) {
        // onCreate sets the handle, and passing null detaches it.
        SeeDetailsViewController.activityInstance = activityInstance;
    }
}
