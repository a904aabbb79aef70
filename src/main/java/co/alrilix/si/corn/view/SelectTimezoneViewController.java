/*
 * Shows a searchable list of timezones and stores the one the user taps as the current user's
 * timezone in the app-wide AppDelegate. On creation it styles the bars, then builds the list at
 * once from timezones already held by AppDelegate or starts a GetTimezones fetch, with
 * timezonesLoaded and timezonesLoadFailed updating the screen afterwards. setAllItems builds the
 * full list with one header per first letter of the zone id, and setItems builds a flat filtered
 * list from the search text; both finish in setupList, which installs a new adapter. A tap or the
 * Done button pushes the choice to whichever of three other screens has a live static instance,
 * and Done also closes this screen. The static activityInstance exposes the live screen and is
 * cleared when it is dismissed.
 */
package co.alrilix.si.corn.view;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetTimezones;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlankGrey50;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.list_setup.ListItemTextOption;
import co.alrilix.si.corn.model.Timezone;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.CustomAdapter;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectTimezoneViewController extends AppCompatActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "SelectTimezoneViewContr";

    AppDelegate appDelegate = AppDelegate.getInstance();
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();
    /**
     * Set in configureView and reset to null by dismissView; save reads it to check whether the
     * window is on screen.
     */
    private static SelectTimezoneViewController activityInstance;
    Context mContext;
    DateMethods dateMethods;
    ListView listView;
    ArrayAdapter adapter;
    TextView centerText;
    Menu mainMenu;
    MessageMethods messageMethods;
    ProgressBar progress;
    SearchView searchView;
    MenuItem searchMenuItem;
    /**
     * Backing rows for the list; each rebuild assigns a new list, and getView and the click
     * listener read this field by position, so they always use the latest list.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Maps a running row offset to the letter of each header; it is written only by setAllItems
     * and reset by reloadData.
     */
    HashMap<Integer, String> sectionsIndex = new HashMap<>();
    /**
     * Letters that already have a header; reloadData empties it before setAllItems runs, otherwise
     * a rebuild would add no headers at all.
     */
    ArrayList<String> sectionsAdded = new ArrayList<>();
    ConversionMethods conversionMethods;
    DescriptionMethods descriptionMethods;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_select_timezone);

        configureView();
    }

    /**
     * mContext must be set first because the helper constructors, colors and strings below all use
     * it; the progress bar stays visible until setupList hides it.
     */
    public void configureView() {
        mContext = this;
        activityInstance = this;
        ActionBar actionBar = getSupportActionBar();

        // Color the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Allocate our method classes
        conversionMethods = new ConversionMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new MessageMethods(mContext);

        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);
        centerText = (TextView) findViewById(R.id.center_text);

        changeTitle(mContext.getString(R.string.timezones));

        initializeData();
    }

    /**
     * Called after every rebuild; it recreates the adapter, hides the loading and error views, and
     * reattaches the click listener.
     */
    public void setupList() {
        enableMenuButtons();
        // Rows are inflated fresh on every call and convertView is ignored; the row kind comes
        // from the item's type, which is compared with R.integer resource ids used as tags.
        adapter = new CustomAdapter(mContext, R.layout.view_select_timezone, items) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                int type;
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ListItemSection sectionItem;
                ListItemTextOption textOption;
                ImageView disclosureIndicator;
                TextView mainLabel;
                TextView secondLabel;
                View v = null;

                Item item = items.get(position);
                type = item.getType();

                switch (type) {
                    case R.integer.list_item_section:
                        sectionItem = (ListItemSection) item.getItem();
                        v = inflater.inflate(R.layout.list_item_section, null);
                        TextView text1 = (TextView) v.findViewById(R.id.text1);
                        text1.setText(sectionItem.getFirstText());
                        // A clickable row view handles the touch itself, so when getHideTapEffect
                        // is true the ListView shows no press highlight and sends no onItemClick
                        // for that row.
                        v.setClickable(sectionItem.getHideTapEffect());
                        break;

                    case R.integer.list_item_text_option:
                        textOption = (ListItemTextOption) item.getItem();
                        v = inflater.inflate(R.layout.list_item_text_option, null);
                        mainLabel = (TextView) v.findViewById(R.id.main_label);
                        secondLabel = (TextView) v.findViewById(R.id.second_label);
                        secondLabel.setVisibility(View.GONE);
                        disclosureIndicator = (ImageView) v.findViewById(R.id.disclosure_indicator);
                        disclosureIndicator.setVisibility(View.GONE);

                        mainLabel.setText(textOption.getFirstText());

                        if (textOption.getSecondText() != null) {
                            secondLabel.setText(textOption.getSecondText());
                            secondLabel.setVisibility(View.VISIBLE);
                        }

                        // The indicator marks the row whose zone id equals the user's chosen zone;
                        // with no user or no choice, no row is marked, and the top
                        // current-timezone row can be marked too when it is the same zone.
                        if (appDelegate.getCurrentUser() != null) {
                            if (appDelegate.getCurrentUser().getOnSetTimezone() != null) {
                                if (appDelegate.getCurrentUser().getOnSetTimezone().getZoneId().equals(textOption.getTimezone().getZoneId())) {
                                    disclosureIndicator.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        v.setClickable(textOption.getHideTapEffect());
                        break;

                    default:
                        // Any other type is the trailing spacer, made clickable so taps on it do
                        // nothing.
                        v = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        v.setClickable(true);
                        break;
                }

                return v;
            }
        };

        centerText.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = items.get(position);

                // Only timezone rows react; headers and the spacer are ignored. A current user
                // must exist here, since its result is used without a null check.
                if (item.getType().intValue() == R.integer.list_item_text_option) {
                    ListItemTextOption textOption = (ListItemTextOption) item.getItem();

                    appDelegate.getCurrentUser().setOnSetTimezone(textOption.getTimezone());
                    timezoneSelected();
                    // Redraws visible rows so the indicator moves to the newly chosen zone.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_timezone, menu);
        mainMenu = menu;

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        // The search field is expanded and focused as soon as the menu is built, so the user can
        // type straight away.
        MenuItemCompat.expandActionView(searchMenuItem);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(mContext.getString(R.string.search_timezone_hint));

        searchView.setFocusable(true);
        searchView.requestFocus();

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextChange(String newText) {
                // Non-blank text filters the list; empty or whitespace-only text restores the full
                // sectioned list. The untrimmed text is matched, so " lon" does not match
                // "Europe/London".
                if (newText.trim().length() > 0) {
                    setItems(newText);
                } else {
                    reloadData();
                }

                return true;
            }

            // Submitting behaves exactly like typing, so pressing search adds nothing beyond the
            // live filter.
            @Override public boolean onQueryTextSubmit(String query) {
                if (query.trim().length() > 0) {
                    setItems(query);
                } else {
                    reloadData();
                }

                return true;
            }
        };

        searchView.setOnQueryTextListener(textChangeListener);

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                dismissView();
                return true;

            // Done saves the choice, and saving closes the screen when a zone is chosen.
            case R.id.action_done:
                save();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the three screens is told only when its static instance is non-null, so any number
     * of them, including none, may be notified.
     */
    public void timezoneSelected() {
        if (OnSetSensorViewController.getActivityInstance() != null)
            OnSetSensorViewController.getActivityInstance().timezoneSelected();

        if (AddFieldViewController.getActivityInstance() != null)
            AddFieldViewController.getActivityInstance().timezoneSelected();

        if (EditFieldViewController.getActivityInstance() != null)
            EditFieldViewController.getActivityInstance().timezoneSelected();
    }

    /**
     * With a zone chosen it notifies the other screens and closes; otherwise it stays open and
     * prompts the user.
     */
    public void save() {
        if (appDelegate.getCurrentUser().getOnSetTimezone() != null) {
            timezoneSelected();
            // Close view
            dismissView();

            return;
        }
        // The prompt is shown only when this activity's window is actually on screen.
        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.please_select_a_timezone));
        }
    }

    /**
     * Builds the full list: an optional current-timezone header and row, then every zone in
     * AppDelegate order with a letter header before the first zone of each new letter, then a
     * spacer.
     */
    public void setAllItems() {
        if (adapter != null)
            adapter.clear();

        items = new ArrayList<>();

        if (appDelegate.getCurrentTimezone() != null) {
            ListItemSection availableSectionItem = new ListItemSection();
            availableSectionItem.setFirstText(mContext.getString(R.string.current_timezone).toUpperCase());
            items.add(new Item(availableSectionItem, availableSectionItem.getType()));

            ListItemTextOption textOption = new ListItemTextOption();
            // Add the main text for item
            textOption.setFirstText(appDelegate.getCurrentTimezone().getFormat());
            // Set timezone object
            textOption.setTimezone(appDelegate.getCurrentTimezone());

            items.add(new Item(textOption, textOption.getType()));
        }

        // Example: with zones "Africa/Abidjan", "Africa/Accra", "Europe/Paris", header A is stored
        // at 1, the rows take 2 and 3, and header E is stored at 4. The current-timezone rows are
        // not counted.
        Integer offset = 1;
        Boolean alreadyAdded;

        for (int i = 0; i < appDelegate.getTimezones().size(); i++) {
            Timezone zone = appDelegate.getTimezones().get(i);
            alreadyAdded = false;
            String currentZoneIdLetter = String.valueOf(zone.getZoneId().charAt(0));

            // Add a section heading for each new first letter of the zone id
            for (int j = 0; j < sectionsAdded.size(); j++) {
                if (sectionsAdded.get(j).equals(currentZoneIdLetter)) {
                    alreadyAdded = true;
                    break;
                }
            }

            // A zone whose letter was already seen gets no new header and simply follows the
            // previous row, so headers group correctly only when the zones are ordered by zone id.
            if (!alreadyAdded) {
                ListItemSection section = new ListItemSection();
                section.setFirstText(currentZoneIdLetter);
                items.add(new Item(section, section.getType()));
                sectionsIndex.put(offset, currentZoneIdLetter);
                sectionsAdded.add(currentZoneIdLetter);
                offset++;
            }

            // setIndex stores the zone's position in the AppDelegate list, not its row position in
            // items.
            ListItemTextOption item = new ListItemTextOption();
            // Add the main text for item
            item.setFirstText(zone.getFormat());
            // Set timezone object
            item.setTimezone(zone);
            // Set index
            item.setIndex(i);

            items.add(new Item(item, item.getType()));

            offset++;
        }

        ListItemBlankGrey50 grey50 = new ListItemBlankGrey50();
        // Blank spacer at the end of the list
        items.add(new Item(grey50, grey50.getType()));

        setupList();
    }

    /**
     * Builds a flat list with no headers and no current-timezone row. A zone matches when the
     * search text appears, ignoring case, in its name, zone id, offset or base; for example "LON"
     * matches the zone id "Europe/London". sectionsIndex is left unchanged.
     */
    public void setItems(String search) {
        if (adapter != null)
            adapter.clear();

        items = new ArrayList<>();

        for (int i = 0; i < appDelegate.getTimezones().size(); i++) {
            Timezone zone = appDelegate.getTimezones().get(i);
            ListItemTextOption item = new ListItemTextOption();

            // Add the main text for item
            item.setFirstText(zone.getFormat());
            // Set timezone object
            item.setTimezone(zone);
            // Set index
            item.setIndex(i);

            // Only the base is checked for null; the name, zone id and offset are assumed to be
            // present.
            if (zone.getName().toLowerCase().contains(search.toLowerCase()) ||
                    zone.getZoneId().toLowerCase().contains(search.toLowerCase()) ||
                    zone.getOffset().toLowerCase().contains(search.toLowerCase()) ||
                    (zone.getBase() != null && zone.getBase().toLowerCase().contains(search.toLowerCase()))){

                items.add(new Item(item, item.getType()));
            }
        }

        ListItemBlankGrey50 grey50 = new ListItemBlankGrey50();
        // Blank spacer at the end of the list
        items.add(new Item(grey50, grey50.getType()));

        setupList();
    }

    /**
     * Cached timezones build the list at once; otherwise the progress bar stays up while
     * GetTimezones loads them.
     */
    public void initializeData() {
        if (appDelegate.getTimezones() != null && appDelegate.getTimezones().size() > 0) {
            progress.setVisibility(View.GONE);
            centerText.setVisibility(View.GONE);

            reloadData();
        } else {
            GetTimezones getTimezones = new GetTimezones();
            getTimezones.get(mContext);
        }
    }

    /**
     * Runs when a timezone load finishes; it hides the loading views and builds the full list.
     */
    public void timezonesLoaded() {
        progress.setVisibility(View.GONE);
        centerText.setVisibility(View.GONE);

        reloadData();
    }

    /**
     * Runs when a load fails; the list is left empty and the connection error text is shown in the
     * centre.
     */
    public void timezonesLoadFailed() {
        progress.setVisibility(View.GONE);
        // Display error
        centerText.setText(mContext.getString(R.string.connection_error));
        centerText.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the section bookkeeping before rebuilding, so each full rebuild adds its headers
     * again.
     */
    public void reloadData() {
        sectionsIndex = new HashMap<>();
        sectionsAdded = new ArrayList<>();

        setAllItems();
    }

    // Enables the first two menu items once the list is set up.
    public void enableMenuButtons() {
        // mainMenu is null until onCreateOptionsMenu runs; if the list is built before that, the
        // items keep whatever state the menu resource gives them.
        if (mainMenu != null) {
            mainMenu.getItem(0).setEnabled(true);
            mainMenu.getItem(1).setEnabled(true);
        }
    }

    /**
     * Counterpart of enableMenuButtons, acting on the same first two menu items.
     */
    public void disableMenuButton() {
        if (mainMenu != null) {
            mainMenu.getItem(0).setEnabled(false);
            mainMenu.getItem(1).setEnabled(false);
        }
    }

    /**
     * Asks the input method manager to hide the soft keyboard for the focused view's window; when
     * nothing has focus, a new View is created so there is still a view to take a token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Check if no view has focus.
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard before finishing, then clears the static instance so the screen is no
     * longer reachable through getActivityInstance.
     */
    public void dismissView() {
        hideKeyboard(this);
        finish();
        setActivityInstance(null);
    }

    /**
     * super.onBackPressed already finishes the activity; dismissView then hides the keyboard and
     * clears the static instance.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        dismissView();
    }

    public void changeTitle(String string) {
        getSupportActionBar().setTitle(string);
    }

    public void changeSubtitle(String string) {
        getSupportActionBar().setSubtitle(string);
    }

    // Used to return active instance of the viewController when working with singleTon pattern.
    public static SelectTimezoneViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectTimezoneViewController activityInstance) {
        SelectTimezoneViewController.activityInstance = activityInstance;
    }
}
