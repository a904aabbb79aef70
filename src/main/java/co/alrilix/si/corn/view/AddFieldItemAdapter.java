/*
 * Builds each row view of the add field list, choosing a layout from the row item's type and
 * filling it from the temporary field held by the controller's app delegate. getView looks the
 * item up by position in controller.items and inflates the layout for its type. It shows the
 * field's current values: name, chosen sensors, rain source switches, planting date, selected
 * station, soil type, irrigation type and stepper numbers. It then attaches listener objects, some
 * built with this adapter and some with the controller, which handle later edits. The controller
 * must already hold its context, item list, app delegate, date helper and touch handler before the
 * list is drawn, since every row reads them.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlank;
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

import java.text.DecimalFormat;
import java.util.List;

/**
 * Custom item list adapter.
 *
 * This adapter builds every row of the add field screen and wires up its user interaction and data.
 */
class AddFieldItemAdapter extends ArrayAdapter {
    /**
     * Shared source for every row: getView reads the context, the item list, the app delegate with
     * its temporary field, the date helper and the stepper touch handler from it, and several
     * listeners are built with it.
     */
    final AddFieldViewController controller;
    /**
     * Input item handed in at construction; getView reads only its tag, while the name row's hint
     * and text come from resources and the temporary field.
     */
    final ListItemInputCentered listItemInputText;

    /**
     * initialize adapter
     **/
    AddFieldItemAdapter(AddFieldViewController addFieldViewController, Context context, int resource, int textViewResourceId, List list, ListItemInputCentered inputItem)
    {
        // ArrayAdapter counts rows from this list, but getView reads items from controller.items,
        // so both must hold the same items in the same order or a position can run past
        // controller.items.
        super(context, resource, textViewResourceId, list);
        this.controller = addFieldViewController;
        this.listItemInputText = inputItem;
    }


    /**
     * Ignores the recycled convertView and inflates a fresh row on every call, so no view state
     * carries from one row to another. Inflating with a null parent means the layout root's own
     * layout parameters are not applied against the list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The inflater comes from the controller's context rather than the adapter's own context.
        LayoutInflater inflater = (LayoutInflater)this.controller.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are indexed into controller.items, not the adapter's list, so the two lists must
        // stay in step.
        Item item = this.controller.items.get(position);
        // Item types are R.integer resource ids, so each case compares against the id itself, not
        // the integer value stored in that resource.
        switch (item.getType())
        {
            case R.integer.list_item_section:
            {
                ListItemSection listItemSection = (ListItemSection)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_section, null);
                TextView sectionText = (TextView)convertView.findViewById(R.id.text1);
                sectionText.setText(listItemSection.getFirstText());
                // A clickable row view takes taps itself, so the list's own item click and
                // highlight do not fire for it; the item's flag decides which happens.
                convertView.setClickable(listItemSection.getHideTapEffect());
                break;
            }
            case R.integer.list_item_input_centered:
            {
                ListItemInputCentered listItemInputCentered = (ListItemInputCentered)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_input_centered, null);
                TextView nameText = (TextView)convertView.findViewById(R.id.main_text);
                nameText.setHint(this.controller.mContext.getString(R.string.type_field_name));
                listItemInputText.getTag().intValue();
                // Plain text with the first letter of each sentence capitalised.
                nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                // The saved name is restored before the watcher below is attached, so filling the
                // box does not run the watcher. A null name leaves the box empty and the hint
                // visible.
                if(this.controller.appDelegate.getTempField().getName() != null) {
                    nameText.setText(this.controller.appDelegate.getTempField().getName());
                }
                //action to take for main text
                nameText.addTextChangedListener(new AddFieldNameWatcher(this, nameText));
                break;
            }
            case R.integer.list_item_select_davis_sensor:
            {
                ListItemOptionSelectDavisSensor listItemOptionSelectDavisSensor = (ListItemOptionSelectDavisSensor)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_select_davis_sensor, null);
                TextView davisText = (TextView)convertView.findViewById(R.id.main_text);
                // With no sensor chosen, the prompt is shown in light gray with a normal style.
                // Once one is chosen, the item's text is shown in black bold. getTempField()
                // must not return null here or in any other row.
                if (this.controller.appDelegate.getTempField().getDavisSensor() == null) {
                    davisText.setText(this.controller.mContext.getString(R.string.select_davis_rain_gauge));
                    davisText.setTextColor(this.controller.mContext.getResources().getColor(R.color.iOSLightGray));
                    davisText.setTypeface(null, Typeface.NORMAL);
                }else {
                    davisText.setText(listItemOptionSelectDavisSensor.getFirstText());
                    davisText.setTextColor(this.controller.mContext.getResources().getColor(R.color.Black));
                    davisText.setTypeface(null, Typeface.BOLD);
                }
                break;
            }
            case R.integer.list_item_select_onset_sensor:
            {
                ListItemOptionSelectOnSetSensor listItemOptionSelectOnSetSensor = (ListItemOptionSelectOnSetSensor)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_select_onset_sensor, null);
                TextView onSetText = (TextView)convertView.findViewById(R.id.main_text);
                // Same rule as the Davis row above, using the OnSet sensor and its prompt.
                if (this.controller.appDelegate.getTempField().getOnSetSensor() == null) {
                    onSetText.setText(this.controller.mContext.getString(R.string.select_onset_rain_gauge));
                    onSetText.setTextColor(this.controller.mContext.getResources().getColor(R.color.iOSLightGray));
                    onSetText.setTypeface(null, Typeface.NORMAL);
                }else {
                    onSetText.setText(listItemOptionSelectOnSetSensor.getFirstText());
                    onSetText.setTextColor(this.controller.mContext.getResources().getColor(R.color.Black));
                    onSetText.setTypeface(null, Typeface.BOLD);
                }
                break;
            }
            case R.integer.list_item_select_metos_sensor:
            {
                ListItemOptionSelectMetosSensor listItemOptionSelectMetosSensor = (ListItemOptionSelectMetosSensor)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_select_metos_sensor, null);
                TextView metosText = (TextView)convertView.findViewById(R.id.main_text);
                // Same rule as the Davis row, using the Metos sensor and its prompt.
                if (this.controller.appDelegate.getTempField().getMetosSensor() == null) {
                    metosText.setText(this.controller.mContext.getResources().getString(R.string.select_metos_rain_gauge));
                    metosText.setTextColor(this.controller.mContext.getResources().getColor(R.color.iOSLightGray));
                    metosText.setTypeface(null, Typeface.NORMAL);
                }else {
                    metosText.setText(listItemOptionSelectMetosSensor.getFirstText());
                    metosText.setTextColor(this.controller.mContext.getResources().getColor(R.color.Black));
                    metosText.setTypeface(null, Typeface.BOLD);
                }
                break;
            }
            case R.integer.list_item_select_trellis_sensor:
            {
                ListItemOptionSelectTrellisSensor listItemOptionSelectTrellisSensor = (ListItemOptionSelectTrellisSensor)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_select_trellis_sensor, null);
                TextView trellisText = (TextView)convertView.findViewById(R.id.main_text);
                // Same rule as the Davis row, using the Trellis sensor and its prompt.
                if (this.controller.appDelegate.getTempField().getTrellisSensor() == null) {
                    trellisText.setText(this.controller.mContext.getResources().getString(R.string.select_trellis_rain_gauge));
                    trellisText.setTextColor(this.controller.mContext.getResources().getColor(R.color.iOSLightGray));
                    trellisText.setTypeface(null, Typeface.NORMAL);
                }else {
                    trellisText.setText(listItemOptionSelectTrellisSensor.getFirstText());
                    trellisText.setTextColor(this.controller.mContext.getResources().getColor(R.color.Black));
                    trellisText.setTypeface(null, Typeface.BOLD);
                }
                break;
            }
            case R.integer.list_item_metos_switch:
            {
                ListItemMetosSwitch listItemMetosSwitch = (ListItemMetosSwitch)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_metos_switch, null);
                Switch metosSwitch = (Switch)convertView.findViewById(R.id.simpleSwitch);
                // When the field's additional rain source has Metos on, the switch is checked with
                // black text; otherwise it is unchecked with light gray text. The check state is
                // set before the listener is attached, so building the row does not fire that
                // listener. getAdditionalRainDataSource must not return null.
                if (this.controller.appDelegate.getTempField().getAdditionalRainDataSource().getMetos()) {
                    metosSwitch.setChecked(true);
                    metosSwitch.setTextColor(ContextCompat.getColor(this.controller.mContext, R.color.Black));
                }else {
                    metosSwitch.setChecked(false);
                    metosSwitch.setTextColor(ContextCompat.getColor(this.controller.mContext, R.color.iOSLightGray));
                }
                //action to take when metos is selected.
                metosSwitch.setOnCheckedChangeListener(new AddFieldMetosCheckedListener(this));
                metosSwitch.setText(listItemMetosSwitch.getFirstText());
                break;
            }
            case R.integer.list_item_davis_switch:
            {
                ListItemDavisSwitch listItemDavisSwitch = (ListItemDavisSwitch)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_davis_switch, null);
                Switch davisSwitch = (Switch)convertView.findViewById(R.id.simpleSwitch);
                // Same rule as the Metos switch, read from the Davis flag; this row's listener is
                // built with the controller, not the adapter.
                if (this.controller.appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
                    davisSwitch.setChecked(true);
                    davisSwitch.setTextColor(ContextCompat.getColor(this.controller.mContext, R.color.Black));
                }else {
                    davisSwitch.setChecked(false);
                    davisSwitch.setTextColor(ContextCompat.getColor(this.controller.mContext, R.color.iOSLightGray));
                }
                //action to take when davis is selected
                davisSwitch.setOnCheckedChangeListener(new DavisCheckedListener(this.controller));
                davisSwitch.setText(listItemDavisSwitch.getFirstText());
                break;
            }
            case R.integer.list_item_onset_switch:
            {
                ListItemOnSetSwitch listItemOnSetSwitch = (ListItemOnSetSwitch)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_onset_switch, null);
                Switch onSetSwitch = (Switch)convertView.findViewById(R.id.simpleSwitch);
                // Same rule as the Metos switch, read from the OnSet flag, with the listener built
                // with the controller.
                if (this.controller.appDelegate.getTempField().getAdditionalRainDataSource().getOnset()) {
                    onSetSwitch.setChecked(true);
                    onSetSwitch.setTextColor(ContextCompat.getColor(this.controller.mContext, R.color.Black));
                }else {
                    onSetSwitch.setChecked(false);
                    onSetSwitch.setTextColor(ContextCompat.getColor(this.controller.mContext, R.color.iOSLightGray));
                }
                //action to take when onset is selected
                onSetSwitch.setOnCheckedChangeListener(new OnsetCheckedListener(this.controller));
                onSetSwitch.setText(listItemOnSetSwitch.getFirstText());
                break;
            }
            case R.integer.list_item_switch:
            {
                ListItemSwitch listItemSwitch = (ListItemSwitch)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_switch, null);
                Switch trellisSwitch = (Switch)convertView.findViewById(R.id.simpleSwitch);
                // Same rule as the Metos switch, read from the Trellis flag, with the listener
                // built with this adapter.
                if (this.controller.appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()) {
                    trellisSwitch.setChecked(true);
                    trellisSwitch.setTextColor(ContextCompat.getColor(this.controller.mContext, R.color.Black));
                }else {
                    trellisSwitch.setChecked(false);
                    trellisSwitch.setTextColor(ContextCompat.getColor(this.controller.mContext, R.color.iOSLightGray));
                }
                //action to take when Trellis is selected
                trellisSwitch.setOnCheckedChangeListener(new AddFieldTrellisCheckedListener(this));
                trellisSwitch.setText(listItemSwitch.getFirstText());
                break;
            }
            case R.integer.list_item_option_action_planting_date:
            {
                ListItemOptionActionPlantingDate listItemOptionActionPlantingDate = (ListItemOptionActionPlantingDate)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_option_action_planting_date, null);
                TextView plantingDateLabel = (TextView)convertView.findViewById(R.id.main_label);
                // A set planting date is shown in black, formatted with the app delegate's month,
                // day and year format through the controller's date helper.
                if(this.controller.appDelegate.getTempField().getPlantingDate() != null){
                    plantingDateLabel.setTextColor(Color.BLACK);
                    plantingDateLabel.setText(this.controller.dateMethods.dateToString(
                            this.controller.appDelegate.getTempField().getPlantingDate(),
                            this.controller.appDelegate.getDateFormatMonthDayYear()));
                }else{
                    // With no date, the item's own text stands in as the prompt. Only this branch
                    // applies the item's tap flag, so a row with a date keeps the layout's default
                    // clickability.
                    plantingDateLabel.setText(listItemOptionActionPlantingDate.getFirstText());
                    convertView.setClickable(listItemOptionActionPlantingDate.getHideTapEffect());
                }
                break;
            }
            case R.integer.list_item_text_option:
            {
                ListItemTextOption listItemTextOption = (ListItemTextOption)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_text_option, null);
                TextView mainLabel = (TextView)convertView.findViewById(R.id.main_label);
                TextView secondLabel = (TextView)convertView.findViewById(R.id.second_label);
                ImageView disclosureIndicator = (ImageView)convertView.findViewById(R.id.disclosure_indicator);
                // The indicator starts hidden and is shown only on the row that matches the
                // field's current choice.
                disclosureIndicator.setVisibility(View.GONE);
                // This layout fills three kinds of rows, told apart by tag below: 4 for the grid
                // data choice, 5 for a gray row, and any other tag for a station.
                mainLabel.setText(listItemTextOption.getFirstText());
                secondLabel.setText(listItemTextOption.getSecondText());

                //checks grid data
                if(listItemTextOption.getTag().equals(4)){
                    // Grid data row: the indicator is shown only when the temporary field uses
                    // grid data.
                    if(this.controller.appDelegate.getTempField().getGridData()){
                        disclosureIndicator.setVisibility(View.VISIBLE);
                    }
                    convertView.setClickable(listItemTextOption.getHideTapEffect());
                } else if(listItemTextOption.getTag().equals(5)){
                    // Tag 5 row: gray main text, and always clickable whatever its tap flag says,
                    // so the list's item click never fires for it.
                    mainLabel.setTextColor(this.controller.mContext.getResources().getColor(R.color.iOSGray));
                    convertView.setClickable(true);
                }else {
                    // Station row: the indicator is shown only when the field's station id equals
                    // this row's station id and grid data is off. For example, with the field on
                    // the same station but grid data on, the grid data row shows the indicator and
                    // this one does not. The field's station and this row's station must both be
                    // non-null.
                    if(this.controller.appDelegate.getTempField().getStation().getStationId().equals(listItemTextOption.getStation().getStationId()) && !this.controller.appDelegate.getTempField().getGridData()){
                        disclosureIndicator.setVisibility(View.VISIBLE);
                    }
                    // Grid and station rows take their clickability from the item's flag.
                    convertView.setClickable(listItemTextOption.getHideTapEffect());
                }
                break;
            }
            case R.integer.list_item_text_option_soil_type:
            {
                ListItemTextOptionSoilType listItemTextOptionSoilType = (ListItemTextOptionSoilType)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_text_option_soil_type, null);
                TextView soilMainLabel = (TextView)convertView.findViewById(R.id.main_label);
                TextView soilSecondLabel = (TextView)convertView.findViewById(R.id.second_label);
                ImageView soilDisclosureIndicator = (ImageView)convertView.findViewById(R.id.disclosure_indicator);
                soilDisclosureIndicator.setVisibility(View.GONE);
                soilMainLabel.setText(listItemTextOptionSoilType.getFirstText());
                soilSecondLabel.setText(listItemTextOptionSoilType.getSecondText());
                if(this.controller.appDelegate.getTempField().getSoilType().getSoilId().equals(listItemTextOptionSoilType.getSoilType().getSoilId()))
                {
                    // Shown only on the row whose soil id equals the temporary field's soil id,
                    // compared with equals; the field's soil type and its id must not be null, or
                    // getView throws.
                    soilDisclosureIndicator.setVisibility(View.VISIBLE);
                }
                convertView.setClickable(listItemTextOptionSoilType.getHideTapEffect());
                break;
            }
            case R.integer.list_item_text_option_irrigation_type:
            {
                ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = (ListItemTextOptionIrrigationType)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_text_option_irrigation_type, null);
                TextView irrigationLabel = (TextView)convertView.findViewById(R.id.main_label);
                ImageView irrigationDisclosureIndicator = (ImageView)convertView.findViewById(R.id.disclosure_indicator);
                irrigationDisclosureIndicator.setVisibility(View.GONE);
                irrigationLabel.setText(listItemTextOptionIrrigationType.getFirstText());
                if(this.controller.appDelegate.getTempField().getIrrigationType().getIrrTypeId().equals(listItemTextOptionIrrigationType.getIrrigationType().getIrrTypeId()))
                {
                    // Shown only on the row whose irrigation type id equals the field's; the
                    // field's irrigation type and its id must not be null.
                    irrigationDisclosureIndicator.setVisibility(View.VISIBLE);
                }
                convertView.setClickable(listItemTextOptionIrrigationType.getHideTapEffect());
                break;
            }
            case R.integer.list_item_text_option_no_data:
            {
                ListItemTextOptionNoData listItemTextOptionNoData = (ListItemTextOptionNoData)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_text_option_no_data, null);
                TextView noDataLabel = (TextView)convertView.findViewById(R.id.main_label);
                // A no data row only shows its text and applies its tap flag; it reads nothing
                // from the temporary field.
                noDataLabel.setText(listItemTextOptionNoData.getFirstText());
                convertView.setClickable(listItemTextOptionNoData.getHideTapEffect());
                break;
            }
            case R.integer.list_item_stepper:
            {
                ListItemStepper listItemStepper = (ListItemStepper)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_stepper, null);
                // The controller's shared touch handler gets touches on the whole stepper row
                // before its buttons handle their own.
                convertView.setOnTouchListener(this.controller.handleTouch);
                TextView stepperLabel = (TextView)convertView.findViewById(R.id.main_label);
                Button mMinusButton = (Button)convertView.findViewById(R.id.minus_button);
                Button mPlusButton = (Button)convertView.findViewById(R.id.plus_button);
                //setup our decimal formatter
                DecimalFormat df = new DecimalFormat(listItemStepper.getDecimals());

                // Each button gets separate long click, touch and click listeners. The long click
                // ones also receive the label, so they can rewrite it while the button is held.
                mMinusButton.setOnLongClickListener(new DecrementLongClickListener(this.controller, listItemStepper, stepperLabel));
                mMinusButton.setOnTouchListener(new DecrementTouchListener(this.controller));
                mMinusButton.setOnClickListener(new DecrementClickListener(this.controller, listItemStepper));
                mPlusButton.setOnLongClickListener(new IncrementLongClickListener(this.controller, listItemStepper, stepperLabel));
                mPlusButton.setOnTouchListener(new IncrementTouchListener(this.controller));
                //update count
                mPlusButton.setOnClickListener(new IncrementClickListener(this, listItemStepper));
                // The tag picks which field value the stepper shows. The number is formatted with
                // the item's decimal pattern; for example, pattern "0.00" and an irrigation rate
                // of 0.5 give "0.50", then a space and the unit. A tag outside 1 to 5 leaves the
                // layout's own label text.
                switch (listItemStepper.getTag()) {
                    case 1:
                        // The unit is stored on the item itself, which the listeners created above
                        // also hold, so they read the same unit.
                        listItemStepper.setUnity(this.controller.mContext.getString(R.string.in));
                        stepperLabel.setText(df.format(this.controller.appDelegate.getTempField().getIrrRate()) + " " + listItemStepper.getUnity());
                        break;
                    case 2:
                        listItemStepper.setUnity(this.controller.mContext.getString(R.string.per));
                        // Tag 2 adds the water deficit text after the unit, as tag 5 does below;
                        // tags 1, 3 and 4 show only the number and unit.
                        stepperLabel.setText(df.format(this.controller.appDelegate.getTempField().getDeficitThresholdV()) + " " + listItemStepper.getUnity() + " " + this.controller.mContext.getString(R.string.water_deficit));
                        break;
                    case 3:
                        // Tag 3 shows the field's swhc value with its own unit string.
                        listItemStepper.setUnity(this.controller.mContext.getString(R.string.in_in));
                        stepperLabel.setText(df.format(this.controller.appDelegate.getTempField().getSwhc()) + " " + listItemStepper.getUnity());
                        break;
                    case 4:
                        listItemStepper.setUnity(this.controller.mContext.getString(R.string.per));
                        stepperLabel.setText(df.format(this.controller.appDelegate.getTempField().getIrrEf()) + " " + listItemStepper.getUnity());
                        break;
                    case 5:
                        listItemStepper.setUnity(this.controller.mContext.getString(R.string.per));
                        stepperLabel.setText(df.format(this.controller.appDelegate.getTempField().getDeficitThresholdR()) + " " + listItemStepper.getUnity() + " " + this.controller.mContext.getString(R.string.water_deficit));
                        break;
                }

                // The tap flag is applied after the row's touch listener is set; both stay on the
                // row together.
                convertView.setClickable(listItemStepper.getHideTapEffect());
                break;
            }
            default:
            {
                // Any type not matched above is read as a blank item, so an item of another class
                // here throws a ClassCastException.
                ListItemBlank listItemBlank = (ListItemBlank)item.getItem();
                convertView = inflater.inflate(R.layout.list_item_blank, null);
                convertView.setClickable(listItemBlank.getHideTapEffect());
                break;
            }
        }
        // The returned view is the new row built in the matched case, never the convertView that
        // was passed in.
        return convertView;
    }
}
