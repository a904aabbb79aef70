/*
 * Collects a Davis API key and secret for the current user, validates them, and signs in by
 * requesting the Davis sensors, then opens sensor selection for the Davis network. configureView
 * first reads the davisLogged preference. If the user has a key and secret and a past sign-in
 * succeeded, it goes straight to SelectSensorViewController; otherwise checkLoginCredentials
 * either signs in at once with the stored values or shows the entry form. Text typed into the form
 * is written straight into the AppDelegate's current user, and that is what getData validates and
 * signIn sends. stationsLoaded and stationsLoadFailed handle the two outcomes: both hide the
 * progress dialog and re-enable the sign-in action, and success also sets davisLogged.
 */
package co.alrilix.si.corn.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.edit.EditUserAccess;
import co.alrilix.si.corn.get.GetDavisSensors;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlankGrey50;
import co.alrilix.si.corn.list_setup.ListItemInput;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.model.ValidationReturn;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;
import co.alrilix.si.corn.util.ValidationMethods;

import java.util.ArrayList;

public class DavisLoginViewController extends AppCompatActivity {

    /**
     * Set in configureView and cleared by dismissView. getData and stationsLoadFailed read its
     * window to decide whether a message may be shown.
     */
    private static DavisLoginViewController activityInstance;
    private Context mContext;
    private ValidationMethods validationMethods;
    private MessageMethods messageMethods;
    private ListView listView;
    /**
     * Null until onCreateOptionsMenu runs, which is why enableMenuItems and disableMenuItems check
     * it first.
     */
    private Menu mainMenu;
    private AppDelegate appDelegate = AppDelegate.getInstance();
    private ArrayList<Item> items = new ArrayList<>();
    private ArrayAdapter adapter;
    private ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    /**
     * A footer row added to the list once in configureView. setupList makes its label visible and
     * sets the footer text.
     */
    private View footerView;
    private TextView footerLabel;

    private static final String TAG = "DavisLoginViewControlle";

    private SavePreferencesMethods savePreferences = new SavePreferencesMethods();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.view_davis_login);

        configureView();
    }

    /**
     * The footer is added here ahead of setupList, because setupList sets the adapter and writes
     * footerLabel, and checkLoginCredentials may call it at the end of this method. The white
     * status bar with dark icons needs API 23 (M) or later.
     */
    private void configureView() {
        mContext = this;
        activityInstance = this;

        ActionBar actionBar = this.getSupportActionBar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext,R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.list_item_content, null, false);
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));

        footerLabel = (TextView)footerView.findViewById(R.id.text1);
        footerLabel.setTextSize(16);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel.setTypeface(null, Typeface.NORMAL);

        listView = (ListView)findViewById(R.id.listView);
        listView.addFooterView(footerView);

        messageMethods = new MessageMethods(mContext);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        validationMethods = new ValidationMethods(mContext);

        changeTitle(mContext.getString(R.string.davis_login));

        // Does nothing if the options menu has not been created yet, since mainMenu is still null
        // then.
        enableMenuItems();

        // Defaults to false, so credentials that never signed in are tried again before sensor
        // selection opens. stationsLoaded writes it as true.
        Boolean davisLogged = sharedPreferences.getBoolean("davisLogged", false);

        // This shortcut checks only that the key and secret are non-null, while
        // checkLoginCredentials also rejects blank values. On this path this screen stays
        // underneath sensor selection with no list set up.
        if (appDelegate.getCurrentUser().getDavisApiKey() != null && appDelegate.getCurrentUser().getDavisApiSecret() != null && davisLogged) {
            Intent intent = new Intent(mContext, SelectSensorViewController.class);
            intent.putExtra("sensorNetwork", "Davis");
            startActivity(intent);
        } else {
            checkLoginCredentials();
        }
    }



    /**
     * Builds four rows: a section title, the key input (tag 0), the secret input (tag 1) and a
     * grey blank row, then shows the footer text. Each call makes a fresh list and adapter, so a
     * later call redraws the form with the user's current values.
     */
    private void setupList() {
        items = new ArrayList<Item>();

        ListItemSection listItemSection = new ListItemSection();

        listItemSection.setFirstText(mContext.getString(R.string.davis_account).toUpperCase());

        items.add(new Item(listItemSection, listItemSection.getType()));

        final ListItemInput listItemInput0 = new ListItemInput();

        listItemInput0.setSecondText(mContext.getString(R.string.davis_api_key));
        // The tag, not the list position, tells getView and the text watcher which user field this
        // input edits.
        listItemInput0.setTag(0);

        items.add(new Item(listItemInput0, listItemInput0.getType()));

        final ListItemInput listItemInput1 = new ListItemInput();

        listItemInput1.setSecondText(mContext.getString(R.string.davis_api_secret));
        listItemInput1.setTag(1);

        items.add(new Item(listItemInput1, listItemInput1.getType()));

        ListItemBlankGrey50 listItemBlankGrey50 = new ListItemBlankGrey50();

        items.add(new Item(listItemBlankGrey50, listItemBlankGrey50.getType()));

        footerLabel.setVisibility(View.VISIBLE);
        footerLabel.setText(mContext.getString(R.string.davis_login_footer));

        // Rows are built by the overridden getView, so the layout passed here is not used to draw
        // list rows.
        adapter = new ArrayAdapter(mContext, R.layout.view_davis_login, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                int layout;

                Item item = items.get(position);

                View rowView;

                switch (item.getType()) {
                    case R.integer.list_item_input:
                        final ListItemInput inputItem = (ListItemInput)item.getItem();

                        layout = R.layout.list_item_input;
                        // A new row is inflated on every call, and convertView is never reused.
                        rowView = inflater.inflate(layout, null);

                        final TextView editText = (TextView) rowView.findViewById(R.id.main_text);

                        editText.setHint(inputItem.getSecondText());

                        int inputTag = inputItem.getTag();

                        switch(inputTag) {
                            case 0:
                                // The field starts with the value already held on the current
                                // user; a null value shows as empty.
                                editText.setText(appDelegate.getCurrentUser().getDavisApiKey());
                                // Only the key field asks for focus, so the cursor starts there.
                                editText.requestFocus();
                                break;
                            case 1:
                                editText.setText(appDelegate.getCurrentUser().getDavisApiSecret());
                                break;
                        }

                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        editText.setTypeface(Typeface.DEFAULT);

                        // Added after setText, so filling in the stored value does not fire it.
                        // From then on, every edit is copied into the current user at once, so
                        // getData and signIn see the typed text without reading the views. Each
                        // freshly inflated view gets its own watcher.
                        editText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void afterTextChanged(Editable s) {
                                int inputTag = inputItem.getTag();

                                switch(inputTag) {
                                    case 0:
                                        appDelegate.getCurrentUser().setDavisApiKey(editText.getText().toString());
                                        break;
                                    case 1:
                                        appDelegate.getCurrentUser().setDavisApiSecret(editText.getText().toString());
                                        break;
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {}

                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {}

                        });
                        break;
                    case R.integer.list_item_section:
                        ListItemSection sectionItem = (ListItemSection)item.getItem();

                        layout = R.layout.list_item_section;
                        rowView = inflater.inflate(layout, null);

                        TextView text1 = (TextView)rowView.findViewById(R.id.text1);
                        text1.setText(sectionItem.getFirstText());

                        // Whether the section header takes its own taps follows getHideTapEffect.
                        rowView.setClickable(sectionItem.getHideTapEffect());
                        break;
                    // Any other type, here the grey blank row, is drawn with the grey spacer
                    // layout and made clickable.
                    default:
                        layout = R.layout.list_item_blank_grey50;
                        rowView = inflater.inflate(layout, null);

                        rowView.setClickable(true);
                        break;
                }

                return rowView;
            }
        };

        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_davis_login, menu);

        mainMenu = menu;

        enableMenuItems();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            // The first menu action starts validation and sign-in with the current user's values.
            case R.id.firstAction:
                getData();
                return true;
            case android.R.id.home:
                dismissView();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Success path: hides the spinner, re-enables the action, passes the user to
     * EditUserAccess.edit and stores davisLogged as true, so later visits go straight to sensor
     * selection from configureView.
     */
    public void stationsLoaded() {
        hideProgressDialog();
        enableMenuItems();

        EditUserAccess editUserAccess = new EditUserAccess();
        User user = appDelegate.getCurrentUser();
        editUserAccess.edit(mContext, user, 7, true);

        savePreferences.SavePreferencesBoolean("davisLogged", true, mContext);

        Intent intent = new Intent(mContext, SelectSensorViewController.class);
        intent.putExtra("sensorNetwork", "Davis");
        startActivity(intent);

        // The form is rebuilt 1000 ms later, on the current thread's looper, after sensor
        // selection has been started, so this screen shows the form if the user returns to it.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupList();
            }
        }, 1000);
    }

    /**
     * Failure path: builds the form so the key or secret can be corrected, then hides the spinner
     * and re-enables the action.
     */
    public void stationsLoadFailed() {
        setupList();
        hideProgressDialog();
        enableMenuItems();

        // The error is shown only while this screen's view tree is shown, so no message appears
        // when another screen is in front.
        Boolean isVisible = activityInstance.getWindow().getDecorView().getRootView().isShown();

        if (isVisible) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Validates the current user's Davis fields with ValidationMethods. On success the action is
     * disabled, when the menu exists, until stationsLoaded or stationsLoadFailed enables it again.
     * On failure the validation message is shown if this screen is visible.
     */
    private void getData() {
        ValidationReturn vr = validationMethods.validateDavisLogin(appDelegate.getCurrentUser());

        if (vr.getValid()) {
            disableMenuItems();
            signIn();
        } else {
            Boolean isVisible = activityInstance.getWindow().getDecorView().getRootView().isShown();

            if (isVisible) {
                MessageMethods.showMessage(mContext, vr.getMessage());
            }
        }
    }

    private void enableMenuItems() {
        // Item 0 is the first item of the inflated menu; it is enabled and disabled around each
        // sign-in.
        if (mainMenu != null && mainMenu.getItem(0) != null) {
            mainMenu.getItem(0).setEnabled(true);
        }
    }

    private void disableMenuItems() {
        if (mainMenu != null && mainMenu.getItem(0) != null) {
            mainMenu.getItem(0).setEnabled(false);
        }
    }

    /**
     * Signs in straight away only when both the key and the secret are non-null and non-blank
     * after trimming; otherwise it shows the form. For example, a key of three spaces counts as
     * missing, so setupList runs and no request is made.
     */
    public void checkLoginCredentials() {
        if (appDelegate.getCurrentUser().getDavisApiKey() != null && !appDelegate.getCurrentUser().getDavisApiKey().trim().isEmpty()) {
            if (appDelegate.getCurrentUser().getDavisApiSecret() != null && !appDelegate.getCurrentUser().getDavisApiSecret().trim().isEmpty()) {
                showSigningProgress();
                disableMenuItems();
                getData();
            } else {
                setupList();
            }
        } else {
            setupList();
        }
    }

    private void showSigningProgress() {
        // The dialog has no title and is kept in progressDialog so hideProgressDialog can dismiss
        // it later.
        progressDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.signing_in));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Stays null if no progress dialog was ever shown, as when sign-in starts from the menu
        // action, which does not open one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts the sensor request with the current user, whose key and secret hold whatever the form
     * last wrote.
     */
    private void signIn() {
        GetDavisSensors getDavisSensors = new GetDavisSensors();
        getDavisSensors.get(mContext, appDelegate.getCurrentUser());
    }

    /**
     * Finishes the screen and clears the static pointer, so getActivityInstance stops returning
     * this screen.
     */
    private void dismissView() {
        this.finish();
        setActivityInstance(null);
    }

    private void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    private void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen, and dismissView then clears the static pointer.
        super.onBackPressed();
        dismissView();
    }

    /** static activity instance*/
    public static DavisLoginViewController getActivityInstance(){
        return activityInstance;
    }
    /**
     * Replaces the static pointer with the given screen; dismissView passes null.
     */
    public static void setActivityInstance(DavisLoginViewController activity){
        activityInstance = activity;
    }
}
