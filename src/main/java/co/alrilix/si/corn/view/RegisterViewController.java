/*
 * Runs a registration screen whose list holds two section headers, five text inputs and a blank
 * row. Each input writes what is typed into the current user held by the AppDelegate singleton,
 * except the retype field, which goes into retypedPassword. The save action validates that user
 * and sends it with SetUser, disabling the button while it waits. The result returns through
 * public methods such as userSet, userAlreadyRegistered and the failure handlers, which re-enable
 * the button. The static activityInstance lets other code reach the live screen and is cleared
 * whenever the screen closes.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlank;
import co.alrilix.si.corn.list_setup.ListItemInput;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.model.ValidationReturn;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.set.SetUser;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.Md5Encrypt;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;
import co.alrilix.si.corn.util.ValidationMethods;

import java.util.ArrayList;

public class RegisterViewController extends AppCompatActivity {
    Context mContext;
    /**
     * Shared holder of the current user; the input rows write into it, setData validates and sends
     * it, and userSet hashes its password.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    ArrayAdapter adapter;
    ListView listView;
    Menu mainMenu;
    /**
     * Kept only on this screen, not on the user. It stays null until the retype field is edited,
     * and validateUser receives it as is.
     */
    String retypedPassword;
    ValidationMethods validationMethods;
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    DescriptionMethods descriptionMethods;
    /**
     * Set in configureView and cleared on home, back and successful save, so getActivityInstance
     * returns null once the screen has closed through those paths.
     */
    private static  RegisterViewController activityInstance = null;
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();
    MessageMethods messageMethods;
    ArrayList<Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_register);
        configureView();
    }
    /**
     * Must run before setupList, because setupList and the adapter read mContext, which is
     * assigned here.
     */
    public void configureView() {
        mContext = this;
        activityInstance = this;
        ActionBar actionBar = getSupportActionBar();
        // Light status bar icons and a white status bar colour need API 23 (M), so older devices
        // keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext,R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext,R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        changeTitle(mContext.getString(R.string.registration));
        setupList();
    }
    public void setupList(){
        // Rebuilt from scratch on each call, in a fixed order of eight rows: section, name, last
        // name, section, email, password, retype, blank.
        items = new ArrayList<>();
        ListItemSection sectionPersonal = new ListItemSection();
        sectionPersonal.setFirstText(mContext.getString(R.string.account_personal_information));
        sectionPersonal.setHideTapEffect(true);
        items.add(new Item(sectionPersonal,sectionPersonal.getType()));
        ListItemInput inputName = new ListItemInput();
        inputName.setSecondText(mContext.getString(R.string.account_name));
        // The tag picks both the keyboard type and the user field this row writes to, so it must
        // match both switches in getView.
        inputName.setTag(0);
        items.add(new Item(inputName,inputName.getType()));
        ListItemInput inputLastName = new ListItemInput();
        inputLastName.setSecondText(mContext.getString(R.string.account_lastname));
        inputLastName.setTag(1);
        items.add(new Item(inputLastName,inputLastName.getType()));
        ListItemSection sectionAccess = new ListItemSection();
        sectionAccess.setFirstText(mContext.getString(R.string.account_access));
        sectionAccess.setHideTapEffect(true);
        items.add(new Item(sectionAccess,sectionAccess.getType()));
        ListItemInput inputEmail = new ListItemInput();
        inputEmail.setSecondText(mContext.getString(R.string.account_email));
        inputEmail.setTag(2);
        items.add(new Item(inputEmail,inputEmail.getType()));
        ListItemInput inputPassword = new ListItemInput();
        inputPassword.setSecondText(mContext.getString(R.string.account_password));
        inputPassword.setTag(3);
        items.add(new Item(inputPassword,inputPassword.getType()));
        ListItemInput inputRetypedPassword = new ListItemInput();
        inputRetypedPassword.setSecondText(mContext.getString(R.string.account_retype_password));
        inputRetypedPassword.setTag(4);
        items.add(new Item(inputRetypedPassword,inputRetypedPassword.getType()));
        ListItemBlank blank = new ListItemBlank();
        items.add(new Item(blank,blank.getType()));
        // The layout and text1 id given here serve only the default getView, which the override
        // replaces for every row.
        adapter = new ArrayAdapter(mContext,R.layout.list_item_section, R.id.text1, items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is ignored. Each new
                // EditText gets a fresh listener, and nothing here puts the user's saved text back
                // into it.
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final Item item = items.get(position);
                View view;
                // The row type is compared with R.integer resource ids, not with the integer
                // values those resources hold.
                switch (item.getType()) {
                    case R.integer.list_item_input:
                        final ListItemInput input = (ListItemInput) item.getItem();
                        view = inflater.inflate(R.layout.list_item_input, null);
                        final EditText text = (EditText) view.findViewById(R.id.main_text);
                        text.setHint(input.getSecondText());
                        // Tags: 0 name, 1 last name, 2 email, 3 password, 4 retyped password
                        int tag = input.getTag();
                        switch (tag){
                            case 0:
                                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                break;
                            case 1:
                                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                text.setTypeface(Typeface.DEFAULT);
                                break;
                            case 2:
                                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                break;
                            // Tag 3 (password), tag 4 (retype) and any other tag all get a masked
                            // password field.
                            default:
                                text.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                text.setTypeface(Typeface.DEFAULT);
                                break;
                        }
                        // Only afterTextChanged does work. On each edit it copies the whole
                        // current text, so the model always holds the latest full value.
                        text.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same tag mapping as above. Tag 4 and any unknown tag land in the
                                // default branch and overwrite retypedPassword.
                                switch (input.getTag()){
                                    case 0:
                                        appDelegate.getCurrentUser().setName(text.getText().toString());
                                        break;
                                    case 1:
                                        appDelegate.getCurrentUser().setLastName(text.getText().toString());
                                        break;
                                    case 2:
                                        appDelegate.getCurrentUser().setEmail(text.getText().toString());
                                        break;
                                    case 3:
                                        appDelegate.getCurrentUser().setPassword(text.getText().toString());
                                        break;
                                    default:
                                        retypedPassword = text.getText().toString();
                                        break;
                                }
                            }
                        });
                        break;
                    case R.integer.list_item_section:
                        final ListItemSection section = (ListItemSection) item.getItem();
                        view = inflater.inflate(R.layout.list_item_section, null);
                        TextView textView = (TextView)view.findViewById(R.id.text1);
                        textView.setText(section.getFirstText());
                        // A header whose hideTapEffect is true is made clickable, so it takes its
                        // own touches and the list shows no tap highlight on it.
                        view.setClickable(section.getHideTapEffect());
                        break;
                    default:
                        // Any type that is neither input nor section gets the blank layout.
                        view = inflater.inflate(R.layout.list_item_blank, null);
                        break;
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        mainMenu = menu;
        // Index 0 is the item that enableMenuButtons and disableMenuButton toggle.
        mainMenu.getItem(0).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                // Leaving by the up arrow also clears the static reference, matching
                // onBackPressed.
                finish();
                setActivityInstance(null);
                return true;
            case R.id.action_save:
                // Saving is asynchronous. setData only starts it, and the result arrives later
                // through the callback methods below.
                setData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Runs when registration succeeds. The password is replaced with its MD5 hash on the shared
     * user first, so the preferences and the login screen see the hash, not the plain text.
     */
    public void userSet(){
        enableMenuButtons();
        appDelegate.getCurrentUser().setPassword(md5Encrypt.md5(appDelegate.getCurrentUser().getPassword()));
        savePreferences.SavePreferencesBoolean("hasLoginKey",true,mContext);
        savePreferences.SavePreferencesString("kSecAttrService",appDelegate.getCurrentUser().getEmail(),mContext);
        savePreferences.SavePreferencesString("kSecValueData",appDelegate.getCurrentUser().getPassword(),mContext);
        // Expects the login screen to still be registered through its own static instance, or this
        // call will throw.
        LoginViewController.getActivityInstance().userSet();
        // Logs type "R_s" with content id 0 before closing.
        prepareLog("R_s",0);
        finish();
        setActivityInstance(null);
    }
    /**
     * Each failure path re-enables the save button so the user can try again, then shows a
     * message.
     */
    public void userSetFailed(){
        enableMenuButtons();
        MessageMethods.showMessage(mContext,mContext.getString(R.string.connection_error_message));
    }
    public void user(){
        enableMenuButtons();
        MessageMethods.showMessage(mContext,mContext.getString(R.string.connection_error_message));
    }
    /**
     * Leaves the screen open and logs type "R_ar" so the user can change the email.
     */
    public void userAlreadyRegistered(){
        enableMenuButtons();
        MessageMethods.showMessage(mContext,mContext.getString(R.string.user_already_registered));
        prepareLog("R_ar",0);
    }
    public void userFailed(){
        enableMenuButtons();
        MessageMethods.showMessage(mContext,mContext.getString(R.string.connection_error_message));
    }
    public void setData(){
        // Validation uses the current user and the separately kept retypedPassword. If it is
        // invalid, its message is shown and the button is left enabled.
        ValidationReturn vr = validationMethods.validateUser(appDelegate.getCurrentUser(),retypedPassword);
        if (vr.getValid()){
            // Disabled before sending so a second tap cannot send another request while one is
            // pending. The callbacks re-enable it.
            disableMenuButton();
            new SetUser().set(mContext,appDelegate.getCurrentUser());
        }else{
            MessageMethods.showMessage(mContext,vr.getMessage());
        }
    }
    /**
     * Null-checked because mainMenu is set only in onCreateOptionsMenu, and a callback could
     * arrive before the menu exists.
     */
    public void enableMenuButtons(){if (mainMenu != null){mainMenu.getItem(0).setEnabled(true);}}
    public void disableMenuButton(){if (mainMenu != null){mainMenu.getItem(0).setEnabled(false);}}
    public void changeTitle(String title){getSupportActionBar().setTitle(title);}
    public void onBackPressed() {
        super.onBackPressed();
        setActivityInstance(null);
    }
    /**
     * Builds a log entry from device, language and OS data kept in AppDelegate, plus the current
     * user's id, and sends it with SetLog. Platform is always 2 here.
     */
    public void prepareLog(String type,Integer contentId){
        LogData logData =  new LogData();
        logData.setContentId(contentId);
        logData.setDevice(appDelegate.getDevice());
        logData.setLanguageUser(appDelegate.getLanguageUser());
        logData.setOs(appDelegate.getOsVersion().toString());
        logData.setType(type);
        logData.setPlatform(2);
        logData.setUser(appDelegate.getCurrentUser().getUserId());
        new SetLog().set(logData);
    }
    /**
     * Returns null before onCreate and after any path that clears it.
     */
    public static RegisterViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(RegisterViewController activity) {
        activityInstance = activity;
    }
}
