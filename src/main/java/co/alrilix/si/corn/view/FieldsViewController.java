/*
 * Shows the signed-in user's fields as a scrolling list and opens the app's other screens from its
 * menu and rows. On creation it sets up the action bar, helper objects and pull-to-refresh, then
 * starts the login screen on top of itself. getData and loadUser start the data requests.
 * fieldsLoaded and fieldsLoadedFailed reset the progress indicators and the empty-list message,
 * then rebuild the rows through setupList. Fields, the selected field, the last-update text and
 * several navigation flags live in the shared AppDelegate singleton rather than in this activity.
 * A static instance reference and a one-minute Timer keep the "updated" label current.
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
import android.os.Handler;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetFields;
import co.alrilix.si.corn.get.GetIrrigationTypes;
import co.alrilix.si.corn.get.GetOrganizations;
import co.alrilix.si.corn.get.GetSoilTypes;
import co.alrilix.si.corn.get.GetStations;
import co.alrilix.si.corn.get.GetTimezones;
import co.alrilix.si.corn.get.GetUser;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlank;
import co.alrilix.si.corn.list_setup.ListItemField;
import co.alrilix.si.corn.list_setup.ListItemLastUpdateSection;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.LogData;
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
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FieldsViewController extends AppCompatActivity {

    private static final String TAG = "FieldsViewController";
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Set in configureView and cleared when the home button finishes the screen; the label timer's
     * callback reaches the screen through it.
     */
    private static FieldsViewController activityInstance;
    Context mContext;
    ViewMethods viewMethods;
    DateMethods dateMethods;
    ConversionMethods conversionMethods;
    DescriptionMethods descriptionMethods;
    MessageMethods messageMethods;
    boolean gettingData;
    boolean gettingUser;
    Menu mainMenu;
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();
    ListView listView;
    /**
     * Rows shown by the list, rebuilt by every setupList call: an optional last-update header,
     * then for each field a field row followed by a blank spacer row.
     */
    ArrayList<Item> items = new ArrayList<>();
    ArrayAdapter adapter;
    ProgressBar progress;
    TextView centerText;
    SwipeRefreshLayout swipeRefreshView;
    /**
     * True from refreshData until fieldsLoaded or fieldsLoadedFailed; while it is set, getData
     * leaves the spinners alone because the pull gesture has already started the swipe indicator.
     */
    Boolean isRefreshing = false;
    String lastUpdateString = "";
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fields);
        configureView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The label's timer goes with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs once from onCreate. mContext must be assigned before the helper objects are built with
     * it, and the views must be found before the progress bar is shown.
     */
    public void configureView() {

            mContext = this;
            activityInstance = this;
            FirebaseApp.initializeApp(this);

            ActionBar actionBar = getSupportActionBar();

            // The light status bar flag and setStatusBarColor need API 23, so older devices keep
            // their default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(ContextCompat.getColor(mContext,R.color.White));
            }

            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
            actionBar.setDisplayHomeAsUpEnabled(false);

            messageMethods = new MessageMethods(mContext);
            descriptionMethods = new DescriptionMethods(mContext);
            conversionMethods = new ConversionMethods(mContext);
            dateMethods = new DateMethods(mContext);
            viewMethods = new ViewMethods(mContext);

            descriptionMethods.setUnits();

            listView = (ListView) findViewById(R.id.list);
            progress = (ProgressBar) findViewById(R.id.progressBar);
            centerText = (TextView) findViewById(R.id.center_text);

            progress.setVisibility(View.VISIBLE);

            changeTitle(mContext.getString(R.string.app_name));
            changeSubtitle(mContext.getString(R.string.loading));

            // The login screen opens at once on top of this one, so the list is built underneath
            // it.
            Intent intent = new Intent(mContext, LoginViewController.class);
            mContext.startActivity(intent);

            swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
            swipeRefreshView.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Logs the pull-to-refresh; like the log at the end of this method, it
                            // reads appDelegate.getCurrentUser() and needs it to be non-null.
                            prepareLog("Fi_r",0);
                            refreshData();
                        }
                    }
            );

            PreferenceManager.getDefaultSharedPreferences(mContext);

            prepareLog("Fi",0);
    }

    /**
     * Rebuilds the rows from appDelegate.getFields(). With 3 fields the list holds 1 header, 3
     * field rows and 3 spacers, so 7 items.
     */
    public void setupList() {
        updateSubtitle();
        // getView and the click listener index this field, but the adapter counts the list it was
        // first created with. The else branch below empties and refills that list, so both stay
        // the same length.
        items = new ArrayList<>();
        swipeRefreshView.setRefreshing(false);
        // The header appears only when there is at least one field. With none, the list is empty
        // and the caller's centre text is shown instead.
        if (appDelegate.getFields().size() > 0) {
            setLastUpdateLabel();
            ListItemLastUpdateSection listItemLastUpdateSection = new ListItemLastUpdateSection();
            listItemLastUpdateSection.setFirstText(appDelegate.getLastUpdateString());
            items.add(new Item(listItemLastUpdateSection,listItemLastUpdateSection.getType()));
        }
        for ( int i = 0; i < appDelegate.getFields().size(); i++) {
            Field field = appDelegate.getFields().get(i);
            ListItemField listItemField = new ListItemField();
            listItemField.setFirstText(field.getName());
            listItemField.setSecondText(mContext.getString(R.string.planting_date) + ": " + dateMethods.dateToString(field.getPlantingDate(), appDelegate.getDateFormatMonthDayYear()));
            listItemField.setThirdText(mContext.getString(R.string.irrigation_rate) + ": " +
                    descriptionMethods.setDescriptionDouble(field.getIrrRate(), appDelegate.getPrecisionFormatThree()) + " " + field.getIrrigationType().getRateUnit());
            listItemField.setField(field);
            items.add(new Item(listItemField, listItemField.getType()));
            // A spacer follows every field row, so position 1 is the first field, position 3 the
            // second, and so on.
            ListItemBlank listItemBlank = new ListItemBlank();
            items.add(new Item(listItemBlank,listItemBlank.getType()));

        }
        // The adapter is created on the first call only. The layout and text id passed to
        // ArrayAdapter go unused for drawing, because getView inflates a layout chosen by each
        // item's type.
        if (listView.getAdapter() == null) {
            adapter = new ArrayAdapter (mContext, R.layout.view_fields, R.id.text1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    LayoutInflater inflater = (LayoutInflater)FieldsViewController.this.mContext .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    View view;

                    Item item = items.get(position);

                    // Item types are R.integer resource ids, so each case must match the type the
                    // list_setup item reports.
                    switch (item.getType()) {
                        case R.integer.list_item_field:
                            ListItemField listItemField = (ListItemField) item.getItem();
                            view = inflater.inflate(R.layout.list_item_field, null);

                            TextView mainLabel = (TextView) view.findViewById(R.id.main_label);
                            TextView secondLabel = (TextView) view.findViewById(R.id.second_label);
                            TextView thirdLabel = (TextView) view.findViewById(R.id.third_label);
                            View waterView = view.findViewById(R.id.waterview);
                            View rainView = view.findViewById(R.id.rainview);
                            View irrigationView = view.findViewById(R.id.irrigationview);
                            TextView rightViewText = (TextView) view.findViewById(R.id.rightViewText);
                            View rightView = view.findViewById(R.id.rightView);
                            ImageView disclosureIndicator = (ImageView) view.findViewById(R.id.disclosure_indicator);

                            // The water bars are sized only when the field has at least one
                            // schedule, and only from the first one. Without a schedule the bars
                            // keep their layout heights.
                            if (listItemField.getField().getSchedules() != null && listItemField.getField().getSchedules().size() > 0) {
                                WaterDeficitGraph waterDeficitGraph = viewMethods.estimateWaterDeficitGraph(listItemField.getField(),listItemField.getField().getSchedules().get(0), 0.75);
                                // The graph's heights are in dp and are multiplied by the screen
                                // density to get pixels. For example, 40 dp at density 2.0 gives
                                // 80 px, and the int cast drops any fraction.
                                final float scale = mContext.getResources().getDisplayMetrics().density;
                                // The cast needs these views to sit inside a RelativeLayout in
                                // list_item_field; any other parent throws ClassCastException.
                                RelativeLayout.LayoutParams waterViewLayoutParams = (RelativeLayout.LayoutParams)waterView.getLayoutParams();
                                int waterViewHeight = (int)(waterDeficitGraph.getWaterDeficitViewHeight()*scale);
                                waterViewLayoutParams.height = waterViewHeight;
                                RelativeLayout.LayoutParams rainViewLayoutParams = (RelativeLayout.LayoutParams)rainView.getLayoutParams();
                                int rainViewHeight = (int)(waterDeficitGraph.getRainViewHeight()*scale);
                                rainViewLayoutParams.height = rainViewHeight;
                                RelativeLayout.LayoutParams irrigationViewLayoutParams = (RelativeLayout.LayoutParams)irrigationView.getLayoutParams();
                                int irrigationViewHeight = (int)(waterDeficitGraph.getIrrigationViewHeight()*scale);
                                irrigationViewLayoutParams.height = irrigationViewHeight;
                            }

                            // Builds the round stage badge. The fill colour and abbreviation are
                            // set only when the field has a current stage, so a field without one
                            // gets an empty badge with just the border.
                            GradientDrawable gradientDrawable=new GradientDrawable();
                            gradientDrawable.setShape(GradientDrawable.OVAL);
                            gradientDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(10).intValue());
                            if (listItemField.getField().getCurrentStage() != null) {
                                gradientDrawable.setColor(listItemField.getField().getCurrentStage().getColor().intValue());
                                rightViewText.setText(listItemField.getField().getCurrentStage().getAbbrv());
                            }
                            // The border is 1 pixel wide, not 1 dp, so it stays thin on dense
                            // screens.
                            gradientDrawable.setStroke(1, mContext.getResources().getColor(R.color.border_black));

                            // A single-layer LayerDrawable with zero insets draws the same as the
                            // gradient itself.
                            Drawable[] layers = new Drawable[1];

                            layers[0] = gradientDrawable;

                            LayerDrawable layerDrawable = new LayerDrawable(layers);

                            layerDrawable.setLayerInset(0, 0, 0,0,0);
                            rightView.setBackground(layerDrawable);

                            mainLabel.setText(listItemField.getFirstText());
                            secondLabel.setText(listItemField.getSecondText());
                            thirdLabel.setText(listItemField.getThirdText());
                            // A clickable row view takes its own taps, so ListView's item click
                            // does not fire for it. Rows whose hide-tap flag is true therefore
                            // cannot be tapped.
                            view.setClickable(listItemField.getHideTapEffect());
                            break;
                        case R.integer.list_item_last_update_section:
                            ListItemLastUpdateSection listItemLastUpdateSection = (ListItemLastUpdateSection) item.getItem();
                            view = inflater.inflate(R.layout.list_item_last_update_section, null);
                            TextView txtListItemTitle = (TextView)view.findViewById(R.id.text1);
                            // Reads the text from appDelegate rather than the stored item, so
                            // notifyDataSetChanged in setLastUpdateLabel shows the new minute
                            // without rebuilding the rows.
                            txtListItemTitle.setText(appDelegate.getLastUpdateString());
                            view.setClickable(listItemLastUpdateSection.getHideTapEffect());
                            break;
                        default:
                            view = inflater.inflate(R.layout.list_item_blank, null);
                            // Spacer rows take their own taps, so tapping one neither highlights
                            // it nor reaches the click listener.
                            view.setClickable(true);
                            break;
                    }
                    return view;
                }
            };
            progress.setVisibility(View.GONE);
            listView.setAdapter(adapter);
        } else {
            // Copies the new rows into the adapter's original list, then redraws.
            adapter.clear();
            adapter.addAll(items);
            progress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
        // Set again on every rebuild, replacing the previous listener. Only field rows respond:
        // the tapped field is stored in appDelegate before the detail screen opens.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {

                Item item = items.get(position);

                switch (item.getType()) {
                    case R.integer.list_item_field:
                        ListItemField listItemField = (ListItemField) item.getItem();
                        appDelegate.setFieldSelected(listItemField.getField());
                        Intent intent = new Intent(mContext, DetailViewController.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fields, menu);
        // Kept so the menu can be reached after it has been built.
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_notifications:
                Intent intentNotifications = new Intent(mContext, NotificationsViewController.class);
                mContext.startActivity(intentNotifications);
                break;
            case R.id.action_add_field:
                // Clears the grid-initialised flag before the new-field location screen opens.
                appDelegate.setGridDataInitializedManually(false);
                Intent intentSelectFieldLocation = new Intent(mContext, SelectFieldLocationViewController.class);
                mContext.startActivity(intentSelectFieldLocation);
                break;
            case R.id.action_forecast:
                // Marks that the forecast screen was opened from the menu and not from a field.
                appDelegate.setFromMenu(true);
                Intent intentForecast = new Intent(mContext, ForecastViewController.class);
                mContext.startActivity(intentForecast);
                break;
            case R.id.action_about:
                Intent intentAbout = new Intent(mContext, AboutViewController.class);
                mContext.startActivity(intentAbout);
                break;
            case R.id.action_sign_out:
                MessageMethods.showMessageLogout(mContext);
                break;
            // Finishes the screen and clears the static instance, then returns without passing the
            // item on.
            case android.R.id.home:
                finish();
                setActivityInstance(null);
                return true;
            default:
                super.onOptionsItemSelected(item);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * ListView keeps children only for visible rows. Subtracting the first visible position turns
     * a list position into a child index: with first visible 5, position 8 is child 3. Rows off
     * screen give null.
     */
    public static View getChildAtPosition(final AdapterView view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if ((index < 0) || (index >= view.getChildCount())) {
            return null;
        }
        return view.getChildAt(index);
    }

    /**
     * Called from fieldsLoaded with the last row. Both Handler posts use the calling thread's
     * looper, so this must run on the main thread.
     */
    public static void smoothScrollToPosition(final AbsListView view, final int position) {

        View child = getChildAtPosition(view, position);
        // There's no need to scroll if child is already at top or view is already scrolled to its end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !view.canScrollVertically(1)))) {
            return;
        }

        // Replaces any scroll listener already on the view. Once scrolling goes idle, the listener
        // removes itself and snaps to the position with setSelection, so the animation ends
        // exactly on that row.
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    absListView.setOnScrollListener(null);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            absListView.setSelection(position);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(position, 0);
                view.setItemChecked(position, true);
            }
        });
    }

    /**
     * Stamps the current time as the last update before the label is built, so a successful load
     * reads "updated" from now.
     */
    public void fieldsLoaded() {
        appDelegate.setLastUpdatedDate(new Date());
        setLastUpdateLabel();
        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        isRefreshing = false;
        if (appDelegate.getFields().size() > 0) {
            centerText.setVisibility(View.GONE);
        } else {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.tap_to_add_field));
        }
        setupList();
        if (appDelegate.getFromSetField()) {
            // After returning from a field being saved, scrolls to the last row, which is the
            // spacer after the last field. With 2 fields there are 5 items, so position 4. The
            // flag is cleared so this happens once.
            smoothScrollToPosition(listView, items.size() - 1);
            appDelegate.setFromSetField(false);
        }
    }

    /**
     * The last-updated date is not changed, so the label keeps the time of the last successful
     * load.
     */
    public void fieldsLoadedFailed() {
        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        isRefreshing = false;
        if (appDelegate.getFields().size() > 0) {
            centerText.setVisibility(View.GONE);
        } else {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.connection_error));
        }
        setupList();

        // Runs last. When there are no fields it replaces the connection-error text above with the
        // pull-to-refresh hint, then shows the error dialog.
        connectionError();
    }

    public void loadUser() {
        gettingData = true;
        gettingUser =true;
        GetUser getUser = new GetUser();
        getUser.get(mContext, appDelegate.getCurrentUser(), true);
    }

    /**
     * Shows the centre progress bar when the list has no rows and the swipe indicator otherwise. A
     * pull refresh already has its indicator, so neither is touched then.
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

        GetTimezones getTimezones = new GetTimezones();
        getTimezones.get(mContext);

        // Only this request takes the current user, so the user must be loaded first; refreshData
        // chooses between this and loadUser on that basis.
        GetFields getFields = new GetFields();
        getFields.get(mContext,appDelegate.getCurrentUser());

        GetStations getStations = new GetStations();
        getStations.get(mContext);

        GetSoilTypes getSoilTypes = new GetSoilTypes();
        getSoilTypes.get(mContext);

        GetIrrigationTypes getIrrigationTypes = new GetIrrigationTypes();
        getIrrigationTypes.get(mContext);

        GetOrganizations getOrganizations = new GetOrganizations();
        getOrganizations.get(mContext);
    }

    /**
     * Puts "loading" in the subtitle until setupList clears it through updateSubtitle.
     */
    public void refreshData() {
        changeSubtitle(mContext.getString(R.string.loading));
        isRefreshing =true;
        if (appDelegate.getCurrentUser() != null) {
            getData();
        } else {
            loadUser();
        }
    }

    /**
     * Does nothing until a last-updated date exists. Each run builds the text, stores it in
     * appDelegate for the header row, and schedules itself again, so the label refreshes once a
     * minute while the screen lives.
     */
    public void setLastUpdateLabel() {
        if (appDelegate.getLastUpdatedDate() != null) {

            lastUpdateString = mContext.getString(R.string.updated) + " " + dateMethods.updated(appDelegate.getLastUpdatedDate());
            // The text is stored whether or not the adapter exists. Only a built adapter needs the
            // redraw, because the header reads the stored text in getView.
            if (adapter != null) {
                appDelegate.setLastUpdateString(lastUpdateString);
                adapter.notifyDataSetChanged();
            } else {
                appDelegate.setLastUpdateString(lastUpdateString);
            }
            // Refresh the label again after one minute; the minute scheduled before is dropped, so
            // one timer runs at a time
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           // TimerTask runs on the timer's own thread, so the label update is
                           // posted to the UI thread before it touches views.
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {

                                   FieldsViewController.getActivityInstance().setLastUpdateLabel();

                               }
                           });
                       }
                   },
                    DateUtils.MINUTE_IN_MILLIS
            );

        }
    }

    /**
     * Needs appDelegate.getCurrentUser() to be non-null. The stored login flag, password, fields and
     * notifications are cleared before the login screen opens.
     */
    public void logout() {
        appDelegate.setLogout(true);
        centerText.setVisibility(View.GONE);
        savePreferences.SavePreferencesBoolean("hasLoginKey", false, mContext);
        appDelegate.getCurrentUser().setPassword(null);
        appDelegate.setFields(new ArrayList<>());
        appDelegate.setFieldSelectedForecast(null);
        appDelegate.setSectionNotifications(new ArrayList<>());
        if (adapter != null) {
            adapter.clear();
        }
        // Logged before the user id is cleared on the next line, so the sign-out entry still
        // carries the leaving user's id.
        prepareLog("S_o",0);
        appDelegate.getCurrentUser().setUserId(null);
        Intent intent = new Intent(mContext, LoginViewController.class);
        mContext.startActivity(intent);
    }

    /**
     * Clears the "loading" subtitle that refreshData sets.
     */
    public void updateSubtitle() {
        changeSubtitle("");
    }

    /**
     * Hides the centre text when fields are still listed, shows the pull-to-refresh hint when
     * there are none, and always shows the error dialog.
     */
    public void connectionError() {

        changeSubtitle(mContext.getString(R.string.connection_error));

        centerText.setVisibility(View.GONE);
        if (appDelegate.getFields().size() == 0) {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.pull_to_refresh));
        }
        MessageMethods.showMessage(mContext,mContext.getString(R.string.connection_error_message));
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Needs appDelegate.getCurrentUser() and getOsVersion() to be non-null. Platform is always sent as
     * 2.
     */
    public void prepareLog(String type, Integer contentId) {
        // Builds one usage record from the device and user data in appDelegate and hands it to
        // SetLog. Type codes such as "Fi" and "S_o" are passed in by the callers in this class.
        LogData log = new LogData();
        log.setContentId(contentId);
        log.setDevice(appDelegate.getDevice());
        log.setLanguageUser(appDelegate.getLanguageUser());
        log.setOs(appDelegate.getOsVersion().toString());
        log.setType(type);
        log.setPlatform(2);
        log.setUser(appDelegate.getCurrentUser().getUserId());
        SetLog setLog = new SetLog();
        setLog.set(log);
    }

    /**
     * Used by the label timer's callback; returns null after the home button has finished the
     * screen.
     */
    public static FieldsViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(FieldsViewController activityInstance) {
        FieldsViewController.activityInstance = activityInstance;
    }
}
