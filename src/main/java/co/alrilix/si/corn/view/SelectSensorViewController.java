/*
 * Shows the sensors of one rain-gauge network (Trellis, Metos or Davis, picked by the
 * "sensorNetwork" intent extra) and lets the user choose one. onCreate runs configureView, which
 * sets the title and calls initializeData to start a loader or reuse cached Davis sensors. The
 * public ...Loaded and ...Failed methods rebuild the rows from AppDelegate's sensor lists through
 * setAllItems or setItems, which both end in setupList. A tap stores the row's sensor in a
 * per-network field and redraws the rows; Done copies that field into AppDelegate and tells any
 * open add or edit field screen. A static instance reference lets other screens reach this
 * activity, and each path here that finishes it also clears that reference.
 */
package co.alrilix.si.corn.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.edit.EditUserAccess;
import co.alrilix.si.corn.get.GetDavisSensors;
import co.alrilix.si.corn.get.GetMetosSensors;
import co.alrilix.si.corn.get.GetTrellisSensors;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlankGrey50;
import co.alrilix.si.corn.list_setup.ListItemOptionDavisSensor;
import co.alrilix.si.corn.list_setup.ListItemOptionMetosSensor;
import co.alrilix.si.corn.list_setup.ListItemOptionSelectProbe;
import co.alrilix.si.corn.list_setup.ListItemOptionTrellisSensor;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.DavisSensor;
import co.alrilix.si.corn.model.MetosSensor;
import co.alrilix.si.corn.model.TrellisSensor;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SelectSensorViewController extends AppCompatActivity {
    /**
     * Static handle to the live instance, set in configureView and reset to null after each
     * finish() in this class. The failure handlers read it back through getActivityInstance to
     * test whether the window is on screen, so it must be set while a load is in flight.
     */
    private static SelectSensorViewController activityInstance;
    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ConversionMethods conversionMethods;
    DescriptionMethods descriptionMethods;
    DateMethods dateMethods;
    MessageMethods messageMethods;
    /**
     * Set to true by refreshData and not reset anywhere in this class, so after the first pull to
     * refresh, initializeData stops showing the centre progress bar and the swipe spinner is the
     * only load indicator.
     */
    Boolean isRefreshing = false;
    /**
     * Captured in onCreateOptionsMenu and null before the menu is built, which is why
     * enableMenuButtons and disableMenuButton check it first.
     */
    Menu mainMenu;
    MenuItem searchMenuItem;
    SearchView searchView;
    ListView listView;
    ProgressBar progress;
    TextView centerText;
    SwipeRefreshLayout swipeRefreshLayout;
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();
    /**
     * Keys compared against the "sensorNetwork" extra in every network switch below; the other
     * screens are expected to pass one of these three strings.
     */
    public static final String TRELLIS = "Trellis";
    public static final String METOS = "Metos";
    public static final String DAVIS = "Davis";
    private static final String TAG = "SelectSensorViewControl";

    /**
     * Read from the intent in configureView and left null when the extra is absent. setTitle,
     * initializeData, onCreateOptionsMenu, save and searchProbe all switch on it, and a switch on
     * a null String throws NullPointerException, so the extra is a precondition for the whole
     * screen.
     */
    String sensorNetwork;
    /**
     * One selection per network. Only the field that matches sensorNetwork is used by the row
     * binder and by save. initializeData seeds it from AppDelegate, so a sensor chosen earlier is
     * marked again when the screen reopens.
     */
    TrellisSensor sensorSelected;
    MetosSensor metosSensorSelected;
    DavisSensor davisSensorSelected;
    /**
     * Rows currently displayed. setAllItems and setItems replace this with a new list, and
     * setupList then builds a new adapter over it. The adapter takes its row count from the list
     * passed to its constructor, while getView reads this field. The two stay in step only because
     * each rebuild reassigns the field and then calls setupList.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Raw ArrayAdapter rebuilt by setupList. Calling clear() on it empties the list it was built
     * over, which is the previous items list, before that list is replaced.
     */
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before configureView, because configureView looks up the
        // list, progress bar, centre text and refresh layout by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_sensor);
        configureView();
    }

    /**
     * Wires the screen in a fixed order. The context and static instance are set first, then the
     * helper objects and views. The refresh listener is attached, the network extra is read, and
     * only then do setTitle and initializeData run, because both switch on sensorNetwork and
     * initializeData touches the progress bar.
     */
    public void configureView() {
        mContext = this;
        activityInstance = this;
        ActionBar ab = getSupportActionBar();
        // The light status bar flag needs API 23. It gives dark status icons on the white bar set
        // below, so both calls are kept inside this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        // getSupportActionBar returns null when the theme has no action bar, so this screen
        // requires a theme that provides one.
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        ab.setDisplayHomeAsUpEnabled(true);
        conversionMethods = new ConversionMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new MessageMethods(mContext);
        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        centerText = (TextView) findViewById(R.id.center_text);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        // A pull-down gesture calls refreshData, which flags the refresh and runs initializeData
        // again for the current network.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        Intent intent = getIntent();
        // Only a present extra overwrites sensorNetwork, so without it the field stays null.
        if (intent.hasExtra("sensorNetwork")) {
            sensorNetwork = intent.getStringExtra("sensorNetwork");
        }
        setTitle();
        initializeData();
    }

    /**
     * Builds a fresh adapter over the current items list, hides the empty-state text and progress
     * bar, and attaches the tap handler. Every list rebuild in this class ends here. Callers that
     * want the empty-state text visible, such as the load-failed handlers when no sensors are
     * cached, skip this call.
     */
    public void setupList() {
        // The layout and text id passed to the constructor are not used for drawing, because
        // getView is overridden and inflates a layout chosen by row type.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_text_option, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is inflated on every call and convertView is ignored. Each
                // notifyDataSetChanged therefore rebuilds the visible rows from scratch, which is
                // how the indicator moves after a tap.
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item rowItem = items.get(position);
                View rowView;
                // The row type is a resource integer id set by each list_setup wrapper. Each case
                // casts getItem to the matching wrapper class, so the type and the wrapper class
                // must agree or the cast throws ClassCastException.
                switch (rowItem.getType()) {
                    case R.integer.list_item_section:
                        ListItemSection sectionItem = (ListItemSection) rowItem.getItem();
                        rowView = inflater.inflate(R.layout.list_item_section, null);
                        TextView sectionTitle = (TextView) rowView.findViewById(R.id.text1);
                        sectionTitle.setText(sectionItem.getFirstText());
                        // A clickable row view handles the touch itself, so the list shows no tap
                        // highlight for it and does not report the tap to onItemClick.
                        rowView.setClickable(sectionItem.getHideTapEffect());
                        break;
                    case R.integer.list_item_option_select_probe:
                        ListItemOptionSelectProbe option = (ListItemOptionSelectProbe) rowItem.getItem();
                        rowView = inflater.inflate(R.layout.list_item_option_select_probe, null);
                        TextView mainLabel = (TextView) rowView.findViewById(R.id.main_label);
                        TextView secondaryLabel = (TextView) rowView.findViewById(R.id.secondary_label);
                        ImageView disclosureIndicator = (ImageView) rowView.findViewById(R.id.disclosure_indicator);
                        // The indicator starts hidden and is shown only when this row's Trellis id
                        // equals the selected sensor's id by String.equals. For example, with
                        // "1024" selected, only the row whose sensor id is "1024" shows it.
                        disclosureIndicator.setVisibility(View.GONE);
                        if (sensorSelected != null) {
                            if (sensorSelected.getTrellisId().equals(((TrellisSensor) option.getItem()).getTrellisId())) {
                                disclosureIndicator.setVisibility(View.VISIBLE);
                            }
                        }
                        mainLabel.setText(option.getFirstText());
                        secondaryLabel.setText(option.getSecondText());
                        break;

                    // Trellis rows carry four lines built in setAllItems or setItems: name,
                    // battery, RSSI and current tension.
                    case R.integer.list_item_option_trellis_sensor:
                        ListItemOptionTrellisSensor trellisSensorOption = (ListItemOptionTrellisSensor) rowItem.getItem();
                        rowView = inflater.inflate(R.layout.list_item_option_trellis_sensor, null);
                        TextView text1 = (TextView) rowView.findViewById(R.id.text1);
                        TextView text2 = (TextView) rowView.findViewById(R.id.text2);
                        TextView text3 = (TextView) rowView.findViewById(R.id.text3);
                        TextView text4 = (TextView) rowView.findViewById(R.id.text4);
                        ImageView trellisDisclosureIndicator = (ImageView) rowView.findViewById(R.id.disclosure_indicator);
                        // Uses the same rule as the probe rows: hidden unless the ids match, and
                        // left hidden while nothing is selected.
                        trellisDisclosureIndicator.setVisibility(View.GONE);
                        if (sensorSelected != null) {
                            if (sensorSelected.getTrellisId().equals(((TrellisSensor) trellisSensorOption.getItem()).getTrellisId())) {
                                trellisDisclosureIndicator.setVisibility(View.VISIBLE);
                            }
                        }
                        text1.setText(trellisSensorOption.getFirstText());
                        text2.setText(trellisSensorOption.getSecondText());
                        text3.setText(trellisSensorOption.getThirdText());
                        text4.setText(trellisSensorOption.getFourthText());
                        break;
                    case R.integer.list_item_option_metos_sensor:
                        ListItemOptionMetosSensor metosSensorOption = (ListItemOptionMetosSensor) rowItem.getItem();
                        rowView = inflater.inflate(R.layout.list_item_option_metos_sensor, null);
                        TextView text1metos = (TextView) rowView.findViewById(R.id.text1);
                        TextView text2metos = (TextView) rowView.findViewById(R.id.text2);
                        TextView text3metos = (TextView) rowView.findViewById(R.id.text3);
                        TextView text4metos = (TextView) rowView.findViewById(R.id.text4);
                        TextView text5metos = (TextView) rowView.findViewById(R.id.text5);
                        ImageView metosDisclosureIndicator = (ImageView) rowView.findViewById(R.id.disclosure_indicator);
                        // Metos rows are compared by metos id, so the match holds across reloads
                        // that create new sensor objects.
                        metosDisclosureIndicator.setVisibility(View.GONE);
                        if (metosSensorSelected != null) {
                            if (metosSensorSelected.getMetosId().equals(((MetosSensor) metosSensorOption.getItem()).getMetosId())) {
                                metosDisclosureIndicator.setVisibility(View.VISIBLE);
                            }
                        }

                        text1metos.setText(metosSensorOption.getFirstText());
                        text2metos.setText(metosSensorOption.getSecondText());
                        text3metos.setText(metosSensorOption.getThirdText());
                        text4metos.setText(metosSensorOption.getFourthText());
                        // The fifth line, the last update, is written only when it is non-blank.
                        // Unlike the Davis rows, text5 is not hidden first, so a blank value
                        // leaves whatever the layout defines.
                        if (metosSensorOption.getFifthText() != null) {
                            if (!metosSensorOption.getFifthText().trim().isEmpty()) {
                                text5metos.setText(metosSensorOption.getFifthText());
                            }
                        }
                        break;
                    case R.integer.list_item_option_davis_sensor:
                        ListItemOptionDavisSensor davisSensorOption = (ListItemOptionDavisSensor) rowItem.getItem();
                        rowView = inflater.inflate(R.layout.list_item_option_davis_sensor, null);
                        TextView text1davis = (TextView) rowView.findViewById(R.id.text1);
                        TextView text2davis = (TextView) rowView.findViewById(R.id.text2);
                        TextView text3davis = (TextView) rowView.findViewById(R.id.text3);
                        TextView text4davis = (TextView) rowView.findViewById(R.id.text4);
                        TextView text5davis = (TextView) rowView.findViewById(R.id.text5);
                        TextView text6davis = (TextView) rowView.findViewById(R.id.text6);
                        // The fifth and sixth lines (username and recording interval) start
                        // hidden, and each is revealed only if its text is non-blank, so the row
                        // never shows an empty line.
                        text5davis.setVisibility(View.GONE);
                        text6davis.setVisibility(View.GONE);
                        ImageView davisDisclosureIndicator = (ImageView) rowView.findViewById(R.id.disclosure_indicator);
                        davisDisclosureIndicator.setVisibility(View.GONE);
                        if (davisSensorSelected != null) {
                            // Davis rows are compared by davis id with equals, so a null selected
                            // id here would throw.
                            if (davisSensorSelected.getDavisId().equals(((DavisSensor)davisSensorOption.getItem()).getDavisId())) {
                                davisDisclosureIndicator.setVisibility(View.VISIBLE);
                            }
                        }
                        text1davis.setText(davisSensorOption.getFirstText());
                        text2davis.setText(davisSensorOption.getSecondText());
                        text3davis.setText(davisSensorOption.getThirdText());
                        text4davis.setText(davisSensorOption.getFourthText());
                        if (davisSensorOption.getFifthText() != null) {
                            if (!davisSensorOption.getFifthText().trim().isEmpty()) {
                                text5davis.setVisibility(View.VISIBLE);
                                text5davis.setText(davisSensorOption.getFifthText());
                            }
                        }
                        if (davisSensorOption.getSixthText() != null) {
                            if (!davisSensorOption.getSixthText().trim().isEmpty()) {
                                text6davis.setVisibility(View.VISIBLE);
                                text6davis.setText(davisSensorOption.getSixthText());
                            }
                        }
                        break;
                    // Covers the trailing ListItemBlankGrey50 spacer and any unknown type. Making
                    // it clickable keeps taps on it from reaching onItemClick.
                    default:
                        rowView = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        rowView.setClickable(true);
                }
                return rowView;
            }
        };
        // Any list being shown hides the empty-state prompt and the centre progress bar, including
        // a list that holds only the spacer row.
        centerText.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the items field, which is the same list the adapter was
                // built over after setupList.
                Item rowItem = items.get(position);
                // Single Trellis selection
                if (rowItem.getType() == R.integer.list_item_option_select_probe) {
                    ListItemOptionSelectProbe option = (ListItemOptionSelectProbe) rowItem.getItem();
                    sensorSelected = (TrellisSensor) option.getItem();
                    adapter.notifyDataSetChanged();
                }

                // All Trellis selection
                if (rowItem.getType() == R.integer.list_item_option_trellis_sensor) {
                    ListItemOptionTrellisSensor option = (ListItemOptionTrellisSensor) rowItem.getItem();
                    sensorSelected = (TrellisSensor) option.getItem();
                    adapter.notifyDataSetChanged();
                }
                // Single metos selection
                if (rowItem.getType() == R.integer.list_item_option_metos_sensor) {
                    ListItemOptionMetosSensor option = (ListItemOptionMetosSensor) rowItem.getItem();
                    metosSensorSelected = (MetosSensor) option.getItem();
                    adapter.notifyDataSetChanged();
                }
                // Single davis selection
                if (rowItem.getType() == R.integer.list_item_option_davis_sensor) {
                    ListItemOptionDavisSensor option = (ListItemOptionDavisSensor) rowItem.getItem();
                    davisSensorSelected = (DavisSensor) option.getItem();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Inflates the menu and keeps it for enable and disable. It expands the search action so the
     * field is open at once, sets a hint for the current network, focuses it, and routes every
     * query change to searchProbe. Returning true makes the menu visible.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_select_sensor, menu);
        mainMenu = menu;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        // The action view is expanded before it is fetched, so the search field is shown open
        // rather than as an icon.
        MenuItemCompat.expandActionView(searchMenuItem);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Binds the field to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        // Picks the search hint for the network. An unknown value leaves the hint unset, and a
        // null value throws here.
        switch (sensorNetwork) {
            case TRELLIS:
                searchView.setQueryHint(mContext.getString(R.string.search_trellis_sensor));
                break;
            case METOS:
                searchView.setQueryHint(mContext.getString(R.string.search_metos_sensor));
                break;
            case DAVIS:
                searchView.setQueryHint(mContext.getString(R.string.search_davis_sensor));
                break;
            default:
                break;
        }
        searchView.setFocusable(true);
        searchView.requestFocus();

        if (sensorSelected != null) {
            if (Integer.parseInt(sensorSelected.getTrellisId()) != 99999) {
                if (sensorSelected.getTrellisId() != null) {
                    searchMenuItem = mainMenu.findItem(R.id.action_search);
                    searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
                }
            }
        }

        // Both typing and submitting call searchProbe, so the list is filtered again on every
        // keystroke. Returning true marks the event handled, so the SearchView does not run its
        // default submit action.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                searchProbe(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchProbe(query);
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    /**
     * Done saves the choice, sign out only shows the matching network's confirmation message, and
     * home closes any open Trellis or Davis login screen and then this one. Unmatched ids fall
     * through to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                save();
                return true;
            case R.id.action_sign_out:
                // No credentials are cleared here; this branch only calls the MessageMethods
                // helper for the current network.
                switch (sensorNetwork) {
                    case TRELLIS:
                        MessageMethods.showMessageTrellisLogout(mContext);
                        break;
                    case METOS:
                        MessageMethods.showMessageMetosLogout(mContext);
                        break;
                    case DAVIS:
                        MessageMethods.showMessageDavisLogout(mContext);
                        break;
                    default:
                        break;
                }
                return true;
            case android.R.id.home:
                // Finishing the login screens and clearing their static handles before this one
                // closes removes them from the back stack, so going up does not land on a login
                // screen.
                if (TrellisLoginViewController.getActivityInstance() != null) {
                    TrellisLoginViewController.getActivityInstance().finish();
                    TrellisLoginViewController.setActivityInstance(null);
                }
                if (DavisLoginViewController.getActivityInstance() != null) {
                    DavisLoginViewController.getActivityInstance().finish();
                    DavisLoginViewController.setActivityInstance(null);
                }
                // The selection is not saved on this path; only save() writes it to AppDelegate.
                finish();
                setActivityInstance(null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signs out of Trellis. It sends a snapshot of the current user's Trellis email and tokens to
     * EditUserAccess with operation code 4. It then wipes the in-memory token, password and cached
     * sensor list, sets the "trellisLogged" preference to false, and tells the open add, edit and
     * login screens before finishing.
     */
    public void trellisLogout() {
        // The User copy is filled before the in-memory token is nulled below, so the edit call
        // receives the values the user had at sign-out.
        User user = new User();
        user.setUserId(AppDelegate.getInstance().getCurrentUser().getUserId());
        user.setTrellisEmail(AppDelegate.getInstance().getCurrentUser().getTrellisEmail());
        user.setTrellisToken(AppDelegate.getInstance().getCurrentUser().getTrellisToken());
        user.setTrellisRefreshToken(AppDelegate.getInstance().getCurrentUser().getTrellisRefreshToken());
        EditUserAccess editUserAccess = new EditUserAccess();
        // The integer argument differs per network in this class (4 for Trellis, 5 for Metos, 7
        // for Davis), and the final argument is false in all three.
        editUserAccess.edit(mContext, user, 4, false);
        // Clear Trellis credentials and sensors
        AppDelegate.getInstance().getCurrentUser().setTrellisToken(null);
        AppDelegate.getInstance().getCurrentUser().setTrellisPassword(null);
        AppDelegate.getInstance().setTrellisSensors(new ArrayList<>());
        // Revert save preferences to false
        savePreferences.SavePreferencesBoolean("trellisLogged", false, mContext);
        // clears Trellis account info for add view controller
        if (AddFieldViewController.getActivityInstance() != null) {
            AddFieldViewController.getActivityInstance().trellisLogout();
        }
        if (EditFieldViewController.getActivityInstance() != null) {
            EditFieldViewController.getActivityInstance().trellisLogout();
        }
        if (TrellisLoginViewController.getActivityInstance() != null) {
            // Runs after the credentials are cleared, so the login screen's check sees the
            // signed-out state.
            TrellisLoginViewController.getActivityInstance().checkLoginCredentials();
        }
        finish();
        setActivityInstance(null);
    }

    /**
     * Metos sign-out follows the same order as trellisLogout: snapshot and edit call with code 5,
     * then clearing of the sensors and both tokens and the "metosLogged" preference. It also
     * notifies open add and edit field screens. No Metos login screen is told and no password is
     * cleared.
     */
    public void metosLogout() {
        User user = new User();
        user.setUserId(AppDelegate.getInstance().getCurrentUser().getUserId());
        user.setMetosAccount(AppDelegate.getInstance().getCurrentUser().getMetosAccount());
        user.setMetosToken(AppDelegate.getInstance().getCurrentUser().getMetosToken());
        user.setMetosRefreshToken(AppDelegate.getInstance().getCurrentUser().getMetosRefreshToken());
        EditUserAccess editUserAccess = new EditUserAccess();
        editUserAccess.edit(mContext, user, 5, false);
        // Clear Metos sensors and tokens
        AppDelegate.getInstance().setMetosSensors(new ArrayList<>());
        AppDelegate.getInstance().getCurrentUser().setMetosToken(null);
        AppDelegate.getInstance().getCurrentUser().setMetosRefreshToken(null);
        // Revert save preferences to false
        savePreferences.SavePreferencesBoolean("metosLogged", false, mContext);
        // clears Metos account info for add view controller
        if (AddFieldViewController.getActivityInstance() != null) {
            AddFieldViewController.getActivityInstance().metosLogout();
        }
        if (EditFieldViewController.getActivityInstance() != null) {
            EditFieldViewController.getActivityInstance().metosLogout();
        }
        finish();
        setActivityInstance(null);
    }

    /**
     * Davis sign-out sends the API key and secret with code 7, then clears them and the cached
     * Davis sensors, resets "davisLogged", and notifies open add, edit and Davis login screens
     * before finishing.
     */
    public void davisLogout() {
        User user = new User();
        user.setUserId(AppDelegate.getInstance().getCurrentUser().getUserId());
        user.setDavisApiKey(AppDelegate.getInstance().getCurrentUser().getDavisApiKey());
        user.setDavisApiSecret(AppDelegate.getInstance().getCurrentUser().getDavisApiSecret());
        EditUserAccess editUserAccess = new EditUserAccess();
        editUserAccess.edit(mContext, user, 7, false);
        // Clear Davis sensors and API credentials
        AppDelegate.getInstance().setDavisSensors(new ArrayList<>());
        AppDelegate.getInstance().getCurrentUser().setDavisApiKey(null);
        AppDelegate.getInstance().getCurrentUser().setDavisApiSecret(null);
        // Revert save preferences to false
        savePreferences.SavePreferencesBoolean("davisLogged", false, mContext);
        // clears Davis account info for add view controller
        if (AddFieldViewController.getActivityInstance() != null) {
            AddFieldViewController.getActivityInstance().davisLogout();
        }
        if (EditFieldViewController.getActivityInstance() != null) {
            EditFieldViewController.getActivityInstance().davisLogout();
        }
        if (DavisLoginViewController.getActivityInstance() != null) {
            DavisLoginViewController.getActivityInstance().checkLoginCredentials();
        }
        finish();
        setActivityInstance(null);
    }

    /**
     * Hides the progress bar. When a Trellis sensor is selected and its id, parsed as an int, is
     * not 99999, it filters the Trellis list by that id. For example, selected id "1024" calls
     * setItems("1024", 1) and keeps sensors whose name or id contains "1024". Otherwise it shows
     * the prompt text. The selected id must parse as an int or Integer.parseInt throws.
     */
    public void probesLoaded() {
        progress.setVisibility(View.GONE);
        if (sensorSelected != null && Integer.parseInt(sensorSelected.getTrellisId()) != 99999) {
            setItems(sensorSelected.getTrellisId().toString(), 1);
        } else {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.type_probe_radio_id));
        }
    }

    public void probesFailed() {
        progress.setVisibility(View.GONE);
        // The error message is shown only while this activity's root view is on screen, so a load
        // that fails after the user has left pops no message. The static instance must still be
        // set here.
        if (SelectSensorViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error));
        }
    }

    /**
     * Stops the swipe spinner, hides the prompt and rebuilds the full Trellis list from
     * AppDelegate. setupList hides the centre progress bar.
     */
    public void trellisSensorsLoaded() {
        swipeRefreshLayout.setRefreshing(false);
        centerText.setVisibility(View.GONE);
        setAllItems(1);
    }

    /**
     * On a failed Trellis load, the prompt text is set to the pull-to-refresh message. That text
     * is shown only when AppDelegate holds no Trellis sensors; otherwise the cached sensors are
     * listed again, so earlier data stays visible. The list must be non-null, because size() is
     * called on it directly.
     */
    public void trellisSensorsLoadFailed() {
        progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        centerText.setText(mContext.getString(R.string.pull_to_refresh));
        if (AppDelegate.getInstance().getTrellisSensors().size() == 0) {
            centerText.setVisibility(View.VISIBLE);
        } else {
            setAllItems(1);
        }
        if (SelectSensorViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Same steps as trellisSensorsLoaded, building Metos rows from source 2.
     */
    public void metosSensorsLoaded() {
        swipeRefreshLayout.setRefreshing(false);
        centerText.setVisibility(View.GONE);
        setAllItems(2);
    }

    /**
     * Mirrors trellisSensorsLoadFailed for Metos. The cached Metos list is likewise assumed
     * non-null.
     */
    public void metosSensorsLoadFailed() {
        progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        centerText.setText(mContext.getString(R.string.pull_to_refresh));
        if (AppDelegate.getInstance().getMetosSensors().size() == 0) {
            centerText.setVisibility(View.VISIBLE);
        } else {
            setAllItems(2);
        }
        if (SelectSensorViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Same steps as the other loaded handlers, building Davis rows from source 3. initializeData
     * also calls it directly when a Davis list is already cached.
     */
    public void davisSensorsLoaded() {
        swipeRefreshLayout.setRefreshing(false);
        centerText.setVisibility(View.GONE);
        setAllItems(3);
    }

    public void davisSensorLoadFailed() {
        progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        centerText.setText(mContext.getString(R.string.pull_to_refresh));
        // Unlike the Trellis and Metos handlers, this one also treats a null Davis list as empty,
        // so a missing list shows the prompt instead of throwing.
        if (AppDelegate.getInstance().getDavisSensors() == null || AppDelegate.getInstance().getDavisSensors().size() == 0) {
            centerText.setVisibility(View.VISIBLE);
        } else {
            setAllItems(3);
        }
        if (SelectSensorViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Closes any open Trellis or Davis login screen, then writes the selection for the current
     * network into AppDelegate. When AppDelegate is not in probe-editing mode, it also calls the
     * matching callback on open add or edit field screens; in editing mode it only stores the
     * value. If nothing was chosen and nothing was stored earlier, the stored value is null.
     */
    public void save() {
        if (TrellisLoginViewController.getActivityInstance() != null) {
            TrellisLoginViewController.getActivityInstance().finish();
            TrellisLoginViewController.setActivityInstance(null);
        }
        if (DavisLoginViewController.getActivityInstance() != null) {
            DavisLoginViewController.getActivityInstance().finish();
            DavisLoginViewController.setActivityInstance(null);
        }
        // The callbacks to the add and edit screens run only in this branch, after AppDelegate
        // already holds the new selection, so those screens read the updated value.
        if (!AppDelegate.getInstance().getEditingProbe()) {
            switch (sensorNetwork) {
                case TRELLIS:
                    AppDelegate.getInstance().setTrellisSensorSelected(sensorSelected);
                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().sensorSelected();
                    }
                    if (EditFieldViewController.getActivityInstance() != null) {
                        EditFieldViewController.getActivityInstance().sensorSelected();
                    }
                    break;
                case METOS:
                    AppDelegate.getInstance().setMetosSensorSelected(metosSensorSelected);
                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().metosSensorSelected();
                    }
                    if (EditFieldViewController.getActivityInstance() != null) {
                        EditFieldViewController.getActivityInstance().metosSensorSelected();
                    }
                    break;
                case DAVIS:
                    AppDelegate.getInstance().setDavisSensorSelected(davisSensorSelected);
                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().davisSensorSelected();
                    }
                    if (EditFieldViewController.getActivityInstance() != null) {
                        EditFieldViewController.getActivityInstance().davisSensorSelected();
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (sensorNetwork) {
                case TRELLIS:
                    AppDelegate.getInstance().setTrellisSensorSelected(sensorSelected);
                    break;
                case METOS:
                    AppDelegate.getInstance().setMetosSensorSelected(metosSensorSelected);
                    break;
                case DAVIS:
                    AppDelegate.getInstance().setDavisSensorSelected(davisSensorSelected);
                    break;
                default:
                    break;
            }
        }
        finish();
        setActivityInstance(null);
    }

    /**
     * Shows the centre progress bar unless a swipe refresh is running, then loads the current
     * network. Trellis and Metos start a fetch each time. Davis reuses a non-empty cached list by
     * calling davisSensorsLoaded directly and fetches only when the list is null or empty, so a
     * pull to refresh on a non-empty Davis list rebuilds from the cache. The earlier selection is
     * then copied from AppDelegate when one exists.
     */
    public void initializeData() {
        if (!isRefreshing) {
            progress.setVisibility(View.VISIBLE);
        }
        switch (sensorNetwork) {
            case TRELLIS:
                getTrellisSensors();
                if (AppDelegate.getInstance().getTrellisSensorSelected() != null) {
                    sensorSelected = AppDelegate.getInstance().getTrellisSensorSelected();
                }
                break;
            case METOS:
                getMetosSensors();
                if (AppDelegate.getInstance().getMetosSensorSelected() != null) {
                    metosSensorSelected = AppDelegate.getInstance().getMetosSensorSelected();
                }
                break;
            case DAVIS:
                if (AppDelegate.getInstance().getDavisSensors() != null) {
                    if (AppDelegate.getInstance().getDavisSensors().size() > 0) {
                        davisSensorsLoaded();
                    } else {
                        getDavisSensors();
                    }
                } else {
                    getDavisSensors();
                }
                // In the cached Davis case, the rows are built before this field is seeded, but
                // getView reads davisSensorSelected when rows are drawn, not when setAllItems
                // builds the items.
                if (AppDelegate.getInstance().getDavisSensorSelected() != null) {
                    davisSensorSelected = AppDelegate.getInstance().getDavisSensorSelected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the Trellis loader with this context. Nothing is returned here; the list is rebuilt
     * when a loaded or failed handler runs.
     */
    public void getTrellisSensors() {
        GetTrellisSensors getTrellisSensors = new GetTrellisSensors();
        getTrellisSensors.get(mContext);
    }

    /**
     * Starts the Metos loader with this context, as getTrellisSensors does.
     */
    public void getMetosSensors() {
        GetMetosSensors getMetosSensors = new GetMetosSensors();
        getMetosSensors.get(mContext);
    }

    /**
     * The Davis loader also receives the current AppDelegate user along with the context.
     */
    public void getDavisSensors() {
        GetDavisSensors getDavisSensors = new GetDavisSensors();
        getDavisSensors.get(mContext, AppDelegate.getInstance().getCurrentUser());
    }

    public void getData() {

    }

    /**
     * Sets the action bar title; the theme must provide an action bar, as in configureView.
     */
    public void changeTitle(String newTitle) {
        getSupportActionBar().setTitle(newTitle);
    }

    /**
     * Sets the action bar subtitle; setTitle calls this only with a non-blank value.
     */
    public void changeSubtitle(String newSubtitle) {
        getSupportActionBar().setSubtitle(newSubtitle);
    }

    /**
     * Rebuilds the full list for source 1 (Trellis), 2 (Metos) or 3 (Davis). It adds an
     * upper-cased section header, then one row per sensor in AppDelegate's order, then a trailing
     * spacer row, and finishes with setupList. An unknown source yields a list holding only the
     * spacer.
     */
    public void setAllItems(Integer sensorNetworkSource) {
        if (adapter != null) {
            // Clearing the old adapter empties the previous items list before the field points to
            // a new one.
            adapter.clear();
        }
        items = new ArrayList<>();
        switch (sensorNetworkSource) {
            case 1: // trellis
                ListItemSection trellisSection = new ListItemSection();
                // The header text is upper-cased before it is stored, so the translated string can
                // use any case.
                trellisSection.setFirstText(mContext.getString(R.string.select_trellis_rain_gauge).toUpperCase());
                Item trellisSectionItem = new Item(trellisSection, trellisSection.getType());
                items.add(trellisSectionItem);
                for (int i=0; i<AppDelegate.getInstance().getTrellisSensors().size(); i++) {
                    TrellisSensor trellisSensor = AppDelegate.getInstance().getTrellisSensors().get(i);
                    ListItemOptionTrellisSensor itemOptionTrellisSensor = new ListItemOptionTrellisSensor();
                    String sensorName = "";
                    // A null name falls back to AppDelegate's null-value description. A present
                    // name is trimmed, so " North " is shown as "North".
                    if (trellisSensor.getName() != null) {
                        sensorName = trellisSensor.getName().trim();
                    } else {
                        sensorName = AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionTrellisSensor.setFirstText(sensorName);
                    String batteryLabel;
                    if (trellisSensor.getBattery() != null) {
                        // The battery value is formatted by descriptionMethods with AppDelegate's
                        // precision format and suffixed with "V". If that format renders 3.7 as
                        // "3.7", the line reads "<battery label>: 3.7V".
                        batteryLabel = mContext.getString(R.string.battery) + ": " + descriptionMethods.setDescriptionDouble(trellisSensor.getBattery(), AppDelegate.getInstance().getPrecisionFormatOne()) + "V";
                    } else {
                        batteryLabel = mContext.getString(R.string.battery) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionTrellisSensor.setSecondText(batteryLabel);
                    String rssiLabel;
                    if (trellisSensor.getRssi() != null) {
                        rssiLabel = mContext.getString(R.string.rssi) + ": " + trellisSensor.getRssi();
                    } else {
                        rssiLabel = mContext.getString(R.string.rssi) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionTrellisSensor.setThirdText(rssiLabel);
                    String currentTensionLabel;
                    if (trellisSensor.getCurrentTension() != null) {
                        currentTensionLabel = mContext.getString(R.string.current_tension) + ": " + trellisSensor.getCurrentTension();
                    } else {
                        currentTensionLabel = mContext.getString(R.string.current_tension) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionTrellisSensor.setFourthText(currentTensionLabel);
                    trellisSensor.setIndex(trellisSensor.getIndex());
                    // The tag equals the source number (1 Trellis, 2 Metos, 3 Davis), matching the
                    // case it was built in.
                    itemOptionTrellisSensor.setTag(1);
                    itemOptionTrellisSensor.setItem(trellisSensor);
                    final Item trellisSensorItem = new Item(itemOptionTrellisSensor, itemOptionTrellisSensor.getType());
                    items.add(trellisSensorItem);
                }
                break;
            case 2: // metos
                ListItemSection metosSection = new ListItemSection();
                metosSection.setFirstText(mContext.getString(R.string.select_metos_rain_gauge).toUpperCase());
                Item metosSectionItem = new Item(metosSection, metosSection.getType());
                items.add(metosSectionItem);
                for (int i=0; i<AppDelegate.getInstance().getMetosSensors().size(); i++) {
                    MetosSensor metosSensor = AppDelegate.getInstance().getMetosSensors().get(i);
                    ListItemOptionMetosSensor itemOptionMetosSensor = new ListItemOptionMetosSensor();
                    String metosName = "";
                    // The Metos title is "name - id", so name " North " and id "1234" give "North
                    // - 1234". A null name gives only the placeholder, and the id is dropped.
                    if (metosSensor.getName() != null) {
                        metosName = metosSensor.getName().trim() + " - " + metosSensor.getMetosId();
                    } else {
                        metosName =  AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setFirstText(metosName);
                    String uidLabel;
                    if (metosSensor.getUid() != null) {
                        uidLabel = mContext.getString(R.string.uid) + ": " + metosSensor.getUid();
                    } else {
                        uidLabel = mContext.getString(R.string.uid) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setSecondText(uidLabel);
                    String firmwareLabel;
                    if (metosSensor.getFirmware() != null) {
                        firmwareLabel = mContext.getString(R.string.firmware) + ": " + metosSensor.getFirmware();
                    } else {
                        firmwareLabel = mContext.getString(R.string.firmware) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setThirdText(firmwareLabel);
                    String hardwareLabel;
                    if (metosSensor.getHardware() != null) {
                        hardwareLabel = mContext.getString(R.string.hardware) + ": " + metosSensor.getHardware();
                    } else {
                        hardwareLabel = mContext.getString(R.string.hardware)  + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setFourthText(hardwareLabel);
                    String lastUpdate;
                    if (metosSensor.getLastCommunication() != null) {
                        // The last communication date is formatted with AppDelegate's Metos date
                        // pattern and upper-cased; a null date gives the placeholder.
                        lastUpdate = mContext.getString(R.string.last_update) + ": " + dateMethods.dateToString(metosSensor.getLastCommunication(), AppDelegate.getInstance().getDateFormatMetosSensorLastCommunication()).toUpperCase();
                    } else {
                        lastUpdate = mContext.getString(R.string.last_update) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setFifthText(lastUpdate);
                    metosSensor.setIndex(metosSensor.getIndex());
                    itemOptionMetosSensor.setTag(2);
                    itemOptionMetosSensor.setItem(metosSensor);
                    final Item metosSensorItem = new Item(itemOptionMetosSensor, itemOptionMetosSensor.getType());
                    items.add(metosSensorItem);
                }
                break;
            case 3: // davis
                ListItemSection davisSection = new ListItemSection();
                davisSection.setFirstText(mContext.getString(R.string.select_davis_rain_gauge).toUpperCase());
                Item davisSectionItem = new Item(davisSection, davisSection.getType());
                items.add(davisSectionItem);
                for (int i=0; i<AppDelegate.getInstance().getDavisSensors().size(); i++) {
                    DavisSensor davisSensor = AppDelegate.getInstance().getDavisSensors().get(i);
                    ListItemOptionDavisSensor itemOptionDavisSensor = new ListItemOptionDavisSensor();
                    String davisName;
                    // The Davis title is the trimmed name, followed by " (id)" only when the id is
                    // non-null. For example, "Ridge" with id 77 gives "Ridge (77)".
                    if (davisSensor.getName() != null) {
                        davisName = davisSensor.getName().trim();
                        if (davisSensor.getDavisId() != null) {
                            davisName = davisName + " (" + davisSensor.getDavisId() + ")";
                        }
                    } else {
                        davisName =  AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setFirstText(davisName);

                    String location;
                    // Each part of the location is added only when the previous one is present:
                    // "City, Region - Country". With city "Lyon", a null region and country
                    // "France", the result is "Lyon", because the country check is nested under
                    // the region check.
                    if (davisSensor.getCity() != null) {
                        location = davisSensor.getCity();
                        if (davisSensor.getRegion() != null) {
                            location = location + ", " + davisSensor.getRegion();
                            if (davisSensor.getCountry() != null) {
                                location = location + " - " + davisSensor.getCountry();
                            }
                        }
                    } else {
                        location = AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setSecondText(mContext.getString(R.string.location) + ": " + location);

                    String coordinates;
                    // The longitude is appended only when a latitude exists, giving "<lat> X |
                    // <lon> Y". A null latitude gives the placeholder even if a longitude is
                    // present.
                    if (davisSensor.getLatitude() != null) {
                        coordinates = mContext.getString(R.string.lat) + " " + davisSensor.getLatitude();
                        if (davisSensor.getLongitude() != null) {
                            coordinates = coordinates + " | " + mContext.getString(R.string.lon) + " " + davisSensor.getLongitude();
                        }
                    } else {
                        coordinates = AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setThirdText(coordinates);

                    String activeLabel;
                    // The active flag has three outcomes: active, inactive, or the placeholder
                    // when the value is null.
                    if (davisSensor.getActive() != null) {
                        if (davisSensor.getActive()) {
                            activeLabel = mContext.getString(R.string.active);
                        } else {
                            activeLabel = mContext.getString(R.string.inactive);
                        }
                    } else {
                        activeLabel = AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setFourthText(mContext.getString(R.string.status) + ": " + activeLabel);

                    String usernameLabel = mContext.getString(R.string.username) + ": " + (davisSensor.getUsername() != null ? davisSensor.getUsername() : AppDelegate.getInstance().getNullValueDescription());
                    itemOptionDavisSensor.setFifthText(usernameLabel);

                    String recordingIntervalLabel;
                    if (davisSensor.getRecordingInterval() != null) {
                        // The unit uses the singular string only for exactly 1, so an interval of
                        // 1 gives "1 <min>" and 5 gives "5 <mins>".
                        recordingIntervalLabel = mContext.getString(R.string.recording_interval) + ": " + davisSensor.getRecordingInterval() + " " + (davisSensor.getRecordingInterval() == 1 ? mContext.getString(R.string.min) : mContext.getString(R.string.mins));
                    } else {
                        recordingIntervalLabel = mContext.getString(R.string.recording_interval) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setSixthText(recordingIntervalLabel);

                    itemOptionDavisSensor.setTag(3);
                    itemOptionDavisSensor.setItem(davisSensor);
                    final Item davisSensorItem = new Item(itemOptionDavisSensor, itemOptionDavisSensor.getType());
                    items.add(davisSensorItem);
                }
                break;
            default:
                break;
        }
        // The spacer row is appended after the sensors in every case, so even an empty sensor list
        // yields one row.
        ListItemBlankGrey50 blankGrey50Item = new ListItemBlankGrey50();
        final Item blankGrey50SectionItem = new Item(blankGrey50Item, blankGrey50Item.getType());
        items.add(blankGrey50SectionItem);
        setupList();
    }

    /**
     * Rebuilds the list with only the sensors that match the query, with no section header. Rows
     * are built the same way as in setAllItems, but each network matches differently. Trellis
     * matches a substring of the name or id, Metos matches word by word on its concatenated text,
     * and Davis matches a substring of the display title. The spacer row is added last and
     * setupList redraws.
     */
    public void setItems(String query, Integer sensorNetworkSource) {
        if (adapter != null) {
            adapter.clear();
        }
        items = new ArrayList<>();
        switch (sensorNetworkSource) {
            case 1: // trellis
                for (int i=0; i<AppDelegate.getInstance().getTrellisSensors().size(); i++) {
                    TrellisSensor trellisSensor = AppDelegate.getInstance().getTrellisSensors().get(i);
                    ListItemOptionTrellisSensor itemOptionTrellisSensor = new ListItemOptionTrellisSensor();
                    String sensorName = "";
                    if (trellisSensor.getName() != null) {
                        sensorName = trellisSensor.getName().trim();
                    } else {
                        sensorName = AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionTrellisSensor.setFirstText(sensorName);
                    String batteryLabel;
                    if (trellisSensor.getBattery() != null) {
                        batteryLabel = mContext.getString(R.string.battery) + ": " + descriptionMethods.setDescriptionDouble(trellisSensor.getBattery(), AppDelegate.getInstance().getPrecisionFormatOne()) + "V";
                    } else {
                        batteryLabel = mContext.getString(R.string.battery) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionTrellisSensor.setSecondText(batteryLabel);
                    String rssiLabel;
                    if (trellisSensor.getRssi() != null) {
                        rssiLabel = mContext.getString(R.string.rssi) + ": " + trellisSensor.getRssi();
                    } else {
                        rssiLabel = mContext.getString(R.string.rssi) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionTrellisSensor.setThirdText(rssiLabel);
                    String currentTensionLabel;
                    if (trellisSensor.getCurrentTension() != null) {
                        currentTensionLabel = mContext.getString(R.string.current_tension) + ": " + trellisSensor.getCurrentTension();
                    } else {
                        currentTensionLabel = mContext.getString(R.string.current_tension) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionTrellisSensor.setFourthText(currentTensionLabel);
                    trellisSensor.setIndex(trellisSensor.getIndex());
                    itemOptionTrellisSensor.setItem(trellisSensor);
                    // This is a case-insensitive substring test on the raw name or the Trellis id.
                    // For example, the query "NoR" matches the name "North Field". The id must be
                    // non-null, because toLowerCase is called on it unchecked.
                    if ((trellisSensor.getName() != null && trellisSensor.getName().toLowerCase().contains(query.toLowerCase())) || trellisSensor.getTrellisId().toLowerCase().contains(query.toLowerCase())) {
                        items.add(new Item(itemOptionTrellisSensor, itemOptionTrellisSensor.getType()));
                    }
                }
                break;
            case 2: // metos
                for (int i=0; i<AppDelegate.getInstance().getMetosSensors().size(); i++) {
                    MetosSensor metosSensor = AppDelegate.getInstance().getMetosSensors().get(i);
                    ListItemOptionMetosSensor itemOptionMetosSensor = new ListItemOptionMetosSensor();
                    String metosName = "";
                    if (metosSensor.getName() != null) {
                        metosName = metosSensor.getName().trim() + " - " + metosSensor.getMetosId();
                    } else {
                        metosName =  AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setFirstText(metosName);
                    String uidLabel;
                    if (metosSensor.getUid() != null) {
                        uidLabel = mContext.getString(R.string.uid) + ": " + metosSensor.getUid();
                    } else {
                        uidLabel = mContext.getString(R.string.uid) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setSecondText(uidLabel);
                    String firmwareLabel;
                    if (metosSensor.getFirmware() != null) {
                        firmwareLabel = mContext.getString(R.string.firmware) + ": " + metosSensor.getFirmware();
                    } else {
                        firmwareLabel = mContext.getString(R.string.firmware) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setThirdText(firmwareLabel);
                    String hardwareLabel;
                    if (metosSensor.getHardware() != null) {
                        hardwareLabel = mContext.getString(R.string.hardware) + ": " + metosSensor.getHardware();
                    } else {
                        hardwareLabel = mContext.getString(R.string.hardware)  + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setFourthText(hardwareLabel);
                    String lastUpdate;
                    if (metosSensor.getLastCommunication() != null) {
                        lastUpdate = mContext.getString(R.string.last_update) + ": " + dateMethods.dateToString(metosSensor.getLastCommunication(), AppDelegate.getInstance().getDateFormatMetosSensorLastCommunication()).toUpperCase();
                    } else {
                        lastUpdate = mContext.getString(R.string.last_update) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionMetosSensor.setFifthText(lastUpdate);
                    metosSensor.setIndex(metosSensor.getIndex());
                    itemOptionMetosSensor.setTag(2);
                    itemOptionMetosSensor.setItem(metosSensor);
                    // Splits the sensor's concatenated text and the trimmed query on single
                    // spaces. Consecutive spaces in the query produce an empty term, and an empty
                    // term is contained in every word, so it matches all of them.
                    String[] fullItemNameArray = metosSensor.getConcat().trim().split(" ");
                    String[] searchTermArray = query.trim().split(" ");
                    ArrayList wordsFound = new ArrayList();

                    // Collect every word of the sensor text that matches any search term
                    for (int nameWordIndex = 0; nameWordIndex < fullItemNameArray.length; nameWordIndex++) {
                        for (int searchTermArrayIndex = 0; searchTermArrayIndex < searchTermArray.length; searchTermArrayIndex++) {
                            if (fullItemNameArray[nameWordIndex].toLowerCase().contains(searchTermArray[searchTermArrayIndex].toLowerCase())) {
                                wordsFound.add(fullItemNameArray[nameWordIndex]);
                            }
                        }
                    }

                    // Duplicates are removed while keeping their order, so a sensor word that
                    // matches several terms counts once.
                    Set<String> hs = new LinkedHashSet<>(wordsFound);
                    wordsFound = new ArrayList<>(hs);

                    // A sensor is kept when the number of distinct matching words is at least the
                    // number of terms. With text "North Field 1234", the query "nor 12" finds
                    // "North" and "1234" (2 ≥ 2) and is kept. The query "no rt" finds only "North"
                    // (1 < 2) and is dropped, even though both terms occur in that word.
                    if (wordsFound.size() >= searchTermArray.length) {
                        items.add(new Item(itemOptionMetosSensor, itemOptionMetosSensor.getType()));
                    }
                }
                break;
            case 3: // davis
                for (int i=0; i<AppDelegate.getInstance().getDavisSensors().size(); i++) {
                    DavisSensor davisSensor = AppDelegate.getInstance().getDavisSensors().get(i);
                    ListItemOptionDavisSensor itemOptionDavisSensor = new ListItemOptionDavisSensor();
                    String davisName;
                    if (davisSensor.getName() != null) {
                        davisName = davisSensor.getName().trim();
                        if (davisSensor.getDavisId() != null) {
                            davisName = davisName + " (" + davisSensor.getDavisId() + ")";
                        }
                    } else {
                        davisName =  AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setFirstText(davisName);

                    String location;
                    if (davisSensor.getCity() != null) {
                        location = davisSensor.getCity();
                        if (davisSensor.getRegion() != null) {
                            location = location + ", " + davisSensor.getRegion();
                            if (davisSensor.getCountry() != null) {
                                location = location + " - " + davisSensor.getCountry();
                            }
                        }
                    } else {
                        location = AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setSecondText(mContext.getString(R.string.location) + ": " + location);

                    String coordinates;
                    if (davisSensor.getLatitude() != null) {
                        coordinates = mContext.getString(R.string.lat) + " " + davisSensor.getLatitude();
                        if (davisSensor.getLongitude() != null) {
                            coordinates = coordinates + " | " + mContext.getString(R.string.lon) + " " + davisSensor.getLongitude();
                        }
                    } else {
                        coordinates = AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setThirdText(coordinates);

                    String activeLabel;
                    if (davisSensor.getActive() != null) {
                        if (davisSensor.getActive()) {
                            activeLabel = mContext.getString(R.string.active);
                        } else {
                            activeLabel = mContext.getString(R.string.inactive);
                        }
                    } else {
                        activeLabel = AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setFourthText(mContext.getString(R.string.status) + ": " + activeLabel);

                    String usernameLabel = mContext.getString(R.string.username) + ": " + (davisSensor.getUsername() != null ? davisSensor.getUsername() : AppDelegate.getInstance().getNullValueDescription());
                    itemOptionDavisSensor.setFifthText(usernameLabel);

                    String recordingIntervalLabel;
                    if (davisSensor.getRecordingInterval() != null) {
                        recordingIntervalLabel = mContext.getString(R.string.recording_interval) + ": " + davisSensor.getRecordingInterval() + " " + (davisSensor.getRecordingInterval() == 1 ? mContext.getString(R.string.min) : mContext.getString(R.string.mins));
                    } else {
                        recordingIntervalLabel = mContext.getString(R.string.recording_interval) + ": " + AppDelegate.getInstance().getNullValueDescription();
                    }
                    itemOptionDavisSensor.setSixthText(recordingIntervalLabel);

                    itemOptionDavisSensor.setTag(3);
                    itemOptionDavisSensor.setItem(davisSensor);
                    // The query is compared with the built title, not the raw name, so it can
                    // match the id inside the parentheses. For example, "77" matches "Ridge (77)",
                    // and sensors with no name are matched against the placeholder text.
                    if (davisName.toLowerCase().contains(query.toLowerCase())) {
                        items.add(new Item(itemOptionDavisSensor, itemOptionDavisSensor.getType()));
                    }
                }
                break;
            default:
                break;
        }
        // The spacer is added even when no sensor matches, so a search with no hits shows only the
        // spacer.
        ListItemBlankGrey50 blankGrey50Item = new ListItemBlankGrey50();
        items.add(new Item(blankGrey50Item, blankGrey50Item.getType()));
        setupList();
    }

    /**
     * A query that is blank after trimming shows the full list, and anything else filters. The
     * untrimmed text is passed on, so the Trellis and Davis substring tests keep any leading
     * space. For example, " nor" does not match "North Field", because no " nor" appears in it.
     * Metos trims the query itself.
     */
    public void searchProbe(String newText) {
        if (adapter != null) {
            adapter.clear();
        }
        switch (sensorNetwork) {
            case TRELLIS:
                if (newText.trim().length()>0) {
                    setItems(newText, 1);
                } else {
                    setAllItems(1);
                }
                break;
            case METOS:
                if (newText.trim().length()>0) {
                    setItems(newText, 2);
                } else {
                    setAllItems(2);
                }
                break;
            case DAVIS:
                if (newText.trim().length()>0) {
                    setItems(newText, 3);
                } else {
                    setAllItems(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enables the first three menu items by position, so the menu must hold at least three items
     * or getItem throws. It does nothing before the menu exists.
     */
    public void enableMenuButtons() {
        if (mainMenu != null) {
            mainMenu.getItem(0).setEnabled(true);
            mainMenu.getItem(1).setEnabled(true);
            mainMenu.getItem(2).setEnabled(true);
        }
    }

    /**
     * The counterpart of enableMenuButtons: it disables the same three positions, with the same
     * preconditions.
     */
    public void disableMenuButton() {
        if (mainMenu != null) {
            mainMenu.getItem(0).setEnabled(false);
            mainMenu.getItem(1).setEnabled(false);
            mainMenu.getItem(2).setEnabled(false);
        }
    }

    /**
     * The flag must be set before initializeData so that the centre progress bar stays hidden
     * under the swipe spinner.
     */
    public void refreshData() {
        isRefreshing = true;
        initializeData();
    }

    /**
     * Stops both load indicators and shows the invalid-token message; no credentials are cleared
     * here.
     */
    public void invalidAccessToken() {
        progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        MessageMethods.showInvalidAccessTokenMessage(mContext, mContext.getString(R.string.invalid_access_token));
    }

    /**
     * Stops both indicators and then runs trellisLogout whatever sensorNetwork holds, which also
     * finishes this activity.
     */
    public void invalidTokenLogout() {
        progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        trellisLogout();
    }

    /**
     * Title per network, with the Trellis email or Metos account as the subtitle and no subtitle
     * for Davis. The subtitle is applied only when it is non-blank, so a null or blank account
     * leaves the action bar subtitle unchanged. An unknown network sets an empty title.
     */
    public void setTitle() {
        String titleLabel = "";
        String subtitleLabel = "";
        switch (sensorNetwork) {
            case TRELLIS:
                titleLabel = mContext.getString(R.string.trellis);
                subtitleLabel = AppDelegate.getInstance().getCurrentUser().getTrellisEmail();
                break;
            case METOS:
                titleLabel = mContext.getString(R.string.metos);
                subtitleLabel = AppDelegate.getInstance().getCurrentUser().getMetosAccount();
                break;
            case DAVIS:
                titleLabel = mContext.getString(R.string.davis);
                subtitleLabel = null;
                break;
            default:
                break;
        }
        changeTitle(titleLabel);
        if (subtitleLabel != null) {
            if (!subtitleLabel.trim().isEmpty()) {
                changeSubtitle(subtitleLabel);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen without calling save, so a choice made here is discarded. Any
        // open Trellis or Davis login screen is closed as well, and the static handle is cleared.
        super.onBackPressed();
        if (TrellisLoginViewController.getActivityInstance() != null) {
            TrellisLoginViewController.getActivityInstance().finish();
            TrellisLoginViewController.setActivityInstance(null);
        }
        if (DavisLoginViewController.getActivityInstance() != null) {
            DavisLoginViewController.getActivityInstance().finish();
            DavisLoginViewController.setActivityInstance(null);
        }
        finish();
        setActivityInstance(null);
    }

    /**
     * Returns the live instance or null. The failure handlers in this class call it without a null
     * check.
     */
    public static SelectSensorViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Passing null detaches the static handle; this class does that after each finish().
     */
    public static void setActivityInstance(SelectSensorViewController activityInstance) {
        SelectSensorViewController.activityInstance = activityInstance;
    }
}
