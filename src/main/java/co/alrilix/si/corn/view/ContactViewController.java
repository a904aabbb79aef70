/*
 * Shows the app's contacts as a list, with each contact on its own row between blank spacer rows,
 * and opens a mail draft when a contact row is tapped. onCreate sets the layout and then calls
 * configureView. configureView tints the bars white, calls GetContacts.get, builds the list with
 * setupList and logs the visit through prepareLog. The rows are read from the contact list held by
 * the shared AppDelegate. Each contact row keeps its index in that list as a tag, and the tap
 * handler passes that tag to prepareLog. A static field points at the live screen so
 * getActivityInstance can return it.
 */
package co.alrilix.si.corn.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetContacts;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlank;
import co.alrilix.si.corn.list_setup.ListItemContact;
import co.alrilix.si.corn.model.Contact;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.MessageMethods;

import java.util.ArrayList;

public class ContactViewController extends AppCompatActivity {

    /**
     * Set in configureView and cleared when the screen is left by the home button or back, or is
     * destroyed, so getActivityInstance returns null once this screen is gone.
     */
    private static ContactViewController activityInstance;
    Menu mainMenu;
    Context mContext;
    /**
     * The shared AppDelegate supplies the contact list and also the device, language, OS version
     * and user that are copied into each log entry.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Row models in display order. getView and the click listener both index into this list by
     * list position, so it must stay the same list the adapter was built with.
     */
    ArrayList<Item> items = new ArrayList<>();
    ArrayAdapter adapter;
    ListView listView;

    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.view_contact);

        configureView();
    }

    /**
     * mContext is assigned first because the colour lookups, helper constructors and title string
     * all read it. listView must be found before setupList attaches the adapter. The white status
     * bar with dark icons is applied only on API 23 (M) and later, where the light-status-bar flag
     * exists.
     */
    public void configureView() {
        mContext = this;
        activityInstance = this;

        ActionBar actionBar = this.getSupportActionBar();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext,R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        GetContacts getContacts = new GetContacts();
        getContacts.get(mContext);

        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);

        listView = (ListView)findViewById(R.id.list);

        changeTitle(mContext.getString(R.string.contact));

        setupList();

        // Logs the visit with type "C" and content id 0, since no single contact is involved yet.
        prepareLog("C", 0);
    }

    /**
     * Builds a fresh row list: a blank header, then a contact row and a blank row for each
     * contact, so contact i sits at list position 2*i + 1. For example, three contacts give 7
     * rows, with contacts at positions 1, 3 and 5 and blanks at 0, 2, 4 and 6. With no contacts
     * only the header remains.
     */
    public void setupList() {
        items = new ArrayList<>();

        ListItemBlank header = new ListItemBlank();

        items.add(new Item(header, header.getType()));

        for (int i=0; i<appDelegate.getContacts().size(); i++) {
            Contact contact = appDelegate.getContacts().get(i);

            ListItemContact listItemContact = new ListItemContact();

            listItemContact.setFirstText(contact.getName());
            listItemContact.setSecondText(contact.getPosition());
            listItemContact.setThirdText(contact.getOrganization());
            listItemContact.setFourthText(contact.getDepartment());
            listItemContact.setFifthText(contact.getEmail());
            // The tag is the index into appDelegate.getContacts(), not the list position. A tap
            // later passes it to prepareLog as the content id.
            listItemContact.setTag(i);

            items.add(new Item(listItemContact, listItemContact.getType()));

            ListItemBlank listItemBlank = new ListItemBlank();

            items.add(new Item(listItemBlank, listItemBlank.getType()));
        }

        // The layout and text view ids given here belong to the superclass's default rendering;
        // the overridden getView below builds every row itself.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_contact, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                int layout;

                Item item = items.get(position);

                View rowView;

                // Item types are compared with resource ids, so every type other than the contact
                // row is drawn as a blank row.
                if (item.getType() == R.integer.list_item_contact) {
                    ListItemContact listItem = (ListItemContact)item.getItem();

                    layout = R.layout.list_item_contact;
                    // A new row is inflated on every call and convertView is not reused, so each
                    // row gets freshly set text.
                    rowView = inflater.inflate(layout, null);

                    TextView text1 = (TextView)rowView.findViewById(R.id.text1);
                    TextView text2 = (TextView)rowView.findViewById(R.id.text2);
                    TextView text3 = (TextView)rowView.findViewById(R.id.text3);
                    TextView text4 = (TextView)rowView.findViewById(R.id.text4);
                    TextView text5 = (TextView)rowView.findViewById(R.id.text5);

                    text1.setText(listItem.getFirstText());
                    text2.setText(listItem.getSecondText());
                    text3.setText(listItem.getThirdText());
                    text4.setText(listItem.getFourthText());
                    text5.setText(listItem.getFifthText());

                    // A clickable row view handles its own taps, so the list's item-click listener
                    // does not fire for it; whether contact rows open mail therefore follows
                    // getHideTapEffect.
                    rowView.setClickable(listItem.getHideTapEffect());
                } else {
                    layout = R.layout.list_item_blank;
                    rowView = inflater.inflate(layout, null);

                    // Blank rows are made clickable so they take their own taps and never reach
                    // the item-click listener.
                    rowView.setClickable(true);
                }

                return rowView;
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position maps straight into items because no header or footer views are added to
                // this list.
                Item item = items.get(position);

                if (item.getType() == R.integer.list_item_contact) {
                    ListItemContact listItem = (ListItemContact)item.getItem();

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The subject is this app's name, percent-encoded, and the body is empty.
                    String url = "mailto:" + listItem.getFifthText() + "?subject=" + Uri.encode(getString(R.string.app_name)) + "&body=";

                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on this device handles mail links.
                        MessageMethods.showMessage(mContext, getString(R.string.no_mail_app));
                    }

                    // Logged after the mail intent is started, or found with no app to open it,
                    // with the contact's index as content id.
                    prepareLog("C_d", listItem.getTag());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact, menu);

        mainMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in configureView arrives here as android.R.id.home. Clearing the
        // static pointer along with finishing means getActivityInstance no longer returns this
        // screen.
        if (id == android.R.id.home) {
            this.finish();
            setActivityInstance(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the screen by default, and the static pointer is cleared
        // right after.
        setActivityInstance(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pointer is cleared only if it still refers to this object, so a newer instance that
        // has already replaced it keeps its entry.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Fills one LogData from the AppDelegate's device, language, OS version and current user, then
     * passes it to SetLog.set. The type argument marks the event and contentId the item it
     * concerns, and the platform field is set to 2 on every call. getOsVersion and getCurrentUser
     * are dereferenced, so both must be set before any call.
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

    /** static activity instance*/
    public static ContactViewController getActivityInstance(){
        return activityInstance;
    }
    /**
     * The back and home handlers call this with null; any screen passed in replaces the current
     * pointer.
     */
    public static void setActivityInstance(ContactViewController activity){
        activityInstance = activity;
    }
}
