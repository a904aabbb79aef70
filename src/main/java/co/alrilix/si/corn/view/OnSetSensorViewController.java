/*
 * Collects OnSet sensor settings (client id, client secret, user id, logger id and a timezone) and
 * hands them to the add-field or edit-field screen when one is open. The values live on the
 * current user held by the AppDelegate singleton. initializeData seeds them from the temp field,
 * each input row writes its edits back as they are typed, and the save action validates that user
 * before building an OnSetSensor from it. A static instance reference lets other screens reach
 * this one and is cleared when it closes. Cancelling through the home button or back clears only
 * the logger id.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.edit.EditUserAccess;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlankGrey50;
import co.alrilix.si.corn.list_setup.ListItemInput;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.list_setup.ListItemSelectTimezone;
import co.alrilix.si.corn.model.OnSetSensor;
import co.alrilix.si.corn.model.ValidationReturn;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;
import co.alrilix.si.corn.util.ValidationMethods;

import java.util.ArrayList;

public class OnSetSensorViewController extends AppCompatActivity {

    private static final String TAG = "OnSetSensorViewControll";

    /**
     * Shared singleton holding the current user, the temp field and the selected sensor; every
     * read and write of the form values goes through it.
     */
    private AppDelegate appDelegate = AppDelegate.getInstance();
    private SavePreferencesMethods savePreferences;
    private ValidationMethods validationMethods;
    private MessageMethods messageMethods;
    private SharedPreferences sharedPreferences;

    private Context mContext;
    /**
     * Static handle to the live screen, so other classes can call timezoneSelected or check
     * whether it is open; dismissView resets it to null.
     */
    private static OnSetSensorViewController activityInstance;
    /**
     * Null until onCreateOptionsMenu runs, which is why enableMenuItems and disableMenuItems check
     * it before touching item 0.
     */
    private Menu mainMenu;
    private ListView listView;
    private View footerView;
    private TextView footerLabel;

    /**
     * Rows of the form, rebuilt on every setupList call; getView and onItemClick index this field
     * directly, so it must match the adapter's contents row for row.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private ArrayAdapter<Item> adapter;

    public OnSetSensorViewController() {
        savePreferences = new SavePreferencesMethods();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before configureView, because configureView looks up the ListView
        // with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_onset_login);
        configureView();
    }

    private void configureView() {
        // mContext is assigned first, since every later step in this method resolves colours,
        // strings and services through it.
        mContext = this;
        activityInstance = this;

        final ActionBar actionBar = getSupportActionBar();
        // A light status bar with white icons-on-white background is only available from API 23,
        // so older devices keep their default status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.list_item_content, null, false);
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel = (TextView) footerView.findViewById(R.id.text1);
        footerLabel.setTextSize(16);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel.setTypeface(null, Typeface.NORMAL);

        listView = (ListView) findViewById(R.id.listView);
        // The footer is attached before any adapter is set, because older ListView versions reject
        // addFooterView after setAdapter. It is not selectable, so a tap on it is no row click.
        listView.addFooterView(footerView, null, false);

        messageMethods = new MessageMethods(mContext);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        validationMethods = new ValidationMethods(mContext);

        // If the options menu does not exist yet, the enableMenuItems call further down does
        // nothing; onCreateOptionsMenu enables the item again once the menu is built.
        changeTitle(mContext.getString(R.string.onset));

        enableMenuItems();
        // initializeData must run before setupList, because the rows read the user's OnSet values
        // and timezone when they are drawn.
        initializeData();
        setupList();
    }

    private void setupList() {
        // A new list replaces the old one; on the first call the adapter is built around this
        // list, and on later calls its rows are copied into the existing adapter below.
        items = new ArrayList<>();

        ListItemSection idHeader = new ListItemSection();
        idHeader.setFirstText(mContext.getString(R.string.onset_client_id).toUpperCase());
        items.add(new Item(idHeader, idHeader.getType()));

        ListItemInput editClientId = new ListItemInput();
        editClientId.setSecondText(mContext.getString(R.string.onset_client_id_placeholder));
        // Tags 0 to 3 pick which user property an input row shows and edits: 0 client id, 1 client
        // secret, 2 user id, 3 logger id.
        editClientId.setTag(0);
        items.add(new Item(editClientId, editClientId.getType()));

        ListItemSection secretHeader = new ListItemSection();
        secretHeader.setFirstText(mContext.getString(R.string.onset_client_secret).toUpperCase());
        items.add(new Item(secretHeader, secretHeader.getType()));

        ListItemInput editClientSecret = new ListItemInput();
        editClientSecret.setSecondText(mContext.getString(R.string.onset_client_secret_placeholder));
        editClientSecret.setTag(1);
        items.add(new Item(editClientSecret, editClientSecret.getType()));

        ListItemSection userHeader = new ListItemSection();
        userHeader.setFirstText(mContext.getString(R.string.onset_user_id).toUpperCase());
        items.add(new Item(userHeader, userHeader.getType()));

        ListItemInput editUserId = new ListItemInput();
        editUserId.setSecondText(mContext.getString(R.string.onset_user_id_placeholder));
        editUserId.setTag(2);
        items.add(new Item(editUserId, editUserId.getType()));

        ListItemSection loggerHeader = new ListItemSection();
        loggerHeader.setFirstText(mContext.getString(R.string.onset_logger_id).toUpperCase());
        items.add(new Item(loggerHeader, loggerHeader.getType()));

        ListItemInput editLoggerId = new ListItemInput();
        editLoggerId.setSecondText(mContext.getString(R.string.onset_logger_id_placeholer));
        editLoggerId.setTag(3);
        items.add(new Item(editLoggerId, editLoggerId.getType()));

        ListItemSection timezoneHeader = new ListItemSection();
        timezoneHeader.setFirstText(mContext.getString(R.string.timezone).toUpperCase());
        items.add(new Item(timezoneHeader, timezoneHeader.getType()));

        ListItemSelectTimezone selectTimezone = new ListItemSelectTimezone();
        // The row shows the user's timezone format when the user, its timezone and that format are
        // all non-null, and otherwise the select-a-timezone prompt.
        selectTimezone.setFirstText(appDelegate.getCurrentUser() != null &&
                   appDelegate.getCurrentUser().getOnSetTimezone() != null &&
                    appDelegate.getCurrentUser().getOnSetTimezone().getFormat() != null
                    ? appDelegate.getCurrentUser().getOnSetTimezone().getFormat()
                    : mContext.getString(R.string.select_a_timezone));
        // This tag 1 does not clash with the client secret input, because getView switches on the
        // row type before it looks at any tag.
        selectTimezone.setTag(1);
        items.add(new Item(selectTimezone, selectTimezone.getType()));

        // Row order gives these positions: headers at 0, 2, 4, 6 and 8, inputs at 1, 3, 5 and 7,
        // the timezone row at 9 and the blank row at 10; the footer follows at 11 and is not
        // clickable.
        ListItemBlankGrey50 blankRow = new ListItemBlankGrey50();
        items.add(new Item(blankRow, blankRow.getType()));

        footerLabel.setVisibility(View.VISIBLE);
        footerLabel.setText(mContext.getString(R.string.onset_footer));

        if (listView.getAdapter() == null) {
            // First call only: the adapter is created once and kept, so a later rebuild such as
            // timezoneSelected refreshes rows without making a new adapter.
            adapter = new ArrayAdapter<Item>(mContext, R.layout.view_onset_login, items) {
                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    // Each row is inflated fresh and the recycled view is ignored, so each input
                    // row gets its own new TextWatcher.
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    Item item = items.get(position);
                    int type = item.getType();
                    final View returnView;
                    switch (type) {
                        case R.integer.list_item_input:
                            final ListItemInput listItemInput = (ListItemInput) items.get(position).getItem();

                            returnView = inflater.inflate(R.layout.list_item_input, null);
                            final TextView editText = (TextView) returnView.findViewById(R.id.main_text);
                            editText.setHint(listItemInput.getSecondText());

                            // tag: 0 client id, 1 client secret, 2 user id, 3 logger id
                            switch (listItemInput.getTag()) {
                                case 0:
                                    editText.setText(appDelegate.getCurrentUser().getOnSetClientId());
                                    // IME_ACTION_NEXT moves focus from one input to the next,
                                    // while the logger id, as the last input, gets IME_ACTION_DONE
                                    // to close the keyboard.
                                    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                                    break;
                                case 2:
                                    editText.setText(appDelegate.getCurrentUser().getOnSetUserId());
                                    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                                    break;
                                case 1:
                                    editText.setText(appDelegate.getCurrentUser().getOnSetClientSecret());
                                    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                                    break;
                                case 3:
                                    editText.setText(appDelegate.getCurrentUser().getOnSetLoggerId());
                                    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                    break;
                            }
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                            editText.setTypeface(Typeface.DEFAULT);
                            // The watcher is added after setText, so filling the field with the
                            // stored value does not fire afterTextChanged and write it straight
                            // back.
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    // Every keystroke writes the whole text to the matching
                                    // property of the current user, which is the object getData
                                    // later validates and saveOnSetSensorData copies.
                                    switch (listItemInput.getTag()) {
                                        case 0:
                                            appDelegate.getCurrentUser().setOnSetClientId(editText.getText().toString());
                                            break;
                                        case 2:
                                            appDelegate.getCurrentUser().setOnSetUserId(editText.getText().toString());
                                            break;
                                        case 1:
                                            appDelegate.getCurrentUser().setOnSetClientSecret(editText.getText().toString());
                                            break;
                                        case 3:
                                            appDelegate.getCurrentUser().setOnSetLoggerId(editText.getText().toString());
                                            break;
                                    }
                                }
                            });
                            break;
                        case R.integer.list_item_section:
                            final ListItemSection listItemSection = (ListItemSection) items.get(position).getItem();
                            returnView = inflater.inflate(R.layout.list_item_section, null);
                            TextView labelTextView = (TextView) returnView.findViewById(R.id.text1);
                            labelTextView.setText(listItemSection.getFirstText());
                            // A clickable view takes the touch itself, so the header gives no list
                            // tap effect and no item click when getHideTapEffect is true.
                            returnView.setClickable(listItemSection.getHideTapEffect());
                            break;
                        case R.integer.list_item_blank_grey50:
                            returnView = inflater.inflate(R.layout.list_item_blank_grey50, null);
                            // Marked clickable so a tap on the spacer row is taken by the row and
                            // does not count as a list item click.
                            returnView.setClickable(true);
                            break;
                        case R.integer.list_item_select_timezone:
                            final ListItemSelectTimezone listItemSelectTimezone = (ListItemSelectTimezone) items.get(position).getItem();
                            returnView = inflater.inflate(R.layout.list_item_select_timezone, null);
                            final TextView mainTextView = (TextView) returnView.findViewById(R.id.main_text);
                            mainTextView.setText(listItemSelectTimezone.getFirstText());
                            // Black text means a timezone is chosen; light grey marks the row as
                            // still showing the prompt.
                            if (appDelegate.getCurrentUser().getOnSetTimezone() != null) {
                                mainTextView.setTextColor(mContext.getResources().getColor(R.color.Black));
                            }
                            else {
                                mainTextView.setTextColor(mContext.getResources().getColor(R.color.iOSLightGray));
                            }
                            break;
                        default:
                            returnView = inflater.inflate(R.layout.list_item_blank_grey50, null);
                            returnView.setClickable(true);
                            break;
                    }
                    return returnView;
                }
            };
            listView.setAdapter(adapter);
        } else {
            // Refresh path: the adapter's own list is emptied and refilled from the new items
            // list, keeping its count equal to the rows getView reads.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }

        listView.setAdapter(adapter);
        // Each setupList call sets a new click listener, which replaces the previous one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match items because the only extra list row is the footer, which comes
                // after position 10 and is not selectable.
                Item item = items.get(position);
                int type = item.getType();
                switch (type) {
                    case R.integer.list_item_select_timezone:
                        // Opens the timezone picker; the chosen value comes back through the
                        // current user, and timezoneSelected redraws the row.
                        final Intent intent = new Intent(mContext, SelectTimezoneViewController.class);
                        startActivity(intent);
                        break;
                    case R.integer.list_item_text_option:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_onset_sensor, menu);
        // The menu is kept so getData can disable the save action while a save is in progress.
        mainMenu = menu;
        enableMenuItems();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.firstAction:
                getData();
                return true;
            case android.R.id.home:
                // Going up counts as cancel: the logger id is cleared and the screen closes
                // without saving.
                clearLoggerIdBeforeDismissing();
                dismissView();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getData() {
        // Validation runs on the current user, which already holds every edit made in the input
        // rows.
        final ValidationReturn vr = validationMethods.validateOnSetData(appDelegate.getCurrentUser());
        if (vr.getValid()) {
            // Item 0 is disabled before saving so a second tap cannot start another save; the
            // screen then closes.
            disableMenuItems();
            saveOnSetSensorData();
        }
        else {
            // The message is shown only while this window's root view is on screen, so no message
            // appears for a screen that is not visible.
            if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
                MessageMethods.showMessage(mContext, vr.getMessage());
            }
        }
    }

    private void enableMenuItems() {
        if (mainMenu != null && mainMenu.getItem(0) != null) {
            mainMenu.getItem(0).setEnabled(true);
        }
    }

    private void disableMenuItems() {
        if (mainMenu != null && mainMenu.getItem(0) != null) {
            mainMenu.getItem(0).setEnabled(false);
        }
    }

    private void saveOnSetSensorData() {

        // A new sensor object is filled from the current user's five OnSet values, so later edits
        // to the user do not go through this save.
        OnSetSensor onSetSensor = new OnSetSensor();
        onSetSensor.setClientId(appDelegate.getCurrentUser().getOnSetClientId());
        onSetSensor.setClientSecret(appDelegate.getCurrentUser().getOnSetClientSecret());
        onSetSensor.setUserId(appDelegate.getCurrentUser().getOnSetUserId());
        onSetSensor.setLoggerId(appDelegate.getCurrentUser().getOnSetLoggerId());
        onSetSensor.setTimezone(appDelegate.getCurrentUser().getOnSetTimezone());

        // The sensor is stored on AppDelegate before the add-field and edit-field screens are
        // notified below, so they can read it when their handlers run.
        appDelegate.setOnSetSensorSelected(onSetSensor);
        new EditUserAccess().edit(mContext, appDelegate.getCurrentUser(), 9, true);

        // Each open field screen is notified through its static instance; a screen that is not
        // open is skipped by the null check.
        if (AddFieldViewController.getActivityInstance() != null) {
            AddFieldViewController.getActivityInstance().onSetSensorSelected();
        }
        if (EditFieldViewController.getActivityInstance() != null) {
            EditFieldViewController.getActivityInstance().onSetSensorSelected();
        }
        dismissView();
    }

    private void clearLoggerIdBeforeDismissing() {
        // Only the logger id is cleared; client id, secret, user id and timezone stay on the
        // current user after a cancel.
        appDelegate.getCurrentUser().setOnSetLoggerId(null);
    }

    /**
     * Public hook that rebuilds every row, so the timezone row shows the user's newly set timezone
     * and colour.
     */
    public void timezoneSelected() {
        setupList();
    }

    public void initializeData() {
        // If the field being added or edited already has OnSet values, copy them to the user;
        // otherwise only default the user's timezone when none is set

        if (appDelegate.getTempField().getOnSetSensor() != null) {
            // Each value is copied only when non-null, so a missing value on the stored sensor
            // leaves the user's current value in place.
            if (appDelegate.getTempField().getOnSetSensor().getClientId() != null) {
                appDelegate.getCurrentUser().setOnSetClientId(appDelegate.getTempField().getOnSetSensor().getClientId());
            }
            if (appDelegate.getTempField().getOnSetSensor().getClientSecret() != null) {
                appDelegate.getCurrentUser().setOnSetClientSecret(appDelegate.getTempField().getOnSetSensor().getClientSecret());
            }
            if (appDelegate.getTempField().getOnSetSensor().getUserId() != null) {
                appDelegate.getCurrentUser().setOnSetUserId(appDelegate.getTempField().getOnSetSensor().getUserId());
            }
            if (appDelegate.getTempField().getOnSetSensor().getLoggerId() != null) {
                appDelegate.getCurrentUser().setOnSetLoggerId(appDelegate.getTempField().getOnSetSensor().getLoggerId());
            }
            // When the temp field has a sensor with no timezone, the user's timezone is left as it
            // is, and the default timezone below is not applied.
            if (appDelegate.getTempField().getOnSetSensor().getTimezone() != null) {
                appDelegate.getCurrentUser().setOnSetTimezone(appDelegate.getTempField().getOnSetSensor().getTimezone());
            }
        }
        else {
            if (appDelegate.getCurrentUser().getOnSetTimezone() == null) {
                // Example: with no sensor on the temp field and no timezone on the user, the
                // timezone row opens showing AppDelegate's current timezone instead of the prompt.
                appDelegate.getCurrentUser().setOnSetTimezone(appDelegate.getCurrentTimezone());
            }
        }
    }




    // NAVIGATION
    private void dismissView() {
        finish();
        // The static instance is cleared after finish so checks through getActivityInstance see
        // that the screen has closed.
        setActivityInstance(null);
    }

    private void changeTitle(String string) {
        getSupportActionBar().setTitle(string);
    }

    private void changeSubtitle(String string) {
        getSupportActionBar().setSubtitle(string);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back takes the same cancel path as the home button: the logger id is cleared and the
        // static instance is reset.
        clearLoggerIdBeforeDismissing();
        dismissView();
    }


    // GETTERS/SETTERS
    public static OnSetSensorViewController getActivityInstance() {
        // Returns the open screen, or null once dismissView has run or before onCreate has set it.
        return activityInstance;
    }
    public static void setActivityInstance(OnSetSensorViewController activityInstance) {
        OnSetSensorViewController.activityInstance = activityInstance;
    }
}
