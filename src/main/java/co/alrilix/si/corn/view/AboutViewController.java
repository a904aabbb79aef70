/*
 * Shows the About screen: a list with the app description, partner and weather data source
 * organizations, the developer, a spacer, and Contact and Terms rows, plus a footer with the year
 * and a version label. onCreate calls configureView, which styles the status and action bars and
 * builds the footer, then calls setupList to build the rows along with the adapter and click
 * listener that both read the shared items field. A tap on an organization opens its website and
 * logs the organization's tag. A tap on Contact or Terms opens the matching screen. A static field
 * holds the live instance: configureView sets it, and Up, Back and onDestroy clear it.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemAbout;
import co.alrilix.si.corn.list_setup.ListItemAboutClickable;
import co.alrilix.si.corn.list_setup.ListItemBlankGrey50;
import co.alrilix.si.corn.list_setup.ListItemOrganization;
import co.alrilix.si.corn.list_setup.ListItemOrganizationCentered;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;

import java.util.ArrayList;
import java.util.Date;

/**
 * Activity whose rows are kept in items as Item wrappers that carry a layout type code; getView
 * and onItemClick both choose their behaviour by that code.
 */
public class AboutViewController extends AppCompatActivity {

    /**
     * Set to this activity in configureView, then used for strings, resources, inflation and
     * starting other screens.
     */
    Context mContext;
    /**
     * Static handle returned by getActivityInstance; it holds whichever instance last ran
     * configureView until it is cleared.
     */
    private static AboutViewController activityInstance;

    //Classes
    AppDelegate appDelegate = AppDelegate.getInstance();

    //UI Global
    ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Carries footerView as a list footer, so the one position past the last entry of items
     * belongs to the footer.
     */
    ListView listView;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    /**
     * Formats the current date for the footer label, using the year format from appDelegate.
     */
    DateMethods dateMethods;
    /**
     * footerLabel and versionLabel live inside footerView; configureView finds and styles them and
     * setupList sets their text, so setupList must not run before configureView has looked them
     * up.
     */
    TextView footerLabel;
    TextView versionLabel;
    View footerView;
    /**
     * Replaced on every setupList call; its getView reads the items field directly, so the field
     * and the list handed to the adapter must stay the same object.
     */
    ArrayAdapter adapter;
    /**
     * Holds the menu inflated from menu_about once onCreateOptionsMenu has run.
     */
    Menu mainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before configureView, because findViewById(R.id.list) there would
        // return null without it.
        setContentView(R.layout.view_about);

        configureView();
    }

    /**
     * Runs setup in a fixed order: footer views are inflated and styled, the footer is attached to
     * the list, setupList then fills their text and attaches the adapter, and a screen-view log
     * goes out last.
     */
    public void configureView() {
        // Initialization
        mContext = this;
        // Within this class, the static instance is cleared again by the Up and Back handlers
        // and when the screen is destroyed.
        setActivityInstance(this);
        // Relies on the theme supplying a support action bar; getSupportActionBar returns null
        // without one, and the calls below would then throw.
        ActionBar actionBar = getSupportActionBar();

        // The light status-bar icon flag needs API 23, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Changes grey status bar to white
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        // Set up action bar
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        // Shows the Up arrow, whose tap reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Initialization
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);


        // Footer
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because addFooterView attaches it to the list below.
        footerView = inflater.inflate(R.layout.list_item_text_bottom, null, false);
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));

        footerLabel = (TextView) footerView.findViewById(R.id.main_label);
        footerLabel.setTextSize(14);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        // A null family combined with Typeface.NORMAL gives the default typeface in regular
        // weight; versionLabel is set up the same way below.
        footerLabel.setTypeface(null, Typeface.NORMAL);

        versionLabel = (TextView) footerView.findViewById(R.id.second_label);
        versionLabel.setTextSize(14);
        versionLabel.setTextColor(Color.GRAY);
        versionLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        versionLabel.setTypeface(null, Typeface.NORMAL);

        // ListView
        listView = (ListView) findViewById(R.id.list);
        // The footer is added before setupList calls setAdapter, an order that older Android
        // versions require for footer views.
        listView.addFooterView(footerView);

        // Setup screen
        changeTitle(mContext.getString(R.string.action_about));
        setupList();
        // Logs the screen view with type A and content ID 0; organization taps later log type A_d
        // with their own tag.
        prepareLog("A", 0);
    }

    public void setupList() {
        // Builds 21 rows in display order: about at 0, partners at 1 to 4, a section at 5, data
        // sources at 6 to 15, a section at 16, the developer at 17, the spacer at 18, Contact at
        // 19 and Terms at 20.
        items = new ArrayList<Item>();

        // About
        ListItemAbout aboutItem = new ListItemAbout();
        aboutItem.setFirstText(mContext.getString(R.string.smartirrigation_apps));
        aboutItem.setSecondText(mContext.getString(R.string.about_text));
        aboutItem.setThirdText(mContext.getString(R.string.smart_irrigation_website));
        aboutItem.setFourthText(mContext.getString(R.string.development_partners).toUpperCase());
        aboutItem.setWebsite(mContext.getString(R.string.smart_irrigation_website));
        items.add(new Item(aboutItem, aboutItem.getType()));

        // Development Partners
        ListItemOrganization ifasItem = new ListItemOrganization();
        ifasItem.setFirstText(mContext.getString(R.string.UFIFAS));
        ifasItem.setSecondText(mContext.getString(R.string.IFAS_website));
        ifasItem.setWebsite(mContext.getString(R.string.IFAS_website_url));
        ifasItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.uf_logo));
        // Organization tags run from 1 to 15 across all sections and are sent as the content ID of
        // the A_d log on tap, which is how the logged organizations are told apart.
        ifasItem.setTag(1);
        items.add(new Item(ifasItem, ifasItem.getType()));

        ListItemOrganization ugaItem = new ListItemOrganization();
        ugaItem.setFirstText(mContext.getString(R.string.UGA));
        ugaItem.setSecondText(mContext.getString(R.string.UGA_website));
        ugaItem.setWebsite(mContext.getString(R.string.UGA_website_url));
        ugaItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.uga_logo));
        ugaItem.setTag(2);
        items.add(new Item(ugaItem, ugaItem.getType()));

        ListItemOrganization nrcsItem = new ListItemOrganization();
        nrcsItem.setFirstText(mContext.getString(R.string.USDANRCS));
        nrcsItem.setSecondText(mContext.getString(R.string.USDANRCS_website));
        nrcsItem.setWebsite(mContext.getString(R.string.USDANRCS_website_url));
        nrcsItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.usda_nrcs_logo));
        nrcsItem.setTag(3);
        items.add(new Item(nrcsItem, nrcsItem.getType()));

        ListItemOrganization nifaItem = new ListItemOrganization();
        nifaItem.setFirstText(mContext.getString(R.string.NIFA));
        nifaItem.setSecondText(mContext.getString(R.string.NIFA_website));
        nifaItem.setWebsite(mContext.getString(R.string.NIFA_website_url));
        nifaItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.nifa_logo));
        nifaItem.setTag(4);
        items.add(new Item(nifaItem, nifaItem.getType()));

        // Weather Data Sources
        ListItemSection itemSourcesSection = new ListItemSection();
        // Section headers and the about item's fourth text are upper-cased here in code rather
        // than in the string resources.
        itemSourcesSection.setFirstText(mContext.getString(R.string.weather_data_sources).toUpperCase());
        items.add(new Item(itemSourcesSection, itemSourcesSection.getType()));

        ListItemOrganization nwsItem = new ListItemOrganization();
        nwsItem.setFirstText(mContext.getString(R.string.NWS));
        nwsItem.setSecondText(mContext.getString(R.string.NWS_website));
        nwsItem.setWebsite(mContext.getString(R.string.NWS_website_url));
        nwsItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.nws_logo));
        nwsItem.setTag(5);
        items.add(new Item(nwsItem, nwsItem.getType()));

        ListItemOrganization fawnItem = new ListItemOrganization();
        fawnItem.setFirstText(mContext.getString(R.string.FAWN));
        fawnItem.setSecondText(mContext.getString(R.string.FAWN_website));
        fawnItem.setWebsite(mContext.getString(R.string.FAWN_website_url));
        fawnItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.fawn_logo));
        fawnItem.setTag(6);
        items.add(new Item(fawnItem, fawnItem.getType()));

        ListItemOrganization aemnItem = new ListItemOrganization();
        aemnItem.setFirstText(mContext.getString(R.string.AEMN));
        aemnItem.setSecondText(mContext.getString(R.string.AEMN_website));
        aemnItem.setWebsite(mContext.getString(R.string.AEMN_website_url));
        aemnItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.aemn_logo));
        aemnItem.setTag(7);
        items.add(new Item(aemnItem, aemnItem.getType()));

        ListItemOrganization darkskyItem = new ListItemOrganization();
        darkskyItem.setFirstText(mContext.getString(R.string.darksky));
        darkskyItem.setSecondText(mContext.getString(R.string.darksky_website));
        darkskyItem.setWebsite(mContext.getString(R.string.darksky_website_url));
        darkskyItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.darksky_logo));
        darkskyItem.setTag(8);
        items.add(new Item(darkskyItem, darkskyItem.getType()));

        ListItemOrganization trellisItem = new ListItemOrganization();
        trellisItem.setFirstText(mContext.getString(R.string.Trellis));
        trellisItem.setSecondText(mContext.getString(R.string.Trellis_website));
        trellisItem.setWebsite(mContext.getString(R.string.Trellis_website_url));
        trellisItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.trellis_icon));
        trellisItem.setTag(9);
        items.add(new Item(trellisItem, trellisItem.getType()));

        ListItemOrganization metosItem = new ListItemOrganization();
        metosItem.setFirstText(mContext.getString(R.string.Metos));
        metosItem.setSecondText(mContext.getString(R.string.Metos_website));
        metosItem.setWebsite(mContext.getString(R.string.Metos_website_url));
        metosItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.metos_logo));
        metosItem.setTag(10);
        items.add(new Item(metosItem, metosItem.getType()));

        ListItemOrganization davisItem = new ListItemOrganization();
        davisItem.setFirstText(mContext.getString(R.string.Davis));
        davisItem.setSecondText(mContext.getString(R.string.Davis_website));
        davisItem.setWebsite(mContext.getString(R.string.Davis_website_url));
        davisItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.davis));
        davisItem.setTag(11);
        items.add(new Item(davisItem, davisItem.getType()));

        ListItemOrganization onsetItem = new ListItemOrganization();
        onsetItem.setFirstText(mContext.getString(R.string.OnSet));
        onsetItem.setSecondText(mContext.getString(R.string.OnSet_website));
        onsetItem.setWebsite(mContext.getString(R.string.OnSet_website_url));
        // mContext is this activity, so this resolves the same resources as the getResources()
        // calls on the other rows.
        onsetItem.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.onset));
        onsetItem.setTag(12);
        items.add(new Item(onsetItem, onsetItem.getType()));

        ListItemOrganization okmesonetItem = new ListItemOrganization();
        okmesonetItem.setFirstText(mContext.getString(R.string.OklahomaMesonet));
        okmesonetItem.setSecondText(mContext.getString(R.string.OklahomaMesonet_website));
        okmesonetItem.setWebsite(mContext.getString(R.string.OklahomaMesonet_website_url));
        okmesonetItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.okmesonet));
        okmesonetItem.setTag(13);
        items.add(new Item(okmesonetItem, okmesonetItem.getType()));

        ListItemOrganization azmetItem = new ListItemOrganization();
        azmetItem.setFirstText(mContext.getString(R.string.ArizonaMeteorologicalNetwork));
        azmetItem.setSecondText(mContext.getString(R.string.ArizonaMeteorologicalNetwork_website));
        azmetItem.setWebsite(mContext.getString(R.string.ArizonaMeteorologicalNetwork_website_url));
        azmetItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.azmet));
        azmetItem.setTag(14);
        items.add(new Item(azmetItem, azmetItem.getType()));

        // Development
        ListItemSection itemDevelopmentSection = new ListItemSection();
        itemDevelopmentSection.setFirstText(mContext.getString(R.string.development).toUpperCase());
        items.add(new Item(itemDevelopmentSection, itemDevelopmentSection.getType()));

        ListItemOrganization alrilixItem = new ListItemOrganization();
        alrilixItem.setFirstText(mContext.getString(R.string.alrilix));
        alrilixItem.setSecondText(mContext.getString(R.string.alrilix_website));
        alrilixItem.setWebsite(mContext.getString(R.string.alrilix_website_url));
        alrilixItem.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_alrilix_logo));
        alrilixItem.setTag(15);
        items.add(new Item(alrilixItem, alrilixItem.getType()));

        // Spacing
        ListItemBlankGrey50 itemSpacing = new ListItemBlankGrey50();
        // getView has no case for a blank type; its default branch inflates the grey blank layout
        // for any type it does not list.
        items.add(new Item(itemSpacing, itemSpacing.getType()));

        // Contact Information
        ListItemAboutClickable itemContact = new ListItemAboutClickable();
        itemContact.setFirstText(mContext.getString(R.string.contact));
        // The tags on clickable rows form their own set, separate from organization tags;
        // onItemClick checks them only for this row type.
        itemContact.setTag(1);
        items.add(new Item(itemContact, itemContact.getType()));

        // Terms of use, opened by tag 2
        ListItemAboutClickable itemTerms = new ListItemAboutClickable();
        itemTerms.setFirstText(mContext.getString(R.string.terms_of_use));
        itemTerms.setTag(2);
        items.add(new Item(itemTerms, itemTerms.getType()));

        // Footer
        footerLabel.setVisibility(View.VISIBLE);
        // The footer reads the apps string, a space, then today's date in appDelegate's year
        // format.
        footerLabel.setText(mContext.getString(R.string.smart_irrigations_apps) + " " + dateMethods.dateToString(new Date(), appDelegate.getDateFormatYear()));
        versionLabel.setVisibility(View.VISIBLE);
        // The version is fixed text and is not read from the package.
        versionLabel.setText("v1.0");

        // The layout and text1 id passed here are only ArrayAdapter defaults; the overridden
        // getView picks a layout per row type instead.
        adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_about, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each call inflates a fresh view with no parent and does not reuse convertView.
                View itemView = null;
                Item currentItem = items.get(position);

                // Determine type of view object to print.
                switch (currentItem.getType()) {
                    // R.integer fields are compile-time constants in the app module, which lets
                    // them serve as case labels; a row's getType must return one of them to get a
                    // matching layout.
                    case R.integer.list_item_about:

                        // About
                        ListItemAbout aboutItem = (ListItemAbout) currentItem.getItem();

                        itemView = inflater.inflate(R.layout.list_item_about, null);
                        TextView text1 = (TextView) itemView.findViewById(R.id.text1);
                        TextView text2 = (TextView) itemView.findViewById(R.id.text2);
                        TextView text3 = (TextView) itemView.findViewById(R.id.text3);
                        TextView text4 = (TextView) itemView.findViewById(R.id.text4);

                        // Send populating fields the values to include
                        text1.setText(aboutItem.getFirstText());
                        text2.setText(aboutItem.getSecondText());
                        text3.setText(aboutItem.getThirdText());
                        text4.setText(aboutItem.getFourthText());

                        break;
                    case R.integer.list_item_about_clickable:

                        // About Clickable
                        ListItemAboutClickable aboutClickableItem = (ListItemAboutClickable) currentItem.getItem();

                        itemView = inflater.inflate(R.layout.list_item_about_clickable, null);

                        TextView mainTextLabel = (TextView) itemView.findViewById(R.id.main_text);

                        mainTextLabel.setText(aboutClickableItem.getFirstText());
                        // When getHideTapEffect returns true the row view consumes its own
                        // touches, so the list shows no tap highlight and onItemClick does not
                        // fire for that row.
                        itemView.setClickable(aboutClickableItem.getHideTapEffect());
                        break;
                    case R.integer.list_item_organization:

                        // Organization
                        ListItemOrganization organizationItem = (ListItemOrganization) currentItem.getItem();

                        itemView = inflater.inflate(R.layout.list_item_organization, null);
                        text1 = (TextView) itemView.findViewById(R.id.text1);
                        text2 = (TextView) itemView.findViewById(R.id.text2);
                        ImageView logoImage = (ImageView) itemView.findViewById(R.id.image);

                        // Send populating fields the values to include
                        text1.setText(organizationItem.getFirstText());
                        text2.setText(organizationItem.getSecondText());
                        logoImage.setImageBitmap(organizationItem.getImage());
                        break;
                    case R.integer.list_item_organization_centered:

                        // Organization Centered
                        ListItemOrganizationCentered organizationCenteredItem = (ListItemOrganizationCentered) currentItem.getItem();

                        itemView = inflater.inflate(R.layout.list_item_organization_centered, null);
                        text1 = (TextView) itemView.findViewById(R.id.text1);
                        logoImage = (ImageView) itemView.findViewById(R.id.image);

                        // Send populating fields the values to include
                        text1.setText(organizationCenteredItem.getFirstText());
                        logoImage.setImageBitmap(organizationCenteredItem.getImage());
                        break;
                    case R.integer.list_item_section:

                        // Section
                        ListItemSection sectionItem = (ListItemSection) currentItem.getItem();

                        itemView = inflater.inflate(R.layout.list_item_section, null);

                        text1 = (TextView) itemView.findViewById(R.id.text1);
                        text1.setText(sectionItem.getFirstText());

                        // The same rule applies here: a true getHideTapEffect keeps a section
                        // header from reacting to taps.
                        itemView.setClickable(sectionItem.getHideTapEffect());
                        break;
                    default:

                        // Default to blank.
                        itemView = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        // Made clickable so that spacer rows absorb taps and show no highlight.
                        itemView.setClickable(true);
                        break;
                }

                return itemView;
            }
        };

        listView.setAdapter(adapter);
        // Positions match indexes in items because the list has no header views; the footer is its
        // only extra position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The footer view sits past the end of the item list
                if (position >= items.size()) {
                    // With 21 items the footer sits at position 21, and a tap on it returns here
                    // before items.get could throw.
                    return;
                }
                Item currentItem = items.get(position);

                // Determine type of object that was clicked
                if (currentItem.getType() == R.integer.list_item_about) {
                    ListItemAbout clickedItem = (ListItemAbout) currentItem.getItem();
                    String URL = "http://" + clickedItem.getWebsite();
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(URL));
                    startActivity(intent);
                }

                if (currentItem.getType() == R.integer.list_item_organization) {
                    ListItemOrganization clickedItem = (ListItemOrganization) currentItem.getItem();
                    // Organization URLs go to Uri.parse as stored, with no prefix added.
                    String URL = clickedItem.getWebsite();
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(URL));
                    startActivity(intent);

                    // Logged after the browser intent is started, with the organization's tag as
                    // content ID; tapping the row tagged 6, for example, logs A_d with 6.
                    prepareLog("A_d", clickedItem.getTag());
                }

                if (currentItem.getType() == R.integer.list_item_about_clickable) {
                    ListItemAboutClickable listItem = (ListItemAboutClickable) currentItem.getItem();

                    // Tag 1 opens Contact and tag 2 the terms of use; any other tag is ignored.
                    if (listItem.getTag() == 1) {
                        Intent intent = new Intent(mContext, ContactViewController.class);
                        mContext.startActivity(intent);
                    } else if (listItem.getTag() == 2) {
                        mContext.startActivity(new Intent(mContext, DisclaimerViewController.class));
                    }

                }

            }
        });
    }

    // This is called once when the menu is created
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_about, menu);
        mainMenu = menu;

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes this activity instead of navigating to a parent screen, and then
                // clears the static handle.
                finish();
                setActivityInstance(null);
                return true;
            default:
                // Items not handled here are passed to the AppCompatActivity implementation.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after super.onBackPressed, whose default behaviour finishes the activity.
        setActivityInstance(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only while it still points to this instance, so a newer instance that
        // has already registered itself stays set.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * Called by configureView with the About string; it has the same action-bar requirement as
     * configureView.
     */
    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        // Sets the action bar subtitle, with the same requirement for a support action bar as
        // changeTitle.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(subtitle);
    }

    /**
     * Sends one log entry with this screen's type code and the given content ID. It assumes
     * AppDelegate has an OS version and a user from getCurrentUser(); a null in either throws before
     * SetLog runs.
     */
    public void prepareLog(String type, Integer contentID) {
        LogData logDataItem = new LogData();
        // contentID is 0 for the screen view and an organization's tag for A_d taps.
        logDataItem.setContentId(contentID);
        logDataItem.setDevice(appDelegate.getDevice());
        logDataItem.setLanguageUser(appDelegate.getLanguageUser());
        logDataItem.setOs(appDelegate.getOsVersion().toString());
        logDataItem.setType(type);
        logDataItem.setPlatform(2);
        logDataItem.setUser(appDelegate.getCurrentUser().getUserId());

        SetLog setLog = new SetLog();
        setLog.set(logDataItem);
    }

    /**
     * Returns null after Up, Back or the screen's destruction has cleared it, and also before the
     * first onCreate.
     */
    public static AboutViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Replaces the static handle; passing null clears it, as the Up and Back handlers do.
     */
    public static void setActivityInstance(AboutViewController activityInstance) {
        AboutViewController.activityInstance = activityInstance;
    }
}
