/*
 * Lets the user choose which of the fields held in AppDelegate the forecast uses. onCreate locks
 * portrait, styles the action bar, builds the list with setupList and logs the visit. The list is
 * a section header followed by one row per field, with a marker on the row whose id matches
 * AppDelegate's forecast field. A tap replaces that field, saves its id to preferences and redraws
 * the rows, so Done and up only need to close the screen.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.list_setup.ListItemSelect;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;

import java.util.ArrayList;

public class SelectFieldForecastViewController extends AppCompatActivity {

  ListView listView;
  ArrayAdapter adapter;
  AppDelegate appDelegate;
  Context mContext;
  SavePreferencesMethods savePreferencesMethods = new SavePreferencesMethods();
  DescriptionMethods descriptionMethods;
  DateMethods dateMethods;
  MessageMethods messageMethods;
  /**
   * Rows in display order. Position 0 is always the section header, and the click handler's index
   * arithmetic depends on that.
   */
  ArrayList<Item> items = new ArrayList<>();
  Menu mainMenu;

  /**
   * The live instance for other classes, cleared when the screen is closed from the menu and in
   * onDestroy.
   */
  private static SelectFieldForecastViewController activityInstance;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_select_forecast);
    // Portrait is fixed, so rotating the device does not recreate this screen.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    appDelegate = AppDelegate.getInstance();
    mContext = this;
    activityInstance = this;
    ActionBar actionBar = this.getSupportActionBar();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // change status bar colour to light mode
      getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
    }
    actionBar.setBackgroundDrawable(
        new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayUseLogoEnabled(false);

    descriptionMethods = new DescriptionMethods(mContext);
    dateMethods = new DateMethods(mContext);
    messageMethods = new MessageMethods(mContext);

    setTitle(getResources().getString(R.string.select));

    listView = (ListView) findViewById(R.id.listview);

    // setupList needs the listView found just above, and prepareLog needs a current user in
    // AppDelegate.
    setupList();
    prepareLog("S_fi_f", 0);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_select_field_forecast, menu);
    mainMenu = menu;
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        finish();
        setActivityInstance(null);
        return true;
      // Done closes exactly like the up arrow, because each tap has already stored and saved the
      // choice.
      case R.id.action_done:
        finish();
        setActivityInstance(null);
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The static instance is cleared only when it still points here, so a newer instance is not
    // dropped.
    if (activityInstance == this) {
      activityInstance = null;
    }
  }

  /**
   * Builds one section row plus one row per field. With no fields only the header shows.
   */
  public void setupList() {
    items = new ArrayList<Item>();

    ListItemSection listItemSection = new ListItemSection();
    listItemSection.setFirstText(mContext.getString(R.string.fields).toUpperCase());
    items.add(new Item(listItemSection, listItemSection.getType()));

    for (int i = 0; i < appDelegate.getFields().size(); i++) {
      Field field = appDelegate.getFields().get(i);

      ListItemSelect listItem = new ListItemSelect();
      listItem.setFirstText(field.getName());
      listItem.setField(field);
      items.add(new Item(listItem, listItem.getType()));
    }

    // getView inflates a fresh row for each position without reusing convertView. Rows that are
    // neither section nor select fall back to a clickable grey blank row.
    adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items) {
      @Override public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        LayoutInflater inflater =
            (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Item item = items.get(position);
        switch (item.getType()) {
          case R.integer.list_item_section:
            final ListItemSection listItemSection = (ListItemSection) item.getItem();

            view = inflater.inflate(R.layout.list_item_section, null);
            final TextView textView = (TextView) view.findViewById(R.id.text1);
            textView.setText(listItemSection.getFirstText());
            // A header whose hide-tap-effect flag is true consumes touches, so it draws no
            // highlight and sends no item click.
            view.setClickable(listItemSection.getHideTapEffect());
            break;
          case R.integer.list_item_select:

            final ListItemSelect listItemSelect = (ListItemSelect) item.getItem();

            view = inflater.inflate(R.layout.list_item_select, null);
            final TextView mainLabel = (TextView) view.findViewById(R.id.main_label);
            final ImageView disclosureIndicator =
                (ImageView) view.findViewById(R.id.disclosure_indicator);

            Field field = listItemSelect.getField();

            // The marker starts hidden. It is shown only when a forecast field is set and its id
            // equals this row's field id, compared with equals.
            disclosureIndicator.setVisibility(View.GONE);
            if (appDelegate.getFieldSelectedForecast() != null) {
              if (field.getFieldId().equals(appDelegate.getFieldSelectedForecast().getFieldId())) {
                disclosureIndicator.setVisibility(View.VISIBLE);
              }
            }

            mainLabel.setText(listItemSelect.getFirstText());
            view.setClickable(listItemSelect.getHideTapEffect());
            break;
          default:
            view = inflater.inflate(R.layout.list_item_blank_grey50, null);
            view.setClickable(true);
            break;
        }
        return view;
      }
    };
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Item item = items.get(position);
        // Only field rows react; taps on the header do nothing.
        switch (item.getType()) {
          // Example: tapping the third row gives id 2, which selects getFields().get(1), the
          // second field.
          case R.integer.list_item_select:

            // For ArrayAdapter the row id equals its position, which is what the index below
            // relies on.
            // the section header occupies the first row, so fields start at 1
            appDelegate.setFieldSelectedForecast(appDelegate.getFields().get(((int) id) - 1));
            // Saves the chosen field id under "forecastField", which GetFields reads on a reload.
            savePreferencesMethods.SavePreferencesString("forecastField",
                String.valueOf(appDelegate.getFieldSelectedForecast().getFieldId()), mContext);

            // Redraws every row so the marker moves to the newly chosen field.
            adapter.notifyDataSetChanged();

            break;
        }
      }
    });
  }

  // Server Logging

  public void prepareLog(String type, Integer contentId) {
    // Builds a log record of device, language, OS version, event type, platform and user id for
    // SetLog. getCurrentUser() must be non-null when this runs.
    LogData logData = new LogData();
    logData.setContentId(contentId);
    logData.setDevice(appDelegate.getDevice());
    logData.setLanguageUser(appDelegate.getLanguageUser());
    logData.setOs(appDelegate.getOsVersion().toString());
    logData.setType(type);
    logData.setPlatform(2);
    logData.setUser(appDelegate.getCurrentUser().getUserId());

    new SetLog().set(logData);
  }

  public static SelectFieldForecastViewController getActivityInstance() {
    return activityInstance;
  }

  public static void setActivityInstance(SelectFieldForecastViewController activityInstance) {
    SelectFieldForecastViewController.activityInstance = activityInstance;
  }
}
