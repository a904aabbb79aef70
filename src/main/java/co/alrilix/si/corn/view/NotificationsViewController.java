/*
 * Shows the notification sections cached in AppDelegate as one list. Each section gives a date
 * header, a field-name title and one row per notification message, and a footer counts the
 * notifications. getData empties the rows, shows a spinner when nothing is cached and no swipe is
 * active, and starts a GetNotifications load. The public methods notificationsLoaded,
 * notificationsFailed, noNotifications and connectionError then apply the outcome, either
 * rebuilding rows from the cache or showing text in the centre view. The static activityInstance
 * holds the live activity; loads start at creation, on pull-to-refresh, and on every resume after
 * the first.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetNotifications;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemNotificationSubtitle;
import co.alrilix.si.corn.list_setup.ListItemNotificationTitle;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.model.NotificationSection;
import co.alrilix.si.corn.model.Notifications;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.MessageMethods;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Date;

public class NotificationsViewController extends AppCompatActivity {

    /**
     * Live instance, read through getActivityInstance. It is set in configureView and cleared by
     * up navigation, or by onDestroy only while it still points at this object.
     */
    private static NotificationsViewController activityInstance;
    /**
     * Holds the section cache that setupList, setTotalLabelValues and the outcome methods all
     * read, and the date formats used for headers.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    ListView listView;
    TextView centerText;
    ProgressBar progress;
    TextView footerLabel;
    SwipeRefreshLayout swipeRefreshView;
    View footerView;
    ArrayAdapter adapter;
    /**
     * Flat row list behind the adapter: per section one header, one title, then one subtitle per
     * notification, in that order.
     */
    ArrayList<Item> items = new ArrayList<>();
    Menu mainMenu;
    MessageMethods messageMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    /**
     * True after a swipe starts a load, so getData leaves the central spinner off while the swipe
     * indicator is showing; onResume resets it.
     */
    Boolean isRefreshing = false;
    /**
     * Lets the first onResume skip loading, since configureView already started a load from
     * onCreate.
     */
    Boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_notifications);
        configureView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to this screen reloads as a plain load, with the spinner shown if the cache is
        // empty.
        if(!firstLoad) {
            isRefreshing = false;
            getData();
        }

        firstLoad = false;
    }

    public void configureView() {
        mContext = this;
        activityInstance = this;

        // Firebase is initialised here, ahead of the first load and the log call at the end of
        // this method.
        FirebaseApp.initializeApp(this);

        ActionBar actionBar = getSupportActionBar();

        // The light status bar flag (dark icons) and the status bar colour call need API 23; older
        // devices keep their default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.getWindow().setStatusBarColor(ContextCompat.getColor(mContext,R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext,R.color.White)));

        actionBar.setDisplayHomeAsUpEnabled(true);

        messageMethods = new MessageMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods.setUnits();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The footer is inflated without a parent and added before any adapter is set, as ListView
        // requires on versions before API 19; it stays hidden until setTotalLabelValues shows it.
        footerView = inflater.inflate(R.layout.list_item_text_bottom, null, false);
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel = footerView.findViewById(R.id.main_label);
        footerLabel.setTextSize(14);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel.setTypeface(null, Typeface.NORMAL);
        listView = findViewById(R.id.list);
        listView.addFooterView(footerView);
        progress = findViewById(R.id.progressBar);
        centerText = findViewById(R.id.center_text);
        progress.setVisibility(View.VISIBLE);
        changeTitle(mContext.getString(R.string.notifications));
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        // A swipe goes through refreshData rather than getData so isRefreshing is set first.
        swipeRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                }
        );
        getData();
        // Records a log entry of type "N" with content id 0 each time the screen is created.
        prepareLog("N",0);
    }

    public void setupList() {

        // A fresh list rather than a clear, so the adapter built below wraps this new list and
        // getData can later clear it through either reference.
        items = new ArrayList<>();

        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);

        for (int r = 0; r < appDelegate.getSectionNotifications().size(); r++) {

            NotificationSection thisSection = appDelegate.getSectionNotifications().get(r);
            ListItemSection section = new ListItemSection();

            // The header row is added even when there is no date or showing it is off; it then has
            // no text set. Example: a section dated three days ago fails the today and yesterday
            // checks and, if daysBetweenDate returns 3, is not over 5, so it gets the extended day
            // name, " - ", then the month-day-year date.
            if(thisSection.getDate() != null && thisSection.getShouldShowDate()) {
                // Adding one day's milliseconds and testing isToday detects yesterday.
                if (DateUtils.isToday(thisSection.getDate().getTime())) {
                    section.setFirstText(mContext.getString(R.string.today).toUpperCase() + " - " + dateMethods.dateToString(thisSection.getDate(), appDelegate.getDateFormatMonthDayYear()).toUpperCase());
                } else if (DateUtils.isToday(thisSection.getDate().getTime() + DateUtils.DAY_IN_MILLIS)) {
                    section.setFirstText(mContext.getString(R.string.yesterday).toUpperCase()+ " - " + dateMethods.dateToString(thisSection.getDate(), appDelegate.getDateFormatMonthDayYear()).toUpperCase());
                } else if (dateMethods.daysBetweenDate(thisSection.getDate(),new Date()) > 5) {
                    section.setFirstText(dateMethods.dateToString(thisSection.getDate(),appDelegate.getDateFormatMonthDayYear()).toUpperCase());
                } else {
                    section.setFirstText(dateMethods.dateToString(thisSection.getDate(),appDelegate.getDateFormatDayExtended()).toUpperCase() + " - " + dateMethods.dateToString(thisSection.getDate(), appDelegate.getDateFormatMonthDayYear()).toUpperCase());
                }
            }

            // getView passes this flag to setClickable, so a true value makes the header view take
            // taps itself instead of the list.
            section.setHideTapEffect(Boolean.TRUE);
            items.add(new Item(section, section.getType()));

            ListItemNotificationTitle listItemNotificationTitle = new ListItemNotificationTitle();
            // Each section must have a field, or this throws.
            listItemNotificationTitle.setFirstText(thisSection.getField().getName());
            items.add(new Item(listItemNotificationTitle, listItemNotificationTitle.getType()));

            for (int i = 0; i < thisSection.getNotifications().size(); i++) {
                Notifications thisNotification = thisSection.getNotifications().get(i);
                ListItemNotificationSubtitle listItemNotificationSubtitle = new ListItemNotificationSubtitle();
                listItemNotificationSubtitle.setFirstText(thisNotification.getMessage());
                items.add(new Item(listItemNotificationSubtitle, listItemNotificationSubtitle.getType()));
            }

        }

        // The layout and text id given here are only defaults. getView ignores convertView,
        // inflates a new view on every call and picks the layout by the row's type tag.
        adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_section, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view;

                Item thisItem = items.get(position);

                switch (thisItem.getType()) {
                    case R.integer.list_item_notification_subtitle:
                        ListItemNotificationSubtitle listItemNotificationSubtitle = (ListItemNotificationSubtitle) thisItem.getItem();
                        view = inflater.inflate(R.layout.list_item_notification_subtitle, null);
                        TextView mainLabel = view.findViewById(R.id.main_label);
                        mainLabel.setText(listItemNotificationSubtitle.getFirstText());
                        view.setClickable(listItemNotificationSubtitle.getHideTapEffect());
                        // Any drawn data row hides the centre text, so a pull-to-refresh hint set
                        // before setupList disappears once rows render.
                        centerText.setVisibility(View.GONE);
                        break;
                    case R.integer.list_item_notification_title:
                        ListItemNotificationTitle listItemNotificationTitle = (ListItemNotificationTitle) thisItem.getItem();
                        view = inflater.inflate(R.layout.list_item_notification_title, null);
                        TextView titleLabel = view.findViewById(R.id.main_label);
                        titleLabel.setText(listItemNotificationTitle.getFirstText());
                        view.setClickable(listItemNotificationTitle.getHideTapEffect());
                        centerText.setVisibility(View.GONE);
                        break;
                    case R.integer.list_item_section:
                        ListItemSection listItemSection = (ListItemSection) thisItem.getItem();
                        view = inflater.inflate(R.layout.list_item_section, null);
                        TextView sectionLabel = view.findViewById(R.id.text1);
                        sectionLabel.setText(listItemSection.getFirstText());
                        view.setClickable(listItemSection.getHideTapEffect());
                        centerText.setVisibility(View.GONE);
                        break;
                    // An unknown type tag gets a blank, clickable row.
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

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow finishes and clears the static instance at once instead of waiting for
        // onDestroy.
        if(item.getItemId() == android.R.id.home) {

            finish();

            setActivityInstance(null);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps an older instance being destroyed from clearing a newer one that already
        // registered itself.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * The footer count is set before the rows are rebuilt; both read the same cache.
     */
    public void notificationsLoaded() {

        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        centerText.setVisibility(View.GONE);

        setTotalLabelValues();
        setupList();
    }

    public void notificationsFailed() {

        // With nothing cached, the connection error is shown in the centre. Otherwise the cached
        // rows stay and a pull-to-refresh hint is set (the drawn rows hide it).
        if(appDelegate.getSectionNotifications().size() == 0) {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.connection_error));
        } else {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.pull_to_refresh));
            // getData emptied the rows when the load started: they are rebuilt from the cache.
            setTotalLabelValues();
            setupList();
        }
        
        // Both spinners stop whichever branch ran, and a connection message is shown either way.
        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Rows stay as getData left them (emptied) and the footer stays hidden; only the centre
     * message changes.
     */
    public void noNotifications() {

        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        centerText.setVisibility(View.VISIBLE);
        centerText.setText(mContext.getString(R.string.no_recent_notifications));
    }

    public void getData() {
        // adapter.clear also notifies the list, so it redraws empty while the load runs; before
        // the first setupList there is no adapter.
        items.clear();

        if (adapter != null) {
            adapter.clear();
        }

        // Hidden until a load succeeds or fails with cache, when setTotalLabelValues shows it
        // again.
        footerLabel.setVisibility(View.GONE);

        // The spinner appears only for a first-time load with nothing cached and no swipe
        // indicator visible.
        if(appDelegate.getSectionNotifications().size() == 0 && !isRefreshing) {
            centerText.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        GetNotifications getNotifications = new GetNotifications();
        getNotifications.get(mContext);
    }

    public void refreshData() {
        isRefreshing = true;
        getData();
    }

    /**
     * Unlike notificationsFailed, this leaves the rows, spinners and footer untouched and shows
     * the hint only when the cache has sections.
     */
    public void connectionError() {

        centerText.setVisibility(View.GONE);

        if(appDelegate.getSectionNotifications().size() > 0) {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.pull_to_refresh));
        }

        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    public void setTotalLabelValues () {

        if(appDelegate.getSectionNotifications() != null && appDelegate.getSectionNotifications().size() > 0) {
            Integer totalListed = 0;

            // This counts the notifications of every section. For example, 3 notifications give
            // "3 " followed by the notifications_listed text.
            for (int a = 0; a < appDelegate.getSectionNotifications().size(); a++) {
                totalListed = totalListed + appDelegate.getSectionNotifications().get(a).getNotifications().size();
            }

            // Example: 0 gives the "none found" text (sections exist but all are empty), 1 gives
            // the singular text, and 5 gives "5 " plus the plural text. With a null or empty cache
            // the footer is left as it was.
            switch (totalListed) {
                case 0:
                    footerLabel.setVisibility(View.VISIBLE);
                    footerLabel.setText(mContext.getString(R.string.no_notifications_were_found));
                    break;
                case 1:
                    footerLabel.setVisibility(View.VISIBLE);
                    footerLabel.setText(mContext.getString(R.string.one_notification_listed));
                    break;
                default:
                    footerLabel.setVisibility(View.VISIBLE);
                    footerLabel.setText(totalListed + " " + mContext.getString(R.string.notifications_listed));
                    break;
            }
        }
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Fills a LogData from AppDelegate's device, language, OS version and current user, then hands
     * it to SetLog. getOsVersion and getCurrentUser must not be null here.
     */
    public void prepareLog(String type, Integer contentId) {
        LogData logData = new LogData();

        logData.setContentId(contentId);
        logData.setDevice(appDelegate.getDevice());
        logData.setLanguageUser(appDelegate.getLanguageUser());
        logData.setOs(appDelegate.getOsVersion().toString());
        logData.setType(type);
        logData.setPlatform(2);
        logData.setUser(appDelegate.getCurrentUser().getUserId());

        SetLog setLog = new SetLog();
        setLog.set(logData);

    }

    /**
     * Returns null once this activity is destroyed or closed with Up, so callers must check.
     */
    public static NotificationsViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * configureView sets it with this, and Up navigation clears it with null.
     */
    public static void setActivityInstance(NotificationsViewController activityInstance) {
        NotificationsViewController.activityInstance = activityInstance;
    }

}
