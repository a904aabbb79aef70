/*
 * Shows the irrigation schedules of the field selected in the shared AppDelegate as a
 * pull-to-refresh list. Each row carries the schedule's date, water deficit, rain and irrigation
 * text, growing degree days, deficit bars and a growth-stage badge. onCreate styles the bar, finds
 * the views, logs the visit and calls getData, which asks GetFieldSchedules for the selected
 * field's schedules. The public callbacks fieldSchedulesLoaded and fieldSchedulesLoadFailed stop
 * the spinners and call setupList, which rebuilds items from AppDelegate.getFieldSchedules().
 * Tapping a schedule row stores it in AppDelegate and opens SeeDetailsViewController, and a static
 * activityInstance lets other classes reach the live screen.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetFieldSchedules;
import co.alrilix.si.corn.get.GetUser;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlank;
import co.alrilix.si.corn.list_setup.ListItemLastUpdateSection;
import co.alrilix.si.corn.list_setup.ListItemSchedule;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.model.WaterDeficitGraph;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;
import co.alrilix.si.corn.util.ViewMethods;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

public class SchedulesViewController extends AppCompatActivity {

  Context mContext;
  TextView centerText;
  ListView listView;
  SwipeRefreshLayout swipeRefreshView;
  ProgressBar progress;
  ArrayAdapter adapter;
  WaterDeficitGraph waterDeficitGraph;
  /**
   * Shared singleton holding the selected field, its schedules, the current user and the format
   * settings that every method here reads.
   */
  AppDelegate appDelegate = AppDelegate.getInstance();
  DescriptionMethods descriptionMethods;
  ConversionMethods conversionMethods;
  DateMethods dateMethods;
  MessageMethods messageMethods;
  ViewMethods viewMethods;
  Menu mainMenu;
  SavePreferencesMethods savePreferences = new SavePreferencesMethods();
  /**
   * Rows backing the list. getView and the click listener index this field directly, and getData
   * treats an empty list as the first load.
   */
  ArrayList<Item> items = new ArrayList<>();
  /**
   * True while a swipe-triggered reload is in flight, so getData does not show a second spinner;
   * both load callbacks reset it.
   */
  Boolean isRefreshing = false;
  boolean gettingUser;
  boolean gettingData;
  String lastUpdateString = "";

  /**
   * The live instance, published in configureView so other classes can reach this screen; cleared
   * by up navigation and in onDestroy.
   */
  private static SchedulesViewController activityInstance;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_schedules);
    configureView();
  }

  /**
   * Must run after setContentView, because it looks up views from R.layout.view_schedules. It ends
   * by logging and starting the first fetch.
   */
  public void configureView() {
    mContext = this;
    activityInstance = this;

    FirebaseApp.initializeApp(this);
    ActionBar actionBar = this.getSupportActionBar();
    // The light status bar flag needs API 23, so older devices keep their default status bar while
    // the action bar below is still made white.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // change status bar colour to light mode
      getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
    }
    actionBar.setBackgroundDrawable(
        new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
    actionBar.setDisplayHomeAsUpEnabled(true);
    messageMethods = new MessageMethods(mContext);
    descriptionMethods = new DescriptionMethods(this);
    conversionMethods = new ConversionMethods(this);
    dateMethods = new DateMethods(this);
    viewMethods = new ViewMethods(this);
    // Units are set here, before setupList builds any row text.
    descriptionMethods.setUnits();

    listView = (ListView) findViewById(R.id.list);
    progress = (ProgressBar) findViewById(R.id.progressBar);
    centerText = (TextView) findViewById(R.id.center_text);

    // The centre progress bar covers the first load, matching getData, which also uses it only
    // while items is empty.
    progress.setVisibility(View.VISIBLE);
    changeTitle(mContext.getString(R.string.schedules));
    changeSubtitle(mContext.getString(R.string.loading));

    swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
    // A pull-down logs a refresh event and reloads through refreshData, which requests the user
    // first when AppDelegate holds no current user.
    swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        prepareLog("Fi_r", 0);
        refreshData();
      }
    });

    PreferenceManager.getDefaultSharedPreferences(this);

    prepareLog("Fi", 0);
    getData();
  }

  /**
   * Rebuilds the rows from AppDelegate.getFieldSchedules(): one blank header, then a schedule row
   * plus a blank spacer for each schedule, so three schedules give seven items.
   */
  public void setupList() {
    updateSubtitle();
    items = new ArrayList<Item>();

    swipeRefreshView.setRefreshing(false);

    // Header Space
    ListItemBlank header = new ListItemBlank();
    items.add(new Item(header, header.getType()));

    // Add Items
    for (int i = 0; i < appDelegate.getFieldSchedules().size(); i++) {
      Schedule schedule = appDelegate.getFieldSchedules().get(i);

      // This estimate uses factor 1.3 and only feeds the deficit text; the bar heights in getView
      // come from a separate estimate with factor 0.75.
      waterDeficitGraph =
          viewMethods.estimateWaterDeficitGraph(appDelegate.getFieldSelected(), schedule, 1.3);

      ListItemSchedule listItem = new ListItemSchedule();
      // A schedule dated today shows the localized word for today instead of a formatted date.
      if (DateUtils.isToday(schedule.getDate().getTime())) {
        listItem.setFirstText(mContext.getString(R.string.today));
      } else {
        listItem.setFirstText(
            dateMethods.dateToString(schedule.getDate(), appDelegate.getDateFormatMonthDayYear()));
      }

      // Text reads deficit, a value in the zero-precision format, the per string, then a value in
      // the three-precision format with the in string inside parentheses.
      listItem.setSecondText(mContext.getString(R.string.deficit)
          + " "
          + descriptionMethods.setDescriptionDouble(waterDeficitGraph.getWaterDeficitPer(),
          appDelegate.getPrecisionFormatZero())
          + " "
          + mContext.getString(R.string.per)
          + " ("
          + descriptionMethods.setDescriptionDouble(waterDeficitGraph.getWaterDeficitIn(),
          appDelegate.getPrecisionFormatThree())
          + " "
          + mContext.getString(R.string.in)
          + ")");
      listItem.setThirdText(descriptionMethods.setDescriptionSmartIrrigationRain(schedule));

      listItem.setFourthText(schedule.getGdd() + " "
          + mContext.getString(R.string.gdd).toUpperCase());
      listItem.setSchedule(schedule);
      items.add(new Item(listItem, listItem.getType()));

      ListItemBlank whitespace = new ListItemBlank();
      items.add(new Item(whitespace, whitespace.getType()));
    }

    // The adapter is created on the first call. Later calls refill and notify the existing one,
    // because items is by then a new list.
    if (listView.getAdapter() == null) {
      // getView inflates a fresh row for each position without reusing convertView, choosing the
      // layout by item type. Any type other than schedule or last-update section renders as a
      // clickable blank row.
      adapter = new ArrayAdapter(mContext, R.layout.view_fields, R.id.text1, items) {
        @Override public View getView(final int position, View convertView, ViewGroup parent) {

          View view = null;
          LayoutInflater inflater =
              (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          final Item item = items.get(position);
          switch (item.getType()) {
            case R.integer.list_item_schedule:
              final ListItemSchedule listItem = (ListItemSchedule) item.getItem();

              view = inflater.inflate(R.layout.list_item_schedule, null);
              TextView mainLabel = (TextView) view.findViewById(R.id.main_label);
              TextView secondLabel = (TextView) view.findViewById(R.id.second_label);
              TextView thirdLabel = (TextView) view.findViewById(R.id.third_label);
              TextView fourthLabel = (TextView) view.findViewById(R.id.fourth_label);

              View waterview = view.findViewById(R.id.waterview);
              View rainview = view.findViewById(R.id.rainview);
              View irrigationview = view.findViewById(R.id.irrigationview);

              TextView rightViewText = (TextView) view.findViewById(R.id.rightViewText);
              View rightView = view.findViewById(R.id.rightView);
              rightView.setVisibility(View.GONE);
              ImageView disclosureIndicator =
                  (ImageView) view.findViewById(R.id.disclosure_indicator);

              if (listItem.getSchedule() != null) {

                double factor = 0.75;
                // Stores a growth stage for this schedule's GDD on the shared selected field. The
                // second call's result is the one kept, and the badge below reads whatever stage
                // is left on the field.
                appDelegate.getFieldSelected()
                    .setCurrentStage(dateMethods.getCurrentStage(appDelegate.getFieldSelected()
                        .getStages(), listItem.getSchedule().getGdd()));
                appDelegate.getFieldSelected()
                    .setCurrentStage(descriptionMethods.getCurrentStage(
                        listItem.getSchedule().getGdd(),
                        listItem.getSchedule(),
                        appDelegate.getFieldSelected().getStages()));
                WaterDeficitGraph estimateWaterDeficitGraph =
                    viewMethods.estimateWaterDeficitGraph(
                        appDelegate.getFieldSelected(), listItem.getSchedule(), factor);

                // Graph heights are in dp and are scaled by screen density, then truncated to
                // whole pixels. For example, a height of 40 at density 2.0 gives 80 px.
                final float scale = mContext.getResources().getDisplayMetrics().density;

                // Waterview
                RelativeLayout.LayoutParams parms =
                    (RelativeLayout.LayoutParams) waterview.getLayoutParams();
                parms.height = (int) (estimateWaterDeficitGraph.getWaterDeficitViewHeight() * scale);

                // Rainview
                parms = (RelativeLayout.LayoutParams) rainview.getLayoutParams();
                parms.height = (int) (estimateWaterDeficitGraph.getRainViewHeight() * scale);

                // irrigationview
                parms = (RelativeLayout.LayoutParams) irrigationview.getLayoutParams();
                parms.height = (int) (estimateWaterDeficitGraph.getIrrigationViewHeight() * scale);
              }

              // rightView
              GradientDrawable gradientDrawable = new GradientDrawable();
              gradientDrawable.setShape(GradientDrawable.OVAL);
              gradientDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(10).intValue());
              if (appDelegate.getFieldSelected().getCurrentStage() != null) {
                gradientDrawable.setColor(appDelegate.getFieldSelected().getCurrentStage().getColor());
                rightViewText.setText(appDelegate.getFieldSelected().getCurrentStage().getAbbrv());
                rightView.setVisibility(View.VISIBLE);
              }
              gradientDrawable.setStroke(1, mContext.getResources().getColor(R.color.border_black));

              Drawable[] layers = { gradientDrawable };
              LayerDrawable layerDrawable = new LayerDrawable(layers);
              layerDrawable.setLayerInset(0, 0, 0, 0, 0);
              rightView.setBackground(layerDrawable);

              mainLabel.setText(listItem.getFirstText());
              secondLabel.setText(listItem.getSecondText());
              thirdLabel.setText(listItem.getThirdText());
              fourthLabel.setText(listItem.getFourthText());
              // A row whose hide-tap-effect flag is true consumes touches itself, so the list
              // draws no tap highlight for it and sends it no item click.
              view.setClickable(listItem.getHideTapEffect());

              break;
            case R.integer.list_item_last_update_section:
              ListItemLastUpdateSection listItemLastUpdateSection =
                  (ListItemLastUpdateSection) item.getItem();

              view = inflater.inflate(R.layout.list_item_last_update_section, null);
              TextView textView = (TextView) view.findViewById(R.id.text1);
              // The text comes from AppDelegate, not from the list item.
              textView.setText(appDelegate.getLastUpdateString());
              view.setClickable(listItemLastUpdateSection.getHideTapEffect());
              break;
            default:
              view = inflater.inflate(R.layout.list_item_blank, null);
              view.setClickable(true);
              break;
          }
          return view;
        }
      };
      progress.setVisibility(View.GONE);
      listView.setAdapter(adapter);
    } else {
      // clear and addAll refill the adapter's backing list with the new rows, so its count matches
      // items, which getView reads directly.
      adapter.clear();
      adapter.addAll(items);
      progress.setVisibility(View.GONE);
      adapter.notifyDataSetChanged();
    }

    // The listener is set again on each call. Only schedule rows react: they flag that the detail
    // screen is opened from schedules and pass the chosen schedule through AppDelegate.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = items.get(position);
        switch (item.getType()) {
          case R.integer.list_item_last_update_section:
            break;
          case R.integer.list_item_schedule:
            ListItemSchedule listItemSchedule = (ListItemSchedule) item.getItem();
            appDelegate.setFieldDetailFromSchedules(true);
            appDelegate.setScheduleSelected(listItemSchedule.getSchedule());
            Intent intent = new Intent(mContext, SeeDetailsViewController.class);
            mContext.startActivity(intent);
            break;
          case R.integer.list_item_blank:
            break;
        }
      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_schedules, menu);
    mainMenu = menu;
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      // The up arrow closes the screen and clears the static instance at once, not waiting for
      // onDestroy.
      case android.R.id.home:
        finish();
        setActivityInstance(null);
        return true;
    }

    super.onOptionsItemSelected(item);
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The static instance is cleared only when it still points here, so a newer instance published
    // in configureView is kept.
    if (activityInstance == this) {
      activityInstance = null;
    }
  }

  /**
   * Stops both spinners and the refresh flag, shows the add-field hint only when no schedules are
   * held, then rebuilds the list.
   */
  public void fieldSchedulesLoaded() {
    progress.setVisibility(View.GONE);
    swipeRefreshView.setRefreshing(false);
    isRefreshing = false;
    if (appDelegate.getFieldSchedules().size() > 0) {
      centerText.setVisibility(View.GONE);
    } else {
      centerText.setVisibility(View.VISIBLE);
      centerText.setText(mContext.getString(R.string.tap_to_add_field));
    }
    setupList();
  }

  /**
   * Like the success path but with a connection error hint. The list is still rebuilt from
   * whatever schedules AppDelegate holds, and then connectionError updates the subtitle and
   * message.
   */
  public void fieldSchedulesLoadFailed() {
    progress.setVisibility(View.GONE);
    swipeRefreshView.setRefreshing(false);
    isRefreshing = false;
    if (appDelegate.getFieldSchedules().size() > 0) {
      centerText.setVisibility(View.GONE);
    } else {
      centerText.setVisibility(View.VISIBLE);
      centerText.setText(mContext.getString(R.string.connection_error));
    }
    setupList();
    connectionError();
  }

  public void rainIrrigationUpdated() {
    getData();
  }

  public void rainIrrigationUpdateFailed() {
    connectionError();
  }

  // Server Requests

  public void loadUser() {
    // Requests the current user instead of schedules; refreshData uses this when AppDelegate has
    // no current user.
    gettingData = true;
    gettingUser = true;
    new GetUser().get(mContext, appDelegate.getCurrentUser(), true);
  }

  /**
   * Outside a swipe refresh, this shows the centre progress bar while nothing has been listed and
   * the swipe spinner otherwise. After setupList, items always holds the header, so only the first
   * load uses the progress bar.
   */
  public void getData() {
    gettingData = true;

    if (!isRefreshing) {
      if (items.size() == 0) {
        progress.setVisibility(View.VISIBLE);
      } else {
        swipeRefreshView.setRefreshing(true);
      }
    }

    new GetFieldSchedules().get(mContext, appDelegate.getFieldSelected().getFieldId());
  }

  public void refreshData() {
    changeSubtitle(mContext.getString(R.string.loading));

    isRefreshing = true;
    // With no current user, the schedules request is replaced by a user request.
    if (appDelegate.getCurrentUser() != null) {
      getData();
    } else {
      loadUser();
    }
  }

  public void updateSubtitle() {
    changeSubtitle(appDelegate.getFieldSelected().getName());
  }

  /**
   * The centre text is hidden, then shown with a pull-to-refresh hint only when no schedules are
   * held. That hint replaces the connection error hint set by fieldSchedulesLoadFailed.
   */
  public void connectionError() {
    changeSubtitle(mContext.getString(R.string.connection_error));
    centerText.setVisibility(View.GONE);
    if (appDelegate.getFieldSchedules().size() == 0) {
      centerText.setVisibility(View.VISIBLE);
      centerText.setText(mContext.getString(R.string.pull_to_refresh));
    }
    // The message is shown only while the static instance's window is visible.
    if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
      MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }
  }

  public void changeTitle(String title) {
    ActionBar actionBar = this.getSupportActionBar();
    actionBar.setTitle(title);
  }

  public void changeSubtitle(String subtitle) {
    ActionBar actionBar = this.getSupportActionBar();
    actionBar.setSubtitle(subtitle);
  }

  // Server Logging

  public void prepareLog(String type, Integer contentId) {
    // Builds a log record of device, language, OS version, event type, platform and user id, and
    // hands it to SetLog. It reads getCurrentUser().getUserId(), so a current user must be set
    // before each call.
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

  public static SchedulesViewController getActivityInstance() {
    return activityInstance;
  }

  public static void setActivityInstance(SchedulesViewController activityInstance) {
    SchedulesViewController.activityInstance = activityInstance;
  }
}
