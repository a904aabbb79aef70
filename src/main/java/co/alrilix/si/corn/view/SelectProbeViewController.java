/*
 * Shows the Trellis sensors cached in AppDelegate as a searchable list, lets the user check one,
 * and hands that choice back through AppDelegate. onCreate calls configureView, which wires the
 * views and calls initializeData. initializeData either draws the cached sensors at once or starts
 * GetTrellisSensors, whose outcome arrives through the public callbacks trellisSensorsLoaded and
 * trellisSensorsLoadFailed. setAllItems and setItems rebuild the shared items list, and setupList
 * pushes it into the single adapter. A static activityInstance lets other screens reach the live
 * instance; each path that finishes this screen (up, back, Done, logout) clears it.
 */
package co.alrilix.si.corn.view;

import android.app.SearchManager;
import android.content.Context;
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
import co.alrilix.si.corn.get.GetTrellisSensors;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlankGrey50;
import co.alrilix.si.corn.list_setup.ListItemOptionSelectProbe;
import co.alrilix.si.corn.list_setup.ListItemOptionTrellisSensor;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.TrellisSensor;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;

import java.util.ArrayList;

public class SelectProbeViewController extends AppCompatActivity {

    private static final String TAG = "SelectProbeViewControll";

    /**
     * Points at the live screen so other screens and loaders can call back into it; set in
     * configureView and reset to null when the screen finishes, so callers must check for null
     * first.
     */
    private static SelectProbeViewController activityInstance;

    /**
     * Shared singleton holding the current user, the sensor cache, the selected sensor, the
     * editing-probe flag and the display formats this screen reads and writes.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();

    //Context object for self
    Context mContext;

    Menu mainMenu;
    MenuItem searchMenuItem;
    SearchView searchView;
    /**
     * The sensor shown with a check mark. getView matches it to rows by trellis id, not by object,
     * so a reloaded copy of the same sensor still shows checked. It is only written back to
     * AppDelegate by save().
     */
    TrellisSensor sensorSelected;

    //Classes needed for editing data
    ConversionMethods conversionMethods;
    DescriptionMethods descriptionMethods;
    DateMethods dateMethods;
    MessageMethods messageMethods;

    //Customize views
    ListView listView;
    ProgressBar progress;
    TextView centerText;
    SwipeRefreshLayout swipeRefreshLayout;

    //Set up the list
    ArrayAdapter adapter;
    /**
     * Rows that getView and the click listener read by position. setAllItems and setItems replace
     * this field with a new list, so the adapter must be cleared and refilled with it (setupList
     * does this) to keep the adapter's count equal to this list's size.
     */
    ArrayList<Item> items = new ArrayList<Item>();

    /**
     * Set true by pull-to-refresh so initializeData skips the centre progress bar; only
     * refreshData writes it, so it stays true for the rest of the screen's life.
     */
    Boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the list, progressBar, center_text and refresh_view ids that
        // configureView looks up.
        setContentView(R.layout.view_select_probe);

        //Customize view
        configureView();

    }

    /**
     * mContext and activityInstance are set first because everything after, including callbacks
     * reached from initializeData, reads them. The helper classes must exist before
     * initializeData, since setAllItems uses descriptionMethods to format battery values.
     */
    public void configureView(){

        //Set the context object
        mContext = this;

        //Set the classes activity instance
        setActivityInstance(this);

        //Customize the navigation bar
        ActionBar actionBar = getSupportActionBar();
        // Light status bar flags and a settable status bar colour need API 23; on older devices
        // the bar keeps the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        // The up arrow reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        conversionMethods = new ConversionMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new MessageMethods(mContext);

        //Customize views
        listView = (ListView) this.findViewById(R.id.list);
        progress = (ProgressBar) this.findViewById(R.id.progressBar);
        centerText = (TextView) this.findViewById(R.id.center_text);
        // Stays visible until trellisSensorsLoaded or trellisSensorsLoadFailed hides it.
        progress.setVisibility(View.VISIBLE);

        //Pull to refresh
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh_view);
        // A pull goes through refreshData to initializeData. When the cache already holds sensors,
        // the pull only redraws from the cache; a server fetch happens only when the cache is
        // empty.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        setTitle();

        //Set items
        initializeData();
    }

    //Set up the list
    public void setupList() {

        // The adapter is built once. Later calls reuse it by clearing it, adding the current items
        // and notifying, so the list keeps its scroll state.
        if(listView.getAdapter() == null) {
            //Adapter to inflate table view from items array
            adapter = new ArrayAdapter(mContext, R.layout.view_select_probe, items) {
                // Each call inflates a fresh row and ignores convertView. The layout is chosen by
                // the row's type, an R.integer resource id used as a tag.
                public View getView(int position, View convertView, ViewGroup parent) {

                    LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    final Item rowItem = items.get(position);

                    View view;
                    final TextView text_view1, text_view2, text_view3, text_view4;

                    switch (rowItem.getType()) {

                        case R.integer.list_item_option_select_probe:

                            final ListItemOptionSelectProbe listItemOptionSelectProbe = (ListItemOptionSelectProbe) rowItem.getItem();
                            view = mInflater.inflate(R.layout.list_item_option_select_probe, null);

                            text_view1 = (TextView) view.findViewById(R.id.main_label);
                            text_view2 = (TextView) view.findViewById(R.id.secondary_label);

                            final ImageView probeCheckMark = (ImageView) view.findViewById(R.id.disclosure_indicator);
                            probeCheckMark.setVisibility(View.GONE);

                            // The check shows only when the selected sensor's trellis id equals
                            // this row's sensor id; with nothing selected, every row stays
                            // unchecked.
                            if (sensorSelected != null) {
                                if (sensorSelected.getTrellisId().equals(((TrellisSensor)listItemOptionSelectProbe.getItem()).getTrellisId())) {
                                    probeCheckMark.setVisibility(View.VISIBLE);
                                }
                            }

                            text_view1.setText(listItemOptionSelectProbe.getFirstText());
                            text_view2.setText(listItemOptionSelectProbe.getSecondText());
                            break;

                        // Trellis sensor rows carry four lines (name, battery, RSSI, current
                        // tension), filled in by setAllItems or setItems.
                        case R.integer.list_item_option_trellis_sensor:

                            final ListItemOptionTrellisSensor listItemOptionTrellisSensor = (ListItemOptionTrellisSensor) rowItem.getItem();
                            view = mInflater.inflate(R.layout.list_item_option_trellis_sensor, null);

                            text_view1 = (TextView) view.findViewById(R.id.text1);
                            text_view2 = (TextView) view.findViewById(R.id.text2);
                            text_view3 = (TextView) view.findViewById(R.id.text3);
                            text_view4 = (TextView) view.findViewById(R.id.text4);

                            final ImageView sensorCheckMark = (ImageView) view.findViewById(R.id.disclosure_indicator);
                            sensorCheckMark.setVisibility(View.GONE);

                            if (sensorSelected != null) {
                                if (sensorSelected.getTrellisId().equals(((TrellisSensor)listItemOptionTrellisSensor.getItem()).getTrellisId())) {
                                    sensorCheckMark.setVisibility(View.VISIBLE);
                                }
                            }

                            text_view1.setText(listItemOptionTrellisSensor.getFirstText());
                            text_view2.setText(listItemOptionTrellisSensor.getSecondText());
                            text_view3.setText(listItemOptionTrellisSensor.getThirdText());
                            text_view4.setText(listItemOptionTrellisSensor.getFourthText());
                            break;

                        case R.integer.list_item_section:

                            final ListItemSection listItemSection = (ListItemSection) rowItem.getItem();
                            view = mInflater.inflate(R.layout.list_item_section, null);

                            text_view1 = (TextView) view.findViewById(R.id.text1);

                            text_view1.setText(listItemSection.getFirstText());
                            // A clickable row view takes the touch itself, so the ListView gives
                            // no highlight and no item click for a header whose hide-tap-effect
                            // flag is true.
                            view.setClickable(listItemSection.getHideTapEffect());
                            break;

                        // Rows of any other type, such as the grey blank footer, get the blank
                        // layout. Making it clickable keeps taps on it from reaching the list.
                        default:

                            view = mInflater.inflate(R.layout.list_item_blank_grey50, null);
                            view.setClickable(true);

                            break;
                    }
                    return view;
                }
            };
            listView.setAdapter(adapter);
        }
        else{

            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }

        //Do something when item is clicked
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                final Item rowItem = items.get(position);
                if (rowItem.getType() == R.integer.list_item_option_select_probe) {
                    ListItemOptionSelectProbe listItemOptionSelectProbe = (ListItemOptionSelectProbe) rowItem.getItem();
                    sensorSelected = (TrellisSensor) listItemOptionSelectProbe.getItem();
                    adapter.notifyDataSetChanged();
                }
                else if (rowItem.getType() == R.integer.list_item_option_trellis_sensor) {
                    ListItemOptionTrellisSensor listItemOptionTrellisSensor = (ListItemOptionTrellisSensor) rowItem.getItem();
                    sensorSelected = (TrellisSensor) listItemOptionTrellisSensor.getItem();
                    adapter.notifyDataSetChanged();
                }


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_probe, menu);
        mainMenu = menu;

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.expandActionView(searchMenuItem);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(mContext.getString(R.string.search_trellis_sensor));
        searchView.setFocusable(true);
        searchView.requestFocus();

        if(sensorSelected != null && sensorSelected.getTrellisId() != null && Integer.parseInt(sensorSelected.getTrellisId()) != 99999) {
            searchMenuItem =  mainMenu.findItem(R.id.action_search);
            searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        }

        // Both submit and every keystroke go to searchProbe, so the list filters live as the query
        // changes.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                searchProbe(query);
                return true;
            }

            public boolean onQueryTextChange(String newText) {
                searchProbe(newText);
                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                if(TrellisLoginViewController.getActivityInstance() != null) {
                    TrellisLoginViewController.getActivityInstance().finish();
                    TrellisLoginViewController.setActivityInstance(null);
                }
                finish();
                setActivityInstance(null);
                return true;
            case R.id.action_sign_out:
                MessageMethods.showMessageTrellisLogout(mContext);
                return true;
            case R.id.action_done:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The User passed to EditUserAccess is built from the current user before the in-memory token
     * is cleared, so the edit call still receives the token and refresh token. Afterwards the
     * token and password are nulled, the sensor cache is emptied and the trellisLogged preference
     * is set false. Any open add-field, edit-field and login screens are then told, and this
     * screen finishes.
     */
    public void logout(){

        User user = new User();
        user.setUserId(appDelegate.getCurrentUser().getUserId());
        user.setTrellisEmail(appDelegate.getCurrentUser().getTrellisEmail());
        user.setTrellisToken(appDelegate.getCurrentUser().getTrellisToken());
        user.setTrellisRefreshToken(appDelegate.getCurrentUser().getTrellisRefreshToken());

        EditUserAccess editUserAccess = new EditUserAccess();
        editUserAccess.edit(mContext, user, 4, false);

        appDelegate.getCurrentUser().setTrellisToken(null);
        appDelegate.getCurrentUser().setTrellisPassword(null);
        appDelegate.setTrellisSensors(new ArrayList<>());
        savePreferences.SavePreferencesBoolean("trellisLogged", false, mContext);

        if(AddFieldViewController.getActivityInstance() != null) AddFieldViewController.getActivityInstance().trellisLogout();
        if(EditFieldViewController.getActivityInstance() != null) EditFieldViewController.getActivityInstance().trellisLogout();
        if(TrellisLoginViewController.getActivityInstance() != null) TrellisLoginViewController.getActivityInstance().checkLoginCredentials();

        finish();
        setActivityInstance(null);
    }

    /**
     * Success callback: stops both spinners, hides the hint text and redraws the full list from
     * the cache.
     */
    public void trellisSensorsLoaded(){

        swipeRefreshLayout.setRefreshing(false);
        progress.setVisibility(View.GONE);
        centerText.setVisibility(View.GONE);
        setAllItems(1);
    }

    /**
     * Failure callback. With an empty cache it shows the "pull to refresh" hint instead of a list;
     * otherwise it redraws the cached sensors. The connection error message appears only while
     * this screen's window is on screen.
     */
    public void trellisSensorsLoadFailed(){

        swipeRefreshLayout.setRefreshing(false);
        progress.setVisibility(View.GONE);
        centerText.setText(mContext.getString(R.string.pull_to_refresh));

        if(appDelegate.getTrellisSensors().size() == 0){
            centerText.setVisibility(View.VISIBLE);
        }
        else{
            setAllItems(1);
        }

        if(activityInstance.getWindow().getDecorView().getRootView().isShown()) MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Closes the login screen, then stores sensorSelected in AppDelegate in both branches; it may
     * be null if nothing was checked. Only when no probe is being edited are any open add-field or
     * edit-field screens told through probeSelected.
     */
    public void save(){

        if(TrellisLoginViewController.getActivityInstance() != null) {
            TrellisLoginViewController.getActivityInstance().finish();
            TrellisLoginViewController.setActivityInstance(null);
        }

        if(!appDelegate.getEditingProbe()) {
            appDelegate.setTrellisSensorSelected(sensorSelected);
            if(AddFieldViewController.getActivityInstance() != null) AddFieldViewController.getActivityInstance().probeSelected();
            if(EditFieldViewController.getActivityInstance() != null) EditFieldViewController.getActivityInstance().probeSelected();
        }
        else{
            appDelegate.setTrellisSensorSelected(sensorSelected);
        }

        finish();
        setActivityInstance(null);
    }

    public void getData(){

    }

    public void setTitle(){
        changeTitle(mContext.getString(R.string.trellis));
    }

    //Load the sensors, from memory or from the server
    public void initializeData() {

        if(!isRefreshing){
            progress.setVisibility(View.VISIBLE);
        }

        if(appDelegate.getTrellisSensors() != null && appDelegate.getTrellisSensors().size() > 0){

            trellisSensorsLoaded();
        }
        else {
            getTrellisSensors();
        }

        if(appDelegate.getTrellisSensorSelected() != null) {
            sensorSelected = appDelegate.getTrellisSensorSelected();
        }
    }

    /**
     * Starts the server load; its result is expected back through trellisSensorsLoaded or
     * trellisSensorsLoadFailed.
     */
    public void getTrellisSensors(){
        new GetTrellisSensors().get(mContext);
    }

    //Change the title
    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    //Change the subtitle
    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    //Set up the list
    public void setAllItems(Integer index){

        if(adapter != null){
            adapter.clear();
        }
        items = new ArrayList<Item>();

        if(index == 1) {
            ListItemSection listItemSection = new ListItemSection();
            listItemSection.setFirstText(mContext.getString(R.string.select_trellis_rain_gauge).toUpperCase());
            items.add(new Item(listItemSection, listItemSection.getType()));

            for(int i = 0; i < appDelegate.getTrellisSensors().size(); i++){
                TrellisSensor trellisSensor = appDelegate.getTrellisSensors().get(i);

                ListItemOptionTrellisSensor listItemOptionTrellisSensor = new ListItemOptionTrellisSensor();
                listItemOptionTrellisSensor.setFirstText(trellisSensor.getName() != null ? trellisSensor.getName() : appDelegate.getNullValueDescription());
                listItemOptionTrellisSensor.setSecondText(trellisSensor.getBattery() != null ? mContext.getString(R.string.battery) + ": " + descriptionMethods.setDescriptionDouble(trellisSensor.getBattery(), appDelegate.getPrecisionFormatOne()) + "V" : mContext.getString(R.string.battery) + ": " + appDelegate.getNullValueDescription());
                listItemOptionTrellisSensor.setThirdText(trellisSensor.getRssi() != null ? mContext.getString(R.string.rssi) + ": " + trellisSensor.getRssi() : mContext.getString(R.string.rssi) + ": " + appDelegate.getNullValueDescription());
                listItemOptionTrellisSensor.setFourthText(trellisSensor.getCurrentTension() != null ? mContext.getString(R.string.current_tension) + ": " + trellisSensor.getCurrentTension() : mContext.getString(R.string.current_tension) + ": " + appDelegate.getNullValueDescription());
                trellisSensor.setIndex(trellisSensor.getIndex());
                listItemOptionTrellisSensor.setTag(1);
                listItemOptionTrellisSensor.setItem(trellisSensor);
                items.add(new Item(listItemOptionTrellisSensor, listItemOptionTrellisSensor.getType()));
            }
        }

        ListItemBlankGrey50 listItemBlankGrey50 = new ListItemBlankGrey50();
        items.add(new Item(listItemBlankGrey50, listItemBlankGrey50.getType()));

        setupList();
    }

    //Set up the list filtered by the query
    public void setItems(String query, Integer index){

        if(adapter != null){
            adapter.clear();
        }
        items = new ArrayList<Item>();

        if(index == 1) {
            for(int i = 0; i < appDelegate.getTrellisSensors().size(); i++){
                TrellisSensor trellisSensor = appDelegate.getTrellisSensors().get(i);

                ListItemOptionTrellisSensor listItemOptionTrellisSensor = new ListItemOptionTrellisSensor();
                listItemOptionTrellisSensor.setFirstText(trellisSensor.getName() != null ? trellisSensor.getName() : appDelegate.getNullValueDescription());
                listItemOptionTrellisSensor.setSecondText(trellisSensor.getBattery() != null ? mContext.getString(R.string.battery) + ": " + descriptionMethods.setDescriptionDouble(trellisSensor.getBattery(), appDelegate.getPrecisionFormatOne()) + "V" : mContext.getString(R.string.battery) + ": " + appDelegate.getNullValueDescription());
                listItemOptionTrellisSensor.setThirdText(trellisSensor.getRssi() != null ? mContext.getString(R.string.rssi) + ": " + trellisSensor.getRssi() : mContext.getString(R.string.rssi) + ": " + appDelegate.getNullValueDescription());
                listItemOptionTrellisSensor.setFourthText(trellisSensor.getCurrentTension() != null ? mContext.getString(R.string.current_tension) + ": " + trellisSensor.getCurrentTension() : mContext.getString(R.string.current_tension) + ": " + appDelegate.getNullValueDescription());
                trellisSensor.setIndex(trellisSensor.getIndex());
                listItemOptionTrellisSensor.setItem(trellisSensor);

                if((trellisSensor.getName() != null && trellisSensor.getName().toLowerCase().contains(query.toLowerCase())) || trellisSensor.getTrellisId().toLowerCase().contains(query.toLowerCase())) {
                    items.add(new Item(listItemOptionTrellisSensor, listItemOptionTrellisSensor.getType()));
                }
            }
        }

        ListItemBlankGrey50 listItemBlankGrey50 = new ListItemBlankGrey50();
        items.add(new Item(listItemBlankGrey50, listItemBlankGrey50.getType()));

        setupList();
    }

    //Search for the probe
    public void searchProbe(String query){
        if(adapter != null){
            adapter.clear();
        }

        if(query.trim().length() > 0){
            setItems(query, 1);
        }
        else{
            setAllItems(1);
        }
    }

    //Refresh data
    public void refreshData(){
        isRefreshing = true;
        initializeData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(TrellisLoginViewController.getActivityInstance() != null) {
            TrellisLoginViewController.getActivityInstance().finish();
            TrellisLoginViewController.setActivityInstance(null);
        }
        finish();
        setActivityInstance(null);
    }

    public static SelectProbeViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectProbeViewController activityInstance) {
        SelectProbeViewController.activityInstance = activityInstance;
    }

}
