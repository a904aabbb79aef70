package co.alrilix.si.corn.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.edit.EditRainIrrigationSchedule;
import co.alrilix.si.corn.get.GetFields;
import co.alrilix.si.corn.list_setup.WaterBalancePagerAdapter;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.MessageMethods;

/**
 * Daily water balance of the field selected on the Fields screen, one pager page per schedule.
 * The static activityInstance exposes the live screen to the requests that call it back.
 */
public class DetailViewController extends AppCompatActivity {

  Context mContext;
  AppDelegate appDelegate = AppDelegate.getInstance();
  MessageMethods messageMethods;
  ViewPager pager;
  ProgressBar progress;
  WaterBalancePagerAdapter adapter;
  ProgressDialog pg;

  private static DetailViewController activityInstance;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_detail);
    configureView();
  }

  public void configureView() {
    mContext = this;
    activityInstance = this;

    ActionBar actionBar = getSupportActionBar();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
    }
    actionBar.setBackgroundDrawable(
        new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
    actionBar.setDisplayHomeAsUpEnabled(true);
    messageMethods = new MessageMethods(mContext);

    pager = (ViewPager) findViewById(R.id.pager);
    progress = (ProgressBar) findViewById(R.id.progressBar);

    // The selected field already holds its schedules from the Fields load, so nothing is
    // requested here.
    setupList();

    prepareLog("Fi_d", appDelegate.getFieldSelected().getFieldId());
  }

  /**
   * Rebuilds the pages from the selected field's schedules. The adapter shows the last schedule on
   * page 0, so the first build opens on the last page, schedule 0 (today). A rebuild keeps the
   * page the user is on.
   */
  public void setupList() {
    changeTitle(appDelegate.getFieldSelected().getName());
    changeSubtitle("");

    int currentItem = adapter != null ? pager.getCurrentItem() : -1;

    // The adapter sets no listeners on the page buttons, so they are wired here on each page it
    // builds, with that page's schedule.
    adapter = new WaterBalancePagerAdapter(mContext, appDelegate.getFieldSelected().getSchedules()) {
      @Override public Object instantiateItem(View collection, int position) {
        View page = (View) super.instantiateItem(collection, position);
        final Schedule schedule = getSchedules().get(Math.abs(getSchedules().size() - position - 1));

        page.findViewById(R.id.addIrrigation).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            addRemoveIrrigation(schedule);
          }
        });
        page.findViewById(R.id.seeDetails).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            appDelegate.setFieldDetailFromSchedules(false);
            appDelegate.setScheduleSelected(schedule);
            Intent intent = new Intent(mContext, SeeDetailsViewController.class);
            mContext.startActivity(intent);
          }
        });
        return page;
      }
    };
    pager.setAdapter(adapter);

    if (currentItem < 0 || currentItem >= adapter.getCount()) {
      currentItem = adapter.getCount() - 1;
    }
    pager.setCurrentItem(currentItem, false);
  }

  /**
   * A day without irrigation gets the field's irrigation rate; a day with irrigation gets 0,
   * which removes it. The user's rain stays as it is.
   */
  public void addRemoveIrrigation(Schedule schedule) {
    Double irrigation = appDelegate.getFieldSelected().getIrrRate();
    if (schedule.getIrrigationApplied() != null && schedule.getIrrigationApplied() > 0) {
      irrigation = 0D;
    }

    pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.saving));
    pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    pg.show();

    // The reply goes to this screen, not to Schedules.
    appDelegate.setFieldDetailFromSchedules(false);
    new EditRainIrrigationSchedule().edit(mContext, schedule, schedule.getRainObservedUser(), irrigation);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_detail, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.action_schedules:
        Intent intentSchedules = new Intent(mContext, SchedulesViewController.class);
        mContext.startActivity(intentSchedules);
        return true;
      case R.id.action_edit_field:
        // Edit opens on the weather source the field was saved with.
        appDelegate.setGridDataInitializedManually(appDelegate.getFieldSelected().getGridData());
        Intent intentEditField = new Intent(mContext, EditFieldLocationViewController.class);
        mContext.startActivity(intentEditField);
        return true;
      case R.id.action_forecast:
        // The forecast of this field only: no switching to another field.
        appDelegate.setFromMenu(false);
        appDelegate.setFromDetails(true);
        appDelegate.setFieldSelectedForecast(appDelegate.getFieldSelected());
        Intent intentForecast = new Intent(mContext, ForecastViewController.class);
        mContext.startActivity(intentForecast);
        return true;
      case R.id.action_schedule_report:
        MessageMethods.showMessageScheduleReport(mContext, messageMethods.getScheduleReportMessage());
        return true;
      case android.R.id.home:
        finish();
        setActivityInstance(null);
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Back from Schedules after a day was opened there, whose save reloads only Schedules: reload
   * so the pages show it too.
   */
  @Override protected void onRestart() {
    super.onRestart();
    if (appDelegate.getFieldDetailFromSchedules()) {
      appDelegate.setFieldDetailFromSchedules(false);
      refreshData();
    }
  }

  @Override public void onBackPressed() {
    setActivityInstance(null);
    super.onBackPressed();
  }

  /**
   * GetFields has already pointed the selected field at its fresh copy.
   */
  public void fieldsLoaded() {
    progress.setVisibility(View.GONE);
    setupList();
  }

  public void fieldsLoadFailed() {
    progress.setVisibility(View.GONE);
    connectionError();
  }

  public void refreshData() {
    changeSubtitle(mContext.getString(R.string.loading));
    progress.setVisibility(View.VISIBLE);
    new GetFields().get(mContext, appDelegate.getCurrentUser());
  }

  public void fieldEditedDetail() {
    refreshData();
  }

  public void fieldEditedDetailFailed() {
    connectionError();
  }

  public void rainIrrigationUpdated() {
    if (pg != null) {
      pg.dismiss();
    }
    refreshData();
  }

  public void rainIrrigationUpdateFailed() {
    if (pg != null) {
      pg.dismiss();
    }
    connectionError();
  }

  public void scheduleReportSent() {
    if (messageMethods.getPg() != null) {
      messageMethods.getPg().dismiss();
    }
    String message = messageMethods.getEmailWasSent() + " " +
        appDelegate.getCurrentUser().getEmail() + ". " +
        messageMethods.getPleaseCheckYourInbox();
    MessageMethods.showMessageScheduleReportSent(mContext, message);
  }

  public void scheduleReportSentFailed() {
    if (messageMethods.getPg() != null) {
      messageMethods.getPg().dismiss();
    }
    connectionError();
  }

  public void connectionError() {
    changeSubtitle(mContext.getString(R.string.connection_error));
    // Only while this window is on screen, so a late failure does not pop over another screen.
    if (getWindow().getDecorView().getRootView().isShown()) {
      MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }
  }

  public void changeTitle(String title) {
    getSupportActionBar().setTitle(title);
  }

  public void changeSubtitle(String subtitle) {
    getSupportActionBar().setSubtitle(subtitle);
  }

  // Server Logging

  public void prepareLog(String type, Integer contentId) {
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

  public static DetailViewController getActivityInstance() {
    return activityInstance;
  }

  public static void setActivityInstance(DetailViewController activityInstance) {
    DetailViewController.activityInstance = activityInstance;
  }
}
