/*
 * Signs the user in, either automatically from credentials saved in the default shared preferences
 * or through a list-based form with email and password fields. Typed text is written straight into
 * the user field, and the password is replaced by its md5 result on every change. The saved
 * credentials, userSet or the sign-in menu action all lead to getData, which validates the user
 * and hands it to GetUser together with the automaticLogin flag. The result methods such as
 * userLoaded, userNotFound and userFailed are public and are not called from this class, and the
 * static activityInstance exposes the live screen. On success the push token is registered, the
 * credentials are saved, FieldsViewController reloads its data and the screen closes.
 */
package co.alrilix.si.corn.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetUser;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemAction;
import co.alrilix.si.corn.list_setup.ListItemBlank;
import co.alrilix.si.corn.list_setup.ListItemInput;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.model.Token;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.model.ValidationReturn;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.set.SetToken;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.Md5Encrypt;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;
import co.alrilix.si.corn.util.ValidationMethods;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Locale;

public class LoginViewController extends AppCompatActivity {
    private final static String TAG = "LoginViewController";
    /**
     * Set in configureView and cleared by userLoaded after finish, so it is null before the first
     * onCreate and after a successful sign-in.
     */
    private static LoginViewController activityInstance;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ArrayAdapter adapter;
    Context mContext;
    Menu mainMenu;
    /**
     * Rebuilt from scratch by setupList; onItemClick reads the row at the tapped position from
     * this list.
     */
    ArrayList<Item> items = new ArrayList<>();
    DescriptionMethods descriptionMethods;
    ValidationMethods validationMethods;
    ListView listView;
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();
    MessageMethods messageMethods;
    /**
     * Holds the entered email and the md5 of the entered password; userSet replaces it with the
     * current user from appDelegate.
     */
    User user = new User();
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    ProgressDialog pg;
    /**
     * Passed to GetUser; it is true when the sign-in comes from saved credentials or userSet, and
     * false when it comes from the menu action.
     */
    Boolean automaticLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login);
        configureView();
    }

    public void configureView() {
        // Load context
        mContext = this;
        // Registered before any sign-in starts, so code that reaches this screen through
        // getActivityInstance finds it.
        activityInstance = this;

        FirebaseApp.initializeApp(this);

        // View
        ActionBar actionBar = getSupportActionBar();
        // The light status bar flag and setStatusBarColor are only applied from API 23 on; older
        // versions keep the default status bar, while the action bar below is still turned white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Views
        listView = (ListView) findViewById(R.id.list);

        // Methods
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        // Change title
        changeTitle(mContext.getString(R.string.app_name));

        // Load preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Check if user has saved login preferences
        if (sharedPreferences.getBoolean("hasLoginKey", false) && !appDelegate.getLogout()) {
            // Get user credentials
            String email = sharedPreferences.getString("kSecAttrService", "");
            // Missing keys give empty strings, and validateLogin in getData then decides whether a
            // sign-in is attempted.
            String password = sharedPreferences.getString("kSecValueData", "");

            // Assign user credentials
            user.setEmail(email);
            // Unlike typed text, the saved value is assigned as is, without passing through md5.
            user.setPassword(password);

            // Automatic login
            automaticLogin = true;

            // Get user
            getData();
        } else {
            // Assign user email if user manually logged out
            if (appDelegate.getLogout()) {
                // After a manual logout the last email is prefilled, and the saved flag and
                // password are cleared so the next launch does not sign in on its own; the saved
                // email key is left as it is.
                user.setEmail(appDelegate.getCurrentUser().getEmail());

                // Save preferences
                savePreferences.SavePreferencesBoolean("hasLoginKey", false, mContext);
                savePreferences.SavePreferencesString("kSecValueData", "", mContext);
            }

            // Setup list
            setupList();
        }
    }

    /**
     * Builds seven rows: section, email input, password input, blank, forgot password, create
     * account, blank. Besides the first display, it runs again after userNotFound and userFailed,
     * so the input rows re-read the user field.
     */
    public void setupList() {
        // Create list
        items = new ArrayList<>();

        // Account section
        ListItemSection sectionAccount = new ListItemSection();
        sectionAccount.setFirstText(mContext.getString(R.string.corn_account));
        items.add(new Item(sectionAccount, sectionAccount.getType()));

        // Email input
        ListItemInput inputEmail = new ListItemInput();
        inputEmail.setSecondText(mContext.getString(R.string.email));
        // Tag 0 marks the email field; getView and its watcher treat any other tag as the password
        // field.
        inputEmail.setTag(0);
        items.add(new Item(inputEmail, inputEmail.getType()));

        // Password input
        ListItemInput inputPassword = new ListItemInput();
        inputPassword.setSecondText(mContext.getString(R.string.password));
        inputPassword.setTag(1);
        items.add(new Item(inputPassword, inputPassword.getType()));

        // Blank
        ListItemBlank blank = new ListItemBlank();
        items.add(new Item(blank, blank.getType()));

        // Forgot password
        ListItemAction actionForgotPassword = new ListItemAction();
        actionForgotPassword.setFirstText(mContext.getString(R.string.forgot_password));
        // Action tags 0 and 1 select the branch in onItemClick.
        actionForgotPassword.setTag(0);
        items.add(new Item(actionForgotPassword, actionForgotPassword.getType()));

        // Create account
        ListItemAction actionCreateAccount = new ListItemAction();
        actionCreateAccount.setFirstText(mContext.getString(R.string.create_account));
        actionCreateAccount.setTag(1);
        items.add(new Item(actionCreateAccount, actionCreateAccount.getType()));

        // Blank
        ListItemBlank blank2 = new ListItemBlank();
        items.add(new Item(blank2, blank2.getType()));

        // Custom list setup
        adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get list data
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A fresh view is inflated on every call and convertView is ignored, so a
                // TextWatcher from an earlier row is never carried over onto another row.
                final Item rowItem = items.get(position);

                switch (rowItem.getType()) {

                    // Create section
                    case R.integer.list_item_section:
                        ListItemSection rowItemSection = (ListItemSection) rowItem.getItem();
                        convertView = inflater.inflate(R.layout.list_item_section, null);
                        TextView firstTextSection = (TextView) convertView.findViewById(R.id.text1);
                        firstTextSection.setText(rowItemSection.getFirstText());
                        // The row's getHideTapEffect value is passed to setClickable, so a
                        // clickable row view handles its own touches.
                        convertView.setClickable(rowItemSection.getHideTapEffect());
                        break;

                    // Create blank
                    case R.integer.list_item_blank:
                    // Blank rows and any unknown type share this branch, which casts the row to
                    // ListItemBlank.
                    default:
                        final ListItemBlank rowItemBlank = (ListItemBlank) rowItem.getItem();
                        convertView = inflater.inflate(R.layout.list_item_blank, null);
                        convertView.setClickable(rowItemBlank.getHideTapEffect());
                        break;

                    // Create action
                    case R.integer.list_item_action:
                        final ListItemAction rowItemAction = (ListItemAction) rowItem.getItem();
                        convertView = inflater.inflate(R.layout.list_item_action, null);
                        TextView firstTextAction = (TextView) convertView.findViewById(R.id.text1);
                        firstTextAction.setText(rowItemAction.getFirstText());
                        convertView.setClickable(rowItemAction.getHideTapEffect());
                        break;

                    // Create input
                    case R.integer.list_item_input:
                        final ListItemInput rowItemInput = (ListItemInput) rowItem.getItem();
                        convertView = inflater.inflate(R.layout.list_item_input, null);
                        final EditText inputField = (EditText) convertView.findViewById(R.id.main_text);
                        inputField.setHint(rowItemInput.getSecondText());

                        // Email
                        if (rowItemInput.getTag() == 0 && user.getEmail() != null && !user.getEmail().isEmpty()) {
                            inputField.setText(user.getEmail());
                        }

                        // Password
                        if (rowItemInput.getTag() != 0) {
                            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            // Switching to a password input type can change the field's typeface,
                            // so DEFAULT is set again to match the email field.
                            inputField.setTypeface(Typeface.DEFAULT);
                        } else {
                            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        }

                        // Capture changes from listeners
                        inputField.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            public void afterTextChanged(Editable s) {
                                // Password
                                if (rowItemInput.getTag() != 0) {
                                    // Each change hashes the whole current text again, so the
                                    // stored password is always md5 of the full field content and
                                    // never the plain text.
                                    user.setPassword(inputField.getText().toString());
                                    user.setPassword(md5Encrypt.md5(user.getPassword()));
                                }
                                // Email
                                else {
                                    user.setEmail(inputField.getText().toString());
                                }
                            }
                        });
                        break;

                }

                return convertView;
            }
        };
        listView.setAdapter(adapter);

        // Set the events for the items
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Get list data
                final Item rowItem = items.get(position);

                // Only action rows respond to taps; section, input and blank rows are ignored.
                if (rowItem.getType() == R.integer.list_item_action) {
                    switch (((ListItemAction) rowItem.getItem()).getTag()) {

                        // Forgot password
                        case 0:
                            // Show message
                            MessageMethods.showMessageInput(mContext, mContext.getString(R.string.email_will_be_sent));

                            // Records the tap with the "L_fo" log type and content id 0.
                            prepareLog("L_fo", 0);
                            break;

                        // Create account
                        case 1:
                            Intent intent = new Intent(mContext, RegisterViewController.class);
                            mContext.startActivity(intent);
                            break;
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        // Kept so that userNotFound and userFailed can make the first item of menu_login visible
        // again.
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {

            // Back
            case android.R.id.home:

                // Home is consumed without action; up navigation is already disabled in
                // configureView.
                return true;

            // Sign in
            case R.id.action_sign_in:

                // Get data
                automaticLogin = false;
                // A manual sign-in uses whatever the form has written into the user field.
                getData();

                // Exit
                return true;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs in a fixed order: the dialog is dismissed, the token is registered, the current user's
     * email and password are saved, FieldsViewController reloads, the sign-in is logged with
     * "L_s", and then the screen closes. FieldsViewController.getActivityInstance must return a
     * live instance at this point.
     */
    public void userLoaded() {
        // Dismiss progress dialog
        if (pg != null) {
            pg.dismiss();
        }

        // Set token
        setToken();

        // Save preferences
        savePreferences.SavePreferencesBoolean("hasLoginKey", true, mContext);
        // The saved credentials come from the current user in appDelegate, not from the local user
        // field.
        savePreferences.SavePreferencesString("kSecAttrService", appDelegate.getCurrentUser().getEmail(), mContext);
        savePreferences.SavePreferencesString("kSecValueData", appDelegate.getCurrentUser().getPassword(), mContext);

        // Get user content
        FieldsViewController.getActivityInstance().getData();

        prepareLog("L_s", 0);

        // Close view
        finish();
        // Cleared after finish so the static field no longer refers to the closed screen.
        setActivityInstance(null);
    }

    /**
     * Clears the password, restores the menu item and rebuilds the list so the form shows the kept
     * email and an empty password, then shows the message and logs "L_n".
     */
    public void userNotFound() {
        // Reset password
        user.setPassword(null);

        // Dismiss progress dialog
        if (pg != null) {
            pg.dismiss();
        }

        // Show button
        if (mainMenu != null) {
            // Guarded because the menu may not be created yet when this result arrives.
            mainMenu.getItem(0).setVisible(true);
        }

        // Setup list
        setupList();

        // Show message
        MessageMethods.showMessage(mContext, mContext.getString(R.string.user_not_found));

        prepareLog("L_n", 0);
    }

    public void userFound() {
        String message = messageMethods.getEmailWasSent() + " " +
                appDelegate.getCurrentUser().getEmail() + ". " +
                messageMethods.getPleaseCheckYourInbox();
        MessageMethods.showMessage(mContext, message);
    }

    /**
     * Dismisses the progress dialog held by messageMethods, not pg, and puts the given email in
     * the message instead of the current user's email.
     */
    public void userPasswordRecoverySuccess(String email) {
        // Dismiss
        if (messageMethods.getPg() != null) {
            messageMethods.getPg().dismiss();
            messageMethods.getPg().cancel();
        }

        // Show message
        if (LoginViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            String message = messageMethods.getEmailWasSent() + " " +
                    email + ". " +
                    messageMethods.getPleaseCheckYourInbox();
            MessageMethods.showMessage(mContext, message);
        }
    }

    /**
     * Uses the same dismissal and visibility check as userPasswordRecoverySuccess, but shows the
     * email-mismatch text.
     */
    public void emailNotFound() {
        // Dismiss
        if (messageMethods.getPg() != null) {
            messageMethods.getPg().dismiss();
            messageMethods.getPg().cancel();
        }

        // Show message
        if (LoginViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            MessageMethods.showMessage(mContext, messageMethods.getEmailDoesntMatch());
        }
    }

    /**
     * Follows the same steps as userNotFound, but shows the connection error message and writes no
     * log.
     */
    public void userFailed() {
        // Reset password
        user.setPassword(null);

        // Dismiss progress dialog
        if (pg != null) {
            pg.dismiss();
        }

        // Show button
        if (mainMenu != null) {
            mainMenu.getItem(0).setVisible(true);
        }

        // Setup list and show message
        setupList();
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Replaces the local user with the current user from appDelegate and signs in as automatic, so
     * the saved-credential flag is passed to GetUser.
     */
    public void userSet() {
        // Set flag
        automaticLogin = true;

        // Get user
        user = appDelegate.getCurrentUser();

        // Sign in
        getData();
    }

    public void userPasswordChangeRequestFailed() {
        // Show message
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Firebase is initialized again before the token is read, so this also works when called from
     * userLoaded. The token is only sent when Firebase returns a non-null value.
     */
    public void setToken() {
        // Get token
        FirebaseApp.initializeApp(mContext);
        String currentToken = FirebaseInstanceId.getInstance().getToken();

        // Set token
        Token token = new Token();
        token.setToken(currentToken);
        token.setPlatform(2);
        token.setLanguage(descriptionMethods.getLanguage());
        // Two languages are stored: the one from DescriptionMethods and the device locale
        // language.
        token.setLanguageUser(Locale.getDefault().getLanguage());

        // Register token
        if (currentToken != null) {
            new SetToken().set(mContext, token);
        }
    }

    /**
     * Validates the current user field. If it is valid, a spinner dialog is kept in pg for the
     * result callbacks to dismiss and GetUser is started; otherwise the validation message is
     * shown and no request is made.
     */
    public void getData() {
        // Validation
        ValidationReturn vr = validationMethods.validateLogin(user);
        if (vr.getValid()) {
            // Show progress dialog
            pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.signing_in));
            pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pg.show();

            new GetUser().get(mContext, user, automaticLogin);
        } else {
            MessageMethods.showMessage(mContext, vr.getMessage());
        }
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public static LoginViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(LoginViewController activityInstance) {
        LoginViewController.activityInstance = activityInstance;
    }

    /**
     * Builds a LogData record from device details held by appDelegate and sends it through SetLog;
     * the content id is the caller's, such as 0 for every call in this class.
     */
    public void prepareLog(String type, Integer id) {
        // Log data
        LogData logData = new LogData();
        logData.setContentId(id);
        logData.setDevice(appDelegate.getDevice());
        logData.setLanguageUser(appDelegate.getLanguageUser());
        logData.setOs(appDelegate.getOsVersion().toString());
        logData.setType(type);
        logData.setPlatform(2);

        // User ID if known, otherwise 0
        if (appDelegate.getCurrentUser() != null && appDelegate.getCurrentUser().getUserId() != null) {
            // Uses the current user's id only when both the user and its id are present; otherwise
            // 0 is stored.
            logData.setUser(appDelegate.getCurrentUser().getUserId());
        } else {
            logData.setUser(0);
        }

        // Save log
        new SetLog().set(logData);
    }

    /**
     * Back from this screen moves the task to the background and ends the app's process rather
     * than returning to an earlier activity.
     */
    @Override
    public void onBackPressed() {
        // Exit app
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

}
