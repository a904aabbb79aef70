/*
 * Builds every row of the field-editing list. getView takes the Item at the given position from
 * the controller's items list and switches on its type id. It inflates the matching layout and
 * fills it from the item's texts and from the temporary field held by controller.appDelegate.
 * Text, stepper and switch rows get new listener objects from this package, each handed this
 * adapter. The list item given to the constructor supplies the tag for the centered input row, and
 * the controller supplies the context, touch handler and date helpers that all rows share.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextWatcher;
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
import co.alrilix.si.corn.list_setup.ListItemBlankGrey50;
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
 * Adapter for List View.
 */
@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored"})
class EditFieldItemAdapter extends ArrayAdapter {
    // Input item supplied by the caller when the adapter is built; getView takes the centered
    // input row's tag from this object instead of from the item found at the position.
    final ListItemInputCentered listItemInputText;
    // Shared source of the context, the items list, the row touch handler, the date helpers and
    // the app delegate whose temp field holds the values shown in every row.
    final EditFieldViewController controller;

    // ArrayAdapter keeps the objects list and takes the row count from it, but getView indexes
    // controller.items, so that list must hold at least as many entries as objects, in matching
    // order, or rows show the wrong data or throw IndexOutOfBoundsException.
    EditFieldItemAdapter(EditFieldViewController controller,
                         Context context,
                         int resource,
                         int textViewResourceId,
                         List objects,
                         ListItemInputCentered listItemInputText) {
        super(context, resource, textViewResourceId, objects);

        this.controller = controller;
        this.listItemInputText = listItemInputText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the controller's context, not from the context given to
        // ArrayAdapter, so the controller's theme applies to the rows.
        LayoutInflater inflater = (LayoutInflater) controller.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Item item = controller.items.get(position);
        // Type ids are R.integer resource ids used as constants. Any id not listed below falls to
        // the default branch.
        int type = item.getType();

        View row;

        switch (type) {
            case R.integer.list_item_section:
                final ListItemSection listItemSection = (ListItemSection) item.getItem();
                // Inflating with a null parent means the layout params on the XML root are not
                // applied, so each row takes the sizing that ListView gives it.
                row = inflater.inflate(R.layout.list_item_section, null);
                TextView title;
                title = (TextView) row.findViewById(R.id.text1);
                title.setText(listItemSection.getFirstText());
                // A row marked clickable handles the press itself, so the list's item click and
                // pressed highlight do not reach it. A true value from getHideTapEffect therefore
                // suppresses the tap effect.
                row.setClickable(listItemSection.getHideTapEffect());
                break;

            case R.integer.list_item_input_centered:
                final ListItemInputCentered listItemInputCentered = (ListItemInputCentered) item.getItem();
                row = inflater.inflate(R.layout.list_item_input_centered, null);
                TextView inputTextCentered = (TextView) row.findViewById(R.id.main_text);
                // The hint shows only while the text is empty, which happens when the temp field
                // has no name yet.
                inputTextCentered.setHint(controller.mContext.getString(R.string.type_field_name));
                // The tag is read from the input item passed to the constructor, not from
                // listItemInputCentered.
                int tag = listItemInputText.getTag();
                // The text class with sentence caps asks the soft keyboard to capitalise the first
                // letter of each sentence.
                inputTextCentered.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                // The saved name is filled in before the TextWatcher is added, so this first
                // setText does not reach the watcher. A null name leaves the hint showing.
                if (controller.appDelegate.getTempField().getName() != null) {
                    inputTextCentered.setText(controller.appDelegate.getTempField().getName());
                }
                // The watcher gets this adapter and the view being edited. Because the row is new
                // on each call, a view never ends up with two watchers.
                inputTextCentered.addTextChangedListener(new TextFieldWatcher(this, inputTextCentered));
                break;

            case R.integer.list_item_stepper:
                final ListItemStepper listItemStepper = (ListItemStepper) item.getItem();

                row = inflater.inflate(R.layout.list_item_stepper, null);

                // The controller's single touch handler is shared by every stepper row.
                row.setOnTouchListener(controller.handleTouch);
                TextView inputTextStepper = (TextView) row.findViewById(R.id.main_label);
                final Button minusButton = (Button) row.findViewById(R.id.minus_button);
                Button plusButton = (Button) row.findViewById(R.id.plus_button);
                // The pattern comes from the item and formats the initial label. A malformed pattern
                // makes the DecimalFormat constructor throw.
                final DecimalFormat df = new DecimalFormat(listItemStepper.getDecimals());
                // The touch listeners stop a long-press repeat; a tap steps once.
                minusButton.setOnLongClickListener(new EditFieldDecrementLongClickListener(this, listItemStepper, inputTextStepper));
                minusButton.setOnTouchListener(new EditFieldDecrementTouchListener(this));
                minusButton.setOnClickListener(new EditFieldDecrementClickListener(this, listItemStepper));
                plusButton.setOnLongClickListener(new EditFieldIncrementLongClickListener(this, listItemStepper, inputTextStepper));
                plusButton.setOnTouchListener(new EditFieldIncrementTouchListener(this));
                plusButton.setOnClickListener(new StepperClickListener(this, listItemStepper));
                // The tag picks which temp-field value and which unit string the label shows. For
                // example, a pattern of "0.0" and an irrigation rate of 1.25 under tag 1 gives
                // "1.2" (DecimalFormat rounds half-even by default), then a space and the
                // R.string.in text. A tag outside 1 to 5 leaves the label as inflated and the
                // item's unit unchanged.
                switch (listItemStepper.getTag()){
                    case (1):
                        // setUnity writes onto the item itself, so the item carries the unit
                        // string after every bind, and the same item object is handed to the
                        // listeners above.
                        listItemStepper.setUnity(controller.mContext.getString(R.string.in));
                        inputTextStepper.setText(
                                df.format(controller.appDelegate.getTempField().getIrrRate()) +
                                " " + listItemStepper.getUnity()
                        );
                        break;
                    case (2):
                        listItemStepper.setUnity(controller.mContext.getString(R.string.per));
                        // Tags 2 and 5 add the water-deficit text after the unit, so those labels
                        // read value, unit, then that text, separated by single spaces.
                        inputTextStepper.setText(
                                df.format(controller.appDelegate.getTempField().getDeficitThresholdV()) +
                                        " " + listItemStepper.getUnity() +
                                        " "+ controller.mContext.getString(R.string.water_deficit)
                        );
                        break;
                    case (3):
                        listItemStepper.setUnity(controller.mContext.getString(R.string.in_in));
                        inputTextStepper.setText(
                                df.format(controller.appDelegate.getTempField().getSwhc()) +
                                        " " + listItemStepper.getUnity()
                        );
                        break;
                    case (4):
                        listItemStepper.setUnity(controller.mContext.getString(R.string.per));
                        inputTextStepper.setText(
                                df.format(controller.appDelegate.getTempField().getIrrEf()) +
                                        " " + listItemStepper.getUnity()
                        );
                        break;
                    case (5):
                        listItemStepper.setUnity(controller.mContext.getString(R.string.per));
                        inputTextStepper.setText(
                                df.format(controller.appDelegate.getTempField().getDeficitThresholdR()) +
                                        " " + listItemStepper.getUnity() +
                                        " " + controller.mContext.getString(R.string.water_deficit)
                        );
                        break;
                }
                // Applied whatever the tag is, after the label has been set.
                row.setClickable(listItemStepper.getHideTapEffect());
                break;

            case R.integer.list_item_text_option_irrigation_type:
                final ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = (ListItemTextOptionIrrigationType) item.getItem();
                row = inflater.inflate(R.layout.list_item_text_option_irrigation_type, null);
                TextView mainLabelTextOptionIrrigationType;
                mainLabelTextOptionIrrigationType = (TextView) row.findViewById(R.id.main_label);
                ImageView disclosureIndicatorTextOptionIrrigationType;
                disclosureIndicatorTextOptionIrrigationType = (ImageView) row.findViewById(R.id.disclosure_indicator);
                // The marker starts hidden on every bind, so it is visible only for the option
                // whose id matches the temp field's irrigation type.
                disclosureIndicatorTextOptionIrrigationType.setVisibility(View.GONE);
                mainLabelTextOptionIrrigationType.setText(listItemTextOptionIrrigationType.getFirstText());
                // Matching is by id with equals, so separate instances of the same irrigation type
                // still match. The temp field's irrigation type and its id must be non-null, or
                // this line throws NullPointerException.
                if (controller.appDelegate.getTempField().getIrrigationType().getIrrTypeId().equals(listItemTextOptionIrrigationType.getIrrigationType().getIrrTypeId())) {
                    disclosureIndicatorTextOptionIrrigationType.setVisibility(View.VISIBLE);
                }
                row.setClickable(listItemTextOptionIrrigationType.getHideTapEffect());
                break;

            case R.integer.list_item_text_option_soil_type:
                final ListItemTextOptionSoilType listItemTextOptionSoilType = (ListItemTextOptionSoilType) item.getItem();
                row = inflater.inflate(R.layout.list_item_text_option_soil_type, null);
                TextView mainLabelTextOptionSoilType;
                mainLabelTextOptionSoilType = (TextView) row.findViewById(R.id.main_label);
                TextView secondLabelTextOptionSoilType;
                secondLabelTextOptionSoilType = (TextView) row.findViewById(R.id.second_label);
                ImageView disclosureIndicatorTextOptionSoilType;
                disclosureIndicatorTextOptionSoilType = (ImageView) row.findViewById(R.id.disclosure_indicator);
                // Same scheme as the irrigation rows: hidden first, then shown only when the soil
                // ids match.
                disclosureIndicatorTextOptionSoilType.setVisibility(View.GONE);
                mainLabelTextOptionSoilType.setText(listItemTextOptionSoilType.getFirstText());
                secondLabelTextOptionSoilType.setText(listItemTextOptionSoilType.getSecondText());
                // The comparison is again by id with equals, so the temp field needs a non-null
                // soil type and soil id for the row to bind.
                if (controller.appDelegate.getTempField().getSoilType().getSoilId().equals(listItemTextOptionSoilType.getSoilType().getSoilId())) {
                    disclosureIndicatorTextOptionSoilType.setVisibility(View.VISIBLE);
                }
                row.setClickable(listItemTextOptionSoilType.getHideTapEffect());
                break;

            case R.integer.list_item_text_option:
                final ListItemTextOption listItemTextOption = (ListItemTextOption) item.getItem();
                row = inflater.inflate(R.layout.list_item_text_option, null);
                TextView mainLabelTextOption;
                mainLabelTextOption = (TextView)row.findViewById(R.id.main_label);
                TextView secondLabelTextOption;
                secondLabelTextOption = (TextView)row.findViewById(R.id.second_label);
                ImageView disclosureIndicatorTextOption;
                disclosureIndicatorTextOption = (ImageView) row.findViewById(R.id.disclosure_indicator);
                disclosureIndicatorTextOption.setVisibility(View.GONE);
                mainLabelTextOption.setText(listItemTextOption.getFirstText());
                secondLabelTextOption.setText(listItemTextOption.getSecondText());

                // getTag's result is compared with equals against a boxed 4, so this matches only
                // an Integer of value 4. Tag 4 marks its row when the temp field uses grid data.
                if(listItemTextOption.getTag().equals(4)){
                    if(controller.appDelegate.getTempField().getGridData()){
                        disclosureIndicatorTextOption.setVisibility(View.VISIBLE);
                    }
                    row.setClickable(listItemTextOption.getHideTapEffect());
                }
                else if(listItemTextOption.getTag().equals(5)){
                    mainLabelTextOption.setTextColor(controller.mContext.getResources().getColor(R.color.iOSGray));
                    row.setClickable(true);
                }
                else {
                    // A station row is marked only when its station id matches and grid data is
                    // off. With grid data on, the tag 4 row holds the marker and no station row
                    // shows it, so at most one of the two kinds is marked.
                    if (controller.appDelegate.getTempField().getStation().getStationId().equals(listItemTextOption.getStation().getStationId()) && !controller.appDelegate.getTempField().getGridData()) {
                        disclosureIndicatorTextOption.setVisibility(View.VISIBLE);
                    }
                    row.setClickable(listItemTextOption.getHideTapEffect());
                }
                break;

            case R.integer.list_item_text_option_no_data:
                final ListItemTextOptionNoData listItemTextOptionNoData = (ListItemTextOptionNoData) item.getItem();
                row = inflater.inflate(R.layout.list_item_text_option_no_data, null);
                TextView mainLabelNoData;
                mainLabelNoData = (TextView)row.findViewById(R.id.main_label);
                mainLabelNoData.setText(listItemTextOptionNoData.getFirstText());
                row.setClickable(listItemTextOptionNoData.getHideTapEffect());
                break;

            case R.integer.list_item_option_action_planting_date:
                final ListItemOptionActionPlantingDate listItemOptionActionPlantingDate = (ListItemOptionActionPlantingDate) item.getItem();
                row = inflater.inflate(R.layout.list_item_option_action_planting_date, null);
                TextView mainLabelPlantingDate;
                mainLabelPlantingDate = (TextView) row.findViewById(R.id.main_label);
                // A set planting date is formatted with the delegate's month-day-year pattern
                // through the controller's date helper and shown in black. Otherwise the item's
                // own text is shown in the layout's colour.
                if (controller.appDelegate.getTempField().getPlantingDate() != null) {
                    mainLabelPlantingDate.setTextColor(Color.BLACK);
                    mainLabelPlantingDate.setText(
                            controller.dateMethods.dateToString(
                                    controller.appDelegate.getTempField().getPlantingDate(),
                                    controller.appDelegate.getDateFormatMonthDayYear()
                            )
                    );
                } else {
                    mainLabelPlantingDate.setText(listItemOptionActionPlantingDate.getFirstText());
                    // setClickable is called only when there is no date, so a row that shows a
                    // date keeps whatever clickable state its layout declares.
                    row.setClickable(listItemOptionActionPlantingDate.getHideTapEffect());
                }
                break;

            case R.integer.list_item_switch:
                final ListItemSwitch listItemSwitch = (ListItemSwitch) item.getItem();
                row = inflater.inflate(R.layout.list_item_switch, null);
                final Switch simpleSwitch = (Switch) row.findViewById(R.id.simpleSwitch);
                // The switch is checked before its listener is added, so setting the saved state
                // does not fire the listener. The text colour is set only here, when the
                // row is built; the listener does not change it.
                if (controller.appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()) {
                    simpleSwitch.setChecked(true);
                    simpleSwitch.setTextColor(ContextCompat.getColor(controller.mContext, R.color.Black));
                } else {
                    simpleSwitch.setChecked(false);
                    simpleSwitch.setTextColor(ContextCompat.getColor(controller.mContext, R.color.iOSLightGray));
                }
                // The listener is given this adapter and is created fresh for each new row.
                simpleSwitch.setOnCheckedChangeListener(new TrellisCheckedListener(this));
                // The label is set after the checked state, so it does not depend on the listener
                // having run.
                simpleSwitch.setText(listItemSwitch.getFirstText());
                break;

            case R.integer.list_item_onset_switch:
                final ListItemOnSetSwitch listItemOnSetSwitch = (ListItemOnSetSwitch) item.getItem();
                row = inflater.inflate(R.layout.list_item_onset_switch, null);
                final Switch onSetSwitch = (Switch) row.findViewById(R.id.simpleSwitch);
                // Same order as the trellis switch: the saved state is set first, so binding does
                // not fire the listener.
                if (controller.appDelegate.getTempField().getAdditionalRainDataSource().getOnset()) {
                    onSetSwitch.setChecked(true);
                    onSetSwitch.setTextColor(ContextCompat.getColor(controller.mContext, R.color.Black));
                } else {
                    onSetSwitch.setChecked(false);
                    onSetSwitch.setTextColor(ContextCompat.getColor(controller.mContext, R.color.iOSLightGray));
                }
                onSetSwitch.setOnCheckedChangeListener(new EditFieldOnsetCheckedListener(this));
                // Each rain source switch reads its own flag from the same additional rain data
                // source object.
                onSetSwitch.setText(listItemOnSetSwitch.getFirstText());
                break;

            case R.integer.list_item_davis_switch:
                final ListItemDavisSwitch listItemDavisSwitch = (ListItemDavisSwitch) item.getItem();
                row = inflater.inflate(R.layout.list_item_davis_switch, null);
                final Switch davisSwitch = (Switch) row.findViewById(R.id.simpleSwitch);
                // The saved state is set before the listener is added, so binding does not call
                // the listener.
                if (controller.appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
                    davisSwitch.setChecked(true);
                    davisSwitch.setTextColor(ContextCompat.getColor(controller.mContext, R.color.Black));
                } else {
                    davisSwitch.setChecked(false);
                    davisSwitch.setTextColor(ContextCompat.getColor(controller.mContext, R.color.iOSLightGray));
                }
                // As with the other switches, a new listener is built for each freshly inflated
                // row.
                davisSwitch.setOnCheckedChangeListener(new EditFieldDavisCheckedListener(this));
                davisSwitch.setText(listItemDavisSwitch.getFirstText());
                break;

            case R.integer.list_item_metos_switch:
                final ListItemMetosSwitch listItemMetosSwitch = (ListItemMetosSwitch) item.getItem();
                row = inflater.inflate(R.layout.list_item_metos_switch, null);
                final Switch metosSwitch = (Switch) row.findViewById(R.id.simpleSwitch);
                // The saved state is set before the listener is added, so binding does not call
                // the listener.
                if (controller.appDelegate.getTempField().getAdditionalRainDataSource().getMetos()) {
                    metosSwitch.setChecked(true);
                    metosSwitch.setTextColor(ContextCompat.getColor(controller.mContext, R.color.Black));
                } else {
                    metosSwitch.setChecked(false);
                    metosSwitch.setTextColor(ContextCompat.getColor(controller.mContext, R.color.iOSLightGray));
                }
                // This is the last of the four switch rows. All four follow the same order: set
                // the checked state and colour, attach the listener, then set the text.
                metosSwitch.setOnCheckedChangeListener(new MetosCheckedListener(this));
                metosSwitch.setText(listItemMetosSwitch.getFirstText());
                break;

            case R.integer.list_item_select_trellis_sensor:
                final ListItemOptionSelectTrellisSensor listItemSelectTrellisSensor = (ListItemOptionSelectTrellisSensor) item.getItem();
                row = inflater.inflate(R.layout.list_item_select_trellis_sensor, null);
                TextView mainTextTrellis;
                mainTextTrellis = (TextView) row.findViewById(R.id.main_text);
                // When no trellis sensor is chosen, the row shows a fixed prompt in light grey at
                // normal weight. Once one is chosen, it shows the item's text in bold black.
                // Passing a null typeface with a style keeps the default font family and applies
                // only the style.
                if (controller.appDelegate.getTempField().getTrellisSensor() == null){
                    mainTextTrellis.setText(controller.mContext.getResources().getString(R.string.select_trellis_rain_gauge));
                    mainTextTrellis.setTextColor(controller.mContext.getResources().getColor(R.color.iOSLightGray));
                    mainTextTrellis.setTypeface(null, Typeface.NORMAL);
                } else {
                    mainTextTrellis.setText(listItemSelectTrellisSensor.getFirstText());
                    mainTextTrellis.setTextColor(controller.mContext.getResources().getColor(R.color.Black));
                    mainTextTrellis.setTypeface(null, Typeface.BOLD);
                }
                // The sensor selection rows never call setClickable, so their click behaviour
                // comes only from their layouts.
                break;

            case R.integer.list_item_select_davis_sensor:
                final ListItemOptionSelectDavisSensor listItemSelectDavisSensor = (ListItemOptionSelectDavisSensor) item.getItem();
                row = inflater.inflate(R.layout.list_item_select_davis_sensor, null);
                TextView mainTextDavis;
                mainTextDavis = (TextView) row.findViewById(R.id.main_text);
                // Same rule for the Davis sensor: a null sensor selects the grey prompt, and any
                // chosen sensor selects the item's text in bold black.
                if (controller.appDelegate.getTempField().getDavisSensor()== null){
                    mainTextDavis.setText(controller.mContext.getString(R.string.select_davis_rain_gauge));
                    mainTextDavis.setTextColor(controller.mContext.getResources().getColor(R.color.iOSLightGray));
                    mainTextDavis.setTypeface(null, Typeface.NORMAL);
                } else {
                    mainTextDavis.setText(listItemSelectDavisSensor.getFirstText());
                    mainTextDavis.setTextColor(controller.mContext.getResources().getColor(R.color.Black));
                    mainTextDavis.setTypeface(null, Typeface.BOLD);
                }
                break;

            case R.integer.list_item_select_onset_sensor:
                final ListItemOptionSelectOnSetSensor listItemSelectOnSetSensor = (ListItemOptionSelectOnSetSensor) item.getItem();
                row = inflater.inflate(R.layout.list_item_select_onset_sensor, null);
                TextView mainText;
                mainText = (TextView) row.findViewById(R.id.main_text);
                // The OnSet row follows the same prompt versus selection rule, read from the temp
                // field's OnSet sensor.
                if (controller.appDelegate.getTempField().getOnSetSensor() == null){
                    mainText.setText(controller.mContext.getString(R.string.select_onset_rain_gauge));
                    mainText.setTextColor(controller.mContext.getResources().getColor(R.color.iOSLightGray));
                    mainText.setTypeface(null, Typeface.NORMAL);
                } else {
                    mainText.setText(listItemSelectOnSetSensor.getFirstText());
                    mainText.setTextColor(controller.mContext.getResources().getColor(R.color.Black));
                    mainText.setTypeface(null, Typeface.BOLD);
                }
                break;

            case R.integer.list_item_select_metos_sensor:
                final ListItemOptionSelectMetosSensor listItemSelectMetosSensor = (ListItemOptionSelectMetosSensor) item.getItem();
                row = inflater.inflate(R.layout.list_item_select_metos_sensor, null);
                TextView mainTextMetos;
                mainTextMetos = (TextView) row.findViewById(R.id.main_text);
                // The Metos row reads its prompt through getResources().getString, which returns
                // the same text as the context's getString used for the Davis and OnSet rows.
                if (controller.appDelegate.getTempField().getMetosSensor() == null){
                    mainTextMetos.setText(controller.mContext.getResources().getString(R.string.select_metos_rain_gauge));
                    mainTextMetos.setTextColor(controller.mContext.getResources().getColor(R.color.iOSLightGray));
                    mainTextMetos.setTypeface(null, Typeface.NORMAL);
                } else {
                    mainTextMetos.setText(listItemSelectMetosSensor.getFirstText());
                    mainTextMetos.setTextColor(controller.mContext.getResources().getColor(R.color.Black));
                    mainTextMetos.setTypeface(null, Typeface.BOLD);
                }
                break;

            default:
                // Every unmatched type is cast to the blank grey spacer item. A payload of any
                // other class throws ClassCastException here.
                final ListItemBlankGrey50 listItemBlank = (ListItemBlankGrey50) item.getItem();
                row = inflater.inflate(R.layout.list_item_blank_grey50, null);
                row.setClickable(listItemBlank.getHideTapEffect());
        }
        // No break is needed after the default branch because it is last. Every branch assigns
        // row, so the returned view is never null from this method itself.
        return row;

    }

}
