/*
 * Shows the weather for one field chosen in the shared AppDelegate: current conditions, an
 * 18-column hourly grid and five daily rows, all in one ListView. onCreate styles the bar, builds
 * the attribution footer and calls initializeData, which picks a field and has getData start a
 * GetForecast request for its coordinates; a swipe goes through refreshData instead. Results reach
 * the screen through forecastLoaded, which calls setupList to turn the delegate's weather data
 * into rows, or through forecastLoadedFailed, which empties the list and that data. The static
 * activityInstance, set in onCreate and cleared on up, back or destroy, lets outside code find the
 * live screen.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetForecast;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemCurrentConditions;
import co.alrilix.si.corn.list_setup.ListItemCurrentConditionsHeader;
import co.alrilix.si.corn.list_setup.ListItemForecastDays;
import co.alrilix.si.corn.list_setup.ListItemHourlyForecast;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.list_setup.ListSectionForecastDays;
import co.alrilix.si.corn.model.CurrentWeather;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.Forecast;
import co.alrilix.si.corn.model.HourlyForecast;
import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.set.SetLog;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;

import java.util.ArrayList;

public class ForecastViewController extends AppCompatActivity
{
    /**
     * Shared singleton that holds the selected field, the field list, the weather data, the units
     * and the number and date formats. Almost every method here reads from it, and initializeData
     * and forecastLoadedFailed also write to it.
     */
    AppDelegate appDelegate;
    /**
     * The activity itself. It is kept as a Context for string lookups, inflating layouts, starting
     * activities and the helper objects built in onCreate.
     */
    Context mContext;

    /**
     * Static handle to the live screen. onCreate sets it; setActivityInstance(null) clears it on
     * up or back; onDestroy clears it only while it still points at this instance, so a screen
     * being destroyed never wipes a newer one's reference.
     */
    private static ForecastViewController activityInstance;
    /**
     * Kept from onCreateOptionsMenu, where the visibility of its first item is decided.
     */
    Menu mainMenu;

    /**
     * Used only in setupList, to store the shown field's id and the screen type after each
     * successful load.
     */
    SavePreferencesMethods savePreferences;

    /**
     * Backing rows for the list. setupList builds the adapter over this same list object, so
     * clearing either the adapter or this list empties both, until the next setupList replaces the
     * list with a new one.
     */
    ArrayList<Item> items = new ArrayList<>();
    ListView listView;
    ArrayAdapter adapter;
    /**
     * centerText shows the error or "not available" message over an empty list. topText shows the
     * selected field's name. footerLabel is the tappable attribution line inside footerView.
     */
    TextView centerText, topText, footerLabel;
    /**
     * Inflated once in onCreate and then removed from and added back to the ListView as loads fail
     * or succeed; its visibility is toggled along with it.
     */
    View footerView;
    /**
     * Centre spinner: visible during a first or field-changing load, INVISIBLE during a swipe
     * refresh, GONE once data or an error is shown.
     */
    ProgressBar progress;
    SwipeRefreshLayout swipeRefreshView;

    /**
     * Copied from the selected field's coordinate just before each request and passed to
     * GetForecast.
     */
    Double latitude, longitude;

    DescriptionMethods descriptionMethods;
    DateMethods dateMethods;
    MessageMethods messageMethods;

    /**
     * The field that getData last requested. The next getData compares it with the delegate's
     * current selection to decide whether to blank the list first.
     */
    Field fieldSelectedForecast;
    /**
     * True only while a swipe-started request is pending. getData reads it to choose how to show
     * the spinner.
     */
    Boolean isRefreshing = false;
    /**
     * Written only by haveNetworkConnection, which resets both to false and then sets each one
     * that has a connected network of its type.
     */
    boolean haveConnectedWifi = false, haveConnectedMobile = false;
    /**
     * Stays false until the first onResume that has a network. That first resume comes straight
     * after onCreate, which has already loaded, so only later resumes reload.
     */
    Boolean viewAlreadyLoaded = false;

    /**
     * Sets up the screen and starts the first load. The layout must be set before the findViewById
     * calls, the helpers must exist before initializeData runs, and the log entry is sent after
     * initializeData so that it sees a field initializeData may have just selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_forecast);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appDelegate = AppDelegate.getInstance();

        mContext = this;
        // Registers this instance so getActivityInstance returns it from now until up, back or
        // destroy.
        activityInstance = this;

        // The support action bar configured below: white background, an up arrow, a title, no home
        // icon or logo, and an elevation of 2 pixels.
        ActionBar actionBar = getSupportActionBar();

        // The light status bar flag needs API 23 and setStatusBarColor needs API 21, so checking
        // for M covers both. Older devices keep the theme's status bar, because white icons on a
        // white bar would be unreadable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setElevation(2);

        messageMethods = new MessageMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        savePreferences = new SavePreferencesMethods();

        // Runs once per screen creation, before initializeData starts the first load.
        descriptionMethods.setUnits();

        // Sets the title from a string resource, so the bar shows the localised forecast name.
        setTitle(mContext.getString(R.string.action_forecast));

        centerText = (TextView) findViewById(R.id.center_text);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.listview);
        topText = (TextView) findViewById(R.id.top_bar_text);
        // The footer is inflated with no parent, so the layout_ attributes on its root are not
        // applied; ListView gives it its own list layout params when it is added.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.list_item_text_bottom, null, false);
        // The footer view and its label get the same grey, so the label's padding does not show a
        // different colour.
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel = (TextView) footerView.findViewById(R.id.main_label);
        footerLabel.setTextSize(14);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel.setTypeface(null, Typeface.NORMAL);
        // The footer is added here, before any adapter is set, so it is present when setupList
        // first calls setAdapter.
        listView.addFooterView(footerView);

        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        // A pull-down gesture calls refreshData, which checks the network itself and stops the
        // indicator when it cannot start a request.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshData();
            }
        });

        // Picks a field and requests its forecast, or shows the "not available" state when there
        // are no fields.
        initializeData();
        // Logs a visit to the forecast screen. The content id is the selected field's id, or 0
        // when no field is selected or the field has no id; for example, with no selection and
        // fields [A(id 4)], initializeData has just chosen A, so 4 is logged.
        prepareLog("F", (appDelegate.getFieldSelectedForecast() != null && appDelegate.getFieldSelectedForecast().getFieldId() != null ? appDelegate.getFieldSelectedForecast().getFieldId() : 0));
    }

    /**
     * The first item of the menu resource is shown only when the delegate says the screen was
     * opened from the menu and at least one field exists. For example, opened from the menu with 3
     * fields it is visible; with 0 fields, or when not opened from the menu, it is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_forecast, menu);
        mainMenu = menu;

        if (!appDelegate.getFromMenu())
        {
            mainMenu.getItem(0).setVisible(false);
        }
        else if (appDelegate.getFields().size() > 0)
        {
            mainMenu.getItem(0).setVisible(true);
        }
        else
        {
            mainMenu.getItem(0).setVisible(false);
        }

        // Returning true makes the inflated menu appear.
        return true;
    }

    /**
     * Handles the up arrow and the switch action. Anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Up arrow: the delegate's fromDetails flag is cleared, the screen finishes and the static
        // handle is released, which is the same as onBackPressed.
        if (id == android.R.id.home)
        {
            appDelegate.setFromDetails(false);
            finish();
            setActivityInstance(null);
            return true;
        }
        else if (id == R.id.action_switch)
        {
            // Opens the field picker over this screen. When the user comes back, onResume reloads
            // (if there is a network), and getData compares the new selection with
            // fieldSelectedForecast.
            Intent i = new Intent(mContext, SelectFieldForecastViewController.class);
            mContext.startActivity(i);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds every row from the delegate's data and attaches a fresh adapter. It needs a
     * selected field, current weather, at least 18 hourly entries and at least 5 daily forecasts,
     * because fixed indexes 0–17 and 0–4 are read and List.get throws IndexOutOfBoundsException on
     * a shorter list. The result is 14 rows in order: section, conditions header, three condition
     * rows, section, hourly grid, section, day column header, and five day rows. The footer is not
     * one of them.
     */
    public void setupList()
    {
        // A new list rather than clear(), so the adapter created below is bound to this list, and
        // its getView reads this same field by position.
        items = new ArrayList<Item>();

        // Stops the swipe indicator here as well, because setupList is the last step of a
        // successful load.
        swipeRefreshView.setRefreshing(false);

        // Stores the shown field's id, as text, and the type "F" under fixed keys, each time a
        // load succeeds.
        savePreferences.SavePreferencesString("forecastField", String.valueOf(appDelegate.getFieldSelectedForecast().getFieldId()), mContext);
        savePreferences.SavePreferencesString("forecastType", "F", mContext);

        ListItemSection listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.current_conditions).toUpperCase());
        items.add(new Item(listItemSection, listItemSection.getType()));

        ListItemCurrentConditionsHeader listItemCurrentConditionsHeader = new ListItemCurrentConditionsHeader();
        listItemCurrentConditionsHeader.setFirstText(appDelegate.getCurrentWeather().getConditions());
        items.add(new Item(listItemCurrentConditionsHeader, listItemCurrentConditionsHeader.getType()));

        // The tag chooses the row's icon in getView: 1 is the thermometer, 2 the cloud and 3 the
        // wind. Any other tag leaves the layout's default image.
        ListItemCurrentConditions listItemCurrentConditions = new ListItemCurrentConditions();
        listItemCurrentConditions.setFirstText(mContext.getString(R.string.temperature));
        // The value and the unit are joined with a space, for example "23 °C" if the unit is "°C".
        // The hourly grid below appends the unit without a space.
        listItemCurrentConditions.setSecondText(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getTemperature(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
        listItemCurrentConditions.setTag(1);
        items.add(new Item(listItemCurrentConditions, listItemCurrentConditions.getType()));

        listItemCurrentConditions = new ListItemCurrentConditions();
        listItemCurrentConditions.setFirstText(mContext.getString(R.string.humidity));
        listItemCurrentConditions.setSecondText(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getHumidity(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per));
        listItemCurrentConditions.setTag(2);
        items.add(new Item(listItemCurrentConditions, listItemCurrentConditions.getType()));

        listItemCurrentConditions = new ListItemCurrentConditions();
        listItemCurrentConditions.setFirstText(mContext.getString(R.string.wind_speed));
        // Wind speed is the only value formatted with getPrecisionFormatOne; every other number on
        // the screen uses getPrecisionFormatZero.
        listItemCurrentConditions.setSecondText(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getWindSpeed(), appDelegate.getPrecisionFormatOne()) + " " + appDelegate.getSpeedUnit());
        listItemCurrentConditions.setTag(3);
        items.add(new Item(listItemCurrentConditions, listItemCurrentConditions.getType()));

        ListItemSection listItemSectionHourlyForecast = new ListItemSection();
        listItemSectionHourlyForecast.setFirstText(mContext.getString(R.string.next_hours).toUpperCase());
        items.add(new Item(listItemSectionHourlyForecast, listItemSectionHourlyForecast.getType()));

        // The first 18 hourly entries, indexes 0 to 17, become the 18 columns of the hourly grid,
        // in list order.
        HourlyForecast hourlyForecast0 = appDelegate.getHourlyForecast().get(0);
        HourlyForecast hourlyForecast1 = appDelegate.getHourlyForecast().get(1);
        HourlyForecast hourlyForecast2 = appDelegate.getHourlyForecast().get(2);
        HourlyForecast hourlyForecast3 = appDelegate.getHourlyForecast().get(3);
        HourlyForecast hourlyForecast4 = appDelegate.getHourlyForecast().get(4);
        HourlyForecast hourlyForecast5 = appDelegate.getHourlyForecast().get(5);
        HourlyForecast hourlyForecast6 = appDelegate.getHourlyForecast().get(6);
        HourlyForecast hourlyForecast7 = appDelegate.getHourlyForecast().get(7);
        HourlyForecast hourlyForecast8 = appDelegate.getHourlyForecast().get(8);
        HourlyForecast hourlyForecast9 = appDelegate.getHourlyForecast().get(9);
        HourlyForecast hourlyForecast10 = appDelegate.getHourlyForecast().get(10);
        HourlyForecast hourlyForecast11 = appDelegate.getHourlyForecast().get(11);
        HourlyForecast hourlyForecast12 = appDelegate.getHourlyForecast().get(12);
        HourlyForecast hourlyForecast13 = appDelegate.getHourlyForecast().get(13);
        HourlyForecast hourlyForecast14 = appDelegate.getHourlyForecast().get(14);
        HourlyForecast hourlyForecast15 = appDelegate.getHourlyForecast().get(15);
        HourlyForecast hourlyForecast16 = appDelegate.getHourlyForecast().get(16);
        HourlyForecast hourlyForecast17 = appDelegate.getHourlyForecast().get(17);

        // The grid's 57 labels form three bands of 19, each starting with a row title. Label 1 is
        // the time title and labels 2–19 are the times; label 20 is the temperature title and
        // labels 21–38 are the temperatures; label 39 is the rain title and labels 40–57 are the
        // rain probabilities. Hour k (0–17) goes to labels k+2, k+21 and k+40, so hourlyForecast5
        // fills labels 7, 26 and 45.
        ListItemHourlyForecast listItemHourlyForecast = new ListItemHourlyForecast();
        listItemHourlyForecast.setLabel1(mContext.getString(R.string.time));
        listItemHourlyForecast.setLabel2(hourlyForecast0.getTime());
        listItemHourlyForecast.setLabel3(hourlyForecast1.getTime());
        listItemHourlyForecast.setLabel4(hourlyForecast2.getTime());
        listItemHourlyForecast.setLabel5(hourlyForecast3.getTime());
        listItemHourlyForecast.setLabel6(hourlyForecast4.getTime());
        listItemHourlyForecast.setLabel7(hourlyForecast5.getTime());
        listItemHourlyForecast.setLabel8(hourlyForecast6.getTime());
        listItemHourlyForecast.setLabel9(hourlyForecast7.getTime());
        listItemHourlyForecast.setLabel10(hourlyForecast8.getTime());
        listItemHourlyForecast.setLabel11(hourlyForecast9.getTime());
        listItemHourlyForecast.setLabel12(hourlyForecast10.getTime());
        listItemHourlyForecast.setLabel13(hourlyForecast11.getTime());
        listItemHourlyForecast.setLabel14(hourlyForecast12.getTime());
        listItemHourlyForecast.setLabel15(hourlyForecast13.getTime());
        listItemHourlyForecast.setLabel16(hourlyForecast14.getTime());
        listItemHourlyForecast.setLabel17(hourlyForecast15.getTime());
        listItemHourlyForecast.setLabel18(hourlyForecast16.getTime());
        listItemHourlyForecast.setLabel19(hourlyForecast17.getTime());
        listItemHourlyForecast.setLabel20(getResources().getString(R.string.temp));
        // Temperatures carry the unit directly, with no space, to keep the grid cells narrow.
        listItemHourlyForecast.setLabel21(descriptionMethods.setDescriptionDouble(hourlyForecast0.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel22(descriptionMethods.setDescriptionDouble(hourlyForecast1.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel23(descriptionMethods.setDescriptionDouble(hourlyForecast2.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel24(descriptionMethods.setDescriptionDouble(hourlyForecast3.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel25(descriptionMethods.setDescriptionDouble(hourlyForecast4.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel26(descriptionMethods.setDescriptionDouble(hourlyForecast5.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel27(descriptionMethods.setDescriptionDouble(hourlyForecast6.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel28(descriptionMethods.setDescriptionDouble(hourlyForecast7.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel29(descriptionMethods.setDescriptionDouble(hourlyForecast8.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel30(descriptionMethods.setDescriptionDouble(hourlyForecast9.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel31(descriptionMethods.setDescriptionDouble(hourlyForecast10.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel32(descriptionMethods.setDescriptionDouble(hourlyForecast11.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel33(descriptionMethods.setDescriptionDouble(hourlyForecast12.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel34(descriptionMethods.setDescriptionDouble(hourlyForecast13.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel35(descriptionMethods.setDescriptionDouble(hourlyForecast14.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel36(descriptionMethods.setDescriptionDouble(hourlyForecast15.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel37(descriptionMethods.setDescriptionDouble(hourlyForecast16.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel38(descriptionMethods.setDescriptionDouble(hourlyForecast17.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel39(getResources().getString(R.string.rain));
        // Rain probabilities get the percent string appended directly, formatted to zero decimals
        // like the temperatures.
        listItemHourlyForecast.setLabel40(descriptionMethods.setDescriptionDouble(hourlyForecast0.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel41(descriptionMethods.setDescriptionDouble(hourlyForecast1.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel42(descriptionMethods.setDescriptionDouble(hourlyForecast2.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel43(descriptionMethods.setDescriptionDouble(hourlyForecast3.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel44(descriptionMethods.setDescriptionDouble(hourlyForecast4.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel45(descriptionMethods.setDescriptionDouble(hourlyForecast5.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel46(descriptionMethods.setDescriptionDouble(hourlyForecast6.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel47(descriptionMethods.setDescriptionDouble(hourlyForecast7.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel48(descriptionMethods.setDescriptionDouble(hourlyForecast8.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel49(descriptionMethods.setDescriptionDouble(hourlyForecast9.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel50(descriptionMethods.setDescriptionDouble(hourlyForecast10.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel51(descriptionMethods.setDescriptionDouble(hourlyForecast11.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel52(descriptionMethods.setDescriptionDouble(hourlyForecast12.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel53(descriptionMethods.setDescriptionDouble(hourlyForecast13.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel54(descriptionMethods.setDescriptionDouble(hourlyForecast14.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel55(descriptionMethods.setDescriptionDouble(hourlyForecast15.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel56(descriptionMethods.setDescriptionDouble(hourlyForecast16.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel57(descriptionMethods.setDescriptionDouble(hourlyForecast17.getRainProbability(), appDelegate.getPrecisionFormatZero()) + getResources().getString(R.string.per));
        items.add(new Item(listItemHourlyForecast, listItemHourlyForecast.getType()));

        ListItemSection listItemSectionForecastDays = new ListItemSection();
        listItemSectionForecastDays.setFirstText(mContext.getString(R.string.next_days).toUpperCase());
        items.add(new Item(listItemSectionForecastDays, listItemSectionForecastDays.getType()));

        // Column header for the daily rows. Columns 2–6 each have a title and a secondary unit
        // label, and the units come from the delegate so they match the values formatted in the
        // loop below. The day column has no unit.
        ListSectionForecastDays listSectionForecastDays = new ListSectionForecastDays();
        listSectionForecastDays.setFirstText(mContext.getString(R.string.Day));
        listSectionForecastDays.setSecondText(mContext.getString(R.string.tmax));
        listSectionForecastDays.setSecondarySecondText(appDelegate.getTemperatureUnit());
        listSectionForecastDays.setThirdText(mContext.getString(R.string.tmin));
        listSectionForecastDays.setSecondaryThirdText(appDelegate.getTemperatureUnit());
        listSectionForecastDays.setFourthText(mContext.getString(R.string.hum));
        listSectionForecastDays.setSecondaryFourthText(mContext.getString(R.string.per));
        listSectionForecastDays.setFifthText(mContext.getString(R.string.prec));
        listSectionForecastDays.setSecondaryFifthText(mContext.getString(R.string.per));
        listSectionForecastDays.setSixthText(mContext.getString(R.string.wind));
        listSectionForecastDays.setSecondarySixthText(appDelegate.getSpeedUnit());
        items.add(new Item(listSectionForecastDays, listSectionForecastDays.getType()));

        // Exactly five days are read, from indexes 0 to 4 of the delegate's forecast list,
        // whatever its length beyond that.
        for (int i = 0; i < 5; i++)
        {
            Forecast forecast = appDelegate.getForecasts().get(i);

            ListItemForecastDays listItemForecastDays = new ListItemForecastDays();
            // The date uses the delegate's day format. The five numbers that follow are all
            // formatted to zero decimals, including wind, which the current-conditions row shows
            // to one decimal.
            listItemForecastDays.setFirstText(dateMethods.dateToString(forecast.getDate(), appDelegate.getDateFormatDay()));
            listItemForecastDays.setSecondText(descriptionMethods.setDescriptionDouble(forecast.getTempMax(), appDelegate.getPrecisionFormatZero()));
            listItemForecastDays.setThirdText(descriptionMethods.setDescriptionDouble(forecast.getTempMin(), appDelegate.getPrecisionFormatZero()));
            listItemForecastDays.setFourthText(descriptionMethods.setDescriptionDouble(forecast.getHumidity(), appDelegate.getPrecisionFormatZero()));
            listItemForecastDays.setFifthText(descriptionMethods.setDescriptionDouble(forecast.getRainProbability(), appDelegate.getPrecisionFormatZero()));
            listItemForecastDays.setSixthText(descriptionMethods.setDescriptionDouble(forecast.getWindSpeed(), appDelegate.getPrecisionFormatZero()));
            items.add(new Item(listItemForecastDays, listItemForecastDays.getType()));
        }

        // The layout and text id passed here only satisfy the ArrayAdapter constructor, because
        // getView is overridden and builds every row itself. Each branch inflates a fresh layout
        // and replaces convertView, so nothing carries over from a recycled row.
        adapter = new ArrayAdapter(mContext, R.layout.view_fields, R.id.text1, items)
        {
            // Picks a layout by the row's type and fills it from the row object. The type values
            // are R.integer resource ids used as tags; each item's getType() must return one of
            // them, or the row falls through to the blank layout.
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = convertView;

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                //get the item at the given position
                final Item item = items.get(position);
                int type = item.getType();

                switch (type)
                {
                    case R.integer.list_item_current_conditions_header:
                        ListItemCurrentConditionsHeader listItemCurrentConditionsHeaderTemp = (ListItemCurrentConditionsHeader) item.getItem();

                        view = inflater.inflate(R.layout.list_item_current_conditions_header, null);

                        TextView textViewCurrentConditionsHeaderText1 = (TextView) view.findViewById(R.id.text1);

                        textViewCurrentConditionsHeaderText1.setText(listItemCurrentConditionsHeaderTemp.getFirstText());
                        // A clickable row consumes its own touches, so the ListView draws no
                        // selection highlight for it; getHideTapEffect therefore decides whether
                        // tapping shows feedback.
                        view.setClickable(listItemCurrentConditionsHeaderTemp.getHideTapEffect());
                        break;
                    case R.integer.list_item_current_conditions:
                        ListItemCurrentConditions listItemCurrentConditionsTemp = (ListItemCurrentConditions) item.getItem();

                        view = inflater.inflate(R.layout.list_item_current_conditions, null);

                        TextView textViewCurrentConditionsText1 = (TextView) view.findViewById(R.id.text1);
                        TextView textViewCurrentConditionsText2 = (TextView) view.findViewById(R.id.text2);
                        ImageView imageViewLayout = (ImageView) view.findViewById(R.id.image_layout);

                        // The icon is chosen from the tag set in setupList. Decoding the bitmap
                        // happens on every bind, because rows are never reused.
                        switch (listItemCurrentConditionsTemp.getTag())
                        {
                            case 1:
                                imageViewLayout.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.thermometer));
                                break;
                            case 2:
                                imageViewLayout.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.cloud));
                                break;
                            case 3:
                                imageViewLayout.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.wind));
                                break;
                            default:
                                break;
                        }

                        textViewCurrentConditionsText1.setText(listItemCurrentConditionsTemp.getFirstText());
                        textViewCurrentConditionsText2.setText(listItemCurrentConditionsTemp.getSecondText());
                        view.setClickable(listItemCurrentConditionsTemp.getHideTapEffect());
                        break;
                    case R.integer.list_item_section:
                        ListItemSection listItemSectionTemp = (ListItemSection) item.getItem();

                        view = inflater.inflate(R.layout.list_item_section, null);

                        TextView textViewSectionText1 = (TextView) view.findViewById(R.id.text1);

                        textViewSectionText1.setText(listItemSectionTemp.getFirstText());
                        view.setClickable(listItemSectionTemp.getHideTapEffect());
                        break;
                    // Day column header: TextView1–6 hold the six titles, and second_label_s to
                    // sixth_label_s hold the units under columns 2–6, in the same order as the
                    // setters used in setupList.
                    case R.integer.list_section_forecast_days:
                        ListSectionForecastDays listSectionForecastDaysTemp = (ListSectionForecastDays) item.getItem();

                        view = inflater.inflate(R.layout.list_section_forecast_days, null);

                        TextView textViewSectionForecastDaysText1 = (TextView) view.findViewById(R.id.TextView1);
                        TextView textViewSectionForecastDaysText2 = (TextView) view.findViewById(R.id.TextView2);
                        TextView textViewSectionForecastDaysText3 = (TextView) view.findViewById(R.id.TextView3);
                        TextView textViewSectionForecastDaysText4 = (TextView) view.findViewById(R.id.TextView4);
                        TextView textViewSectionForecastDaysText5 = (TextView) view.findViewById(R.id.TextView5);
                        TextView textViewSectionForecastDaysText6 = (TextView) view.findViewById(R.id.TextView6);

                        TextView textViewSectionForecastDaysText7 = (TextView) view.findViewById(R.id.second_label_s);
                        TextView textViewSectionForecastDaysText8 = (TextView) view.findViewById(R.id.third_label_s);
                        TextView textViewSectionForecastDaysText9 = (TextView) view.findViewById(R.id.fourth_label_s);
                        TextView textViewSectionForecastDaysText10 = (TextView) view.findViewById(R.id.fifth_label_s);
                        TextView textViewSectionForecastDaysText11 = (TextView) view.findViewById(R.id.sixth_label_s);

                        textViewSectionForecastDaysText1.setText(listSectionForecastDaysTemp.getFirstText());
                        textViewSectionForecastDaysText2.setText(listSectionForecastDaysTemp.getSecondText());
                        textViewSectionForecastDaysText7.setText(listSectionForecastDaysTemp.getSecondarySecondText());
                        textViewSectionForecastDaysText3.setText(listSectionForecastDaysTemp.getThirdText());
                        textViewSectionForecastDaysText8.setText(listSectionForecastDaysTemp.getSecondaryThirdText());
                        textViewSectionForecastDaysText4.setText(listSectionForecastDaysTemp.getFourthText());
                        textViewSectionForecastDaysText9.setText(listSectionForecastDaysTemp.getSecondaryFourthText());
                        textViewSectionForecastDaysText5.setText(listSectionForecastDaysTemp.getFifthText());
                        textViewSectionForecastDaysText10.setText(listSectionForecastDaysTemp.getSecondaryFifthText());
                        textViewSectionForecastDaysText6.setText(listSectionForecastDaysTemp.getSixthText());
                        textViewSectionForecastDaysText11.setText(listSectionForecastDaysTemp.getSecondarySixthText());
                        view.setClickable(listSectionForecastDaysTemp.getHideTapEffect());
                        break;
                    // A single day: the date and five values in six cells, matching the header's
                    // columns left to right.
                    case R.integer.list_item_forecast_days:
                        ListItemForecastDays listItemForecastDaysTemp = (ListItemForecastDays) item.getItem();

                        view = inflater.inflate(R.layout.list_item_forecast_days, null);

                        TextView textViewForecastDaysText1 = (TextView) view.findViewById(R.id.text1);
                        TextView textViewForecastDaysText2 = (TextView) view.findViewById(R.id.text2);
                        TextView textViewForecastDaysText3 = (TextView) view.findViewById(R.id.text3);
                        TextView textViewForecastDaysText4 = (TextView) view.findViewById(R.id.text4);
                        TextView textViewForecastDaysText5 = (TextView) view.findViewById(R.id.text5);
                        TextView textViewForecastDaysText6 = (TextView) view.findViewById(R.id.text6);

                        textViewForecastDaysText1.setText(listItemForecastDaysTemp.getFirstText());
                        textViewForecastDaysText2.setText(listItemForecastDaysTemp.getSecondText());
                        textViewForecastDaysText3.setText(listItemForecastDaysTemp.getThirdText());
                        textViewForecastDaysText4.setText(listItemForecastDaysTemp.getFourthText());
                        textViewForecastDaysText5.setText(listItemForecastDaysTemp.getFifthText());
                        textViewForecastDaysText6.setText(listItemForecastDaysTemp.getSixthText());
                        view.setClickable(listItemForecastDaysTemp.getHideTapEffect());
                        break;
                    // The hourly grid. Label view ids label1–label57 map one-to-one to the getters
                    // getLabel1–getLabel57, so the band layout set in setupList carries straight
                    // to the screen.
                    case R.integer.list_item_hourly_forecast:
                        ListItemHourlyForecast listItemHourlyForecastTemp = (ListItemHourlyForecast) item.getItem();

                        view = inflater.inflate(R.layout.list_item_hourly_forecast, null);

                        TextView label1ListItemHourlyForecast = (TextView) view.findViewById(R.id.label1);
                        TextView label2ListItemHourlyForecast = (TextView) view.findViewById(R.id.label2);
                        TextView label3ListItemHourlyForecast = (TextView) view.findViewById(R.id.label3);
                        TextView label4ListItemHourlyForecast = (TextView) view.findViewById(R.id.label4);
                        TextView label5ListItemHourlyForecast = (TextView) view.findViewById(R.id.label5);
                        TextView label6ListItemHourlyForecast = (TextView) view.findViewById(R.id.label6);
                        TextView label7ListItemHourlyForecast = (TextView) view.findViewById(R.id.label7);
                        TextView label8ListItemHourlyForecast = (TextView) view.findViewById(R.id.label8);
                        TextView label9ListItemHourlyForecast = (TextView) view.findViewById(R.id.label9);
                        TextView label10ListItemHourlyForecast = (TextView) view.findViewById(R.id.label10);
                        TextView label11ListItemHourlyForecast = (TextView) view.findViewById(R.id.label11);
                        TextView label12ListItemHourlyForecast = (TextView) view.findViewById(R.id.label12);
                        TextView label13ListItemHourlyForecast = (TextView) view.findViewById(R.id.label13);
                        TextView label14ListItemHourlyForecast = (TextView) view.findViewById(R.id.label14);
                        TextView label15ListItemHourlyForecast = (TextView) view.findViewById(R.id.label15);
                        TextView label16ListItemHourlyForecast = (TextView) view.findViewById(R.id.label16);
                        TextView label17ListItemHourlyForecast = (TextView) view.findViewById(R.id.label17);
                        TextView label18ListItemHourlyForecast = (TextView) view.findViewById(R.id.label18);
                        TextView label19ListItemHourlyForecast = (TextView) view.findViewById(R.id.label19);
                        TextView label20ListItemHourlyForecast = (TextView) view.findViewById(R.id.label20);
                        TextView label21ListItemHourlyForecast = (TextView) view.findViewById(R.id.label21);
                        TextView label22ListItemHourlyForecast = (TextView) view.findViewById(R.id.label22);
                        TextView label23ListItemHourlyForecast = (TextView) view.findViewById(R.id.label23);
                        TextView label24ListItemHourlyForecast = (TextView) view.findViewById(R.id.label24);
                        TextView label25ListItemHourlyForecast = (TextView) view.findViewById(R.id.label25);
                        TextView label26ListItemHourlyForecast = (TextView) view.findViewById(R.id.label26);
                        TextView label27ListItemHourlyForecast = (TextView) view.findViewById(R.id.label27);
                        TextView label28ListItemHourlyForecast = (TextView) view.findViewById(R.id.label28);
                        TextView label29ListItemHourlyForecast = (TextView) view.findViewById(R.id.label29);
                        TextView label30ListItemHourlyForecast = (TextView) view.findViewById(R.id.label30);
                        TextView label31ListItemHourlyForecast = (TextView) view.findViewById(R.id.label31);
                        TextView label32ListItemHourlyForecast = (TextView) view.findViewById(R.id.label32);
                        TextView label33ListItemHourlyForecast = (TextView) view.findViewById(R.id.label33);
                        TextView label34ListItemHourlyForecast = (TextView) view.findViewById(R.id.label34);
                        TextView label35ListItemHourlyForecast = (TextView) view.findViewById(R.id.label35);
                        TextView label36ListItemHourlyForecast = (TextView) view.findViewById(R.id.label36);
                        TextView label37ListItemHourlyForecast = (TextView) view.findViewById(R.id.label37);
                        TextView label38ListItemHourlyForecast = (TextView) view.findViewById(R.id.label38);
                        TextView label39ListItemHourlyForecast = (TextView) view.findViewById(R.id.label39);
                        TextView label40ListItemHourlyForecast = (TextView) view.findViewById(R.id.label40);
                        TextView label41ListItemHourlyForecast = (TextView) view.findViewById(R.id.label41);
                        TextView label42ListItemHourlyForecast = (TextView) view.findViewById(R.id.label42);
                        TextView label43ListItemHourlyForecast = (TextView) view.findViewById(R.id.label43);
                        TextView label44ListItemHourlyForecast = (TextView) view.findViewById(R.id.label44);
                        TextView label45ListItemHourlyForecast = (TextView) view.findViewById(R.id.label45);
                        TextView label46ListItemHourlyForecast = (TextView) view.findViewById(R.id.label46);
                        TextView label47ListItemHourlyForecast = (TextView) view.findViewById(R.id.label47);
                        TextView label48ListItemHourlyForecast = (TextView) view.findViewById(R.id.label48);
                        TextView label49ListItemHourlyForecast = (TextView) view.findViewById(R.id.label49);
                        TextView label50ListItemHourlyForecast = (TextView) view.findViewById(R.id.label50);
                        TextView label51ListItemHourlyForecast = (TextView) view.findViewById(R.id.label51);
                        TextView label52ListItemHourlyForecast = (TextView) view.findViewById(R.id.label52);
                        TextView label53ListItemHourlyForecast = (TextView) view.findViewById(R.id.label53);
                        TextView label54ListItemHourlyForecast = (TextView) view.findViewById(R.id.label54);
                        TextView label55ListItemHourlyForecast = (TextView) view.findViewById(R.id.label55);
                        TextView label56ListItemHourlyForecast = (TextView) view.findViewById(R.id.label56);
                        TextView label57ListItemHourlyForecast = (TextView) view.findViewById(R.id.label57);

                        label1ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel1());
                        label2ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel2());
                        label2ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel2());
                        label1ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel1());
                        label2ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel2());
                        label3ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel3());
                        label4ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel4());
                        label5ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel5());
                        label6ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel6());
                        label7ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel7());
                        label8ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel8());
                        label9ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel9());
                        label10ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel10());
                        label11ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel11());
                        label12ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel12());
                        label13ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel13());
                        label14ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel14());
                        label15ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel15());
                        label16ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel16());
                        label17ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel17());
                        label18ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel18());
                        label19ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel19());
                        label20ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel20());
                        label21ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel21());
                        label22ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel22());
                        label23ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel23());
                        label24ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel24());
                        label25ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel25());
                        label26ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel26());
                        label27ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel27());
                        label28ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel28());
                        label29ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel29());
                        label30ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel30());
                        label31ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel31());
                        label32ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel32());
                        label33ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel33());
                        label34ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel34());
                        label35ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel35());
                        label36ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel36());
                        label37ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel37());
                        label38ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel38());
                        label39ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel39());
                        label40ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel40());
                        label41ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel41());
                        label42ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel42());
                        label43ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel43());
                        label44ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel44());
                        label45ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel45());
                        label46ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel46());
                        label47ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel47());
                        label48ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel48());
                        label49ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel49());
                        label50ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel50());
                        label51ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel51());
                        label52ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel52());
                        label53ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel53());
                        label54ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel54());
                        label55ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel55());
                        label56ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel56());
                        label57ListItemHourlyForecast.setText(listItemHourlyForecastTemp.getLabel57());
                        view.setClickable(listItemHourlyForecastTemp.getHideTapEffect());
                        break;
                    // An unknown type gets an empty, clickable row, so it shows no tap highlight.
                    default:
                        view = inflater.inflate(R.layout.list_item_blank, null);
                        view.setClickable(true);
                        break;
                }

                return view;
            }

        };

        // The spinner is hidden only once the rows are ready, and then the adapter is attached.
        // The footer was already re-added by forecastLoaded before this call.
        progress.setVisibility(View.GONE);
        listView.setAdapter(adapter);

        // Tapping the attribution line opens the URL stored in a string resource through
        // ACTION_VIEW, usually in a browser. The listener is set again on each setupList, which
        // replaces the previous one.
        footerLabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.darksky_website_url))));
            }
        });
    }

    /**
     * Reloads when the user returns to the screen, for example from the field picker. The sequence
     * is: onCreate loads; the first resume with a network only sets viewAlreadyLoaded; each later
     * resume with a network calls initializeData again. Without a network nothing changes, and the
     * rows on screen stay as they are.
     */
    @Override
    protected void onResume()
    {
        haveNetworkConnection();

        if (haveConnectedWifi || haveConnectedMobile)
        {
            if (viewAlreadyLoaded)
            {
                initializeData();
            }

            viewAlreadyLoaded = true;
        }

        super.onResume();
    }

    /**
     * Success path. It is not called within this class. It resets the refresh state, shows and
     * re-attaches the attribution footer, hides any earlier error text and then builds the rows.
     * It touches views, so it must run on the main thread.
     */
    public void forecastLoaded()
    {
        swipeRefreshView.setRefreshing(false);

        footerView.setVisibility(View.VISIBLE);
        footerLabel.setVisibility(View.VISIBLE);
        // The footer text comes from a string resource, and it is set again on every success,
        // because a failure hides the label.
        footerLabel.setText(mContext.getString(R.string.data_from_dark_sky));
        // The footer is removed in getData (and here, as a swipe refresh keeps it) and added back
        // here before setupList calls setAdapter. On older Android versions ListView accepts
        // addFooterView only before setAdapter, so this order must stay.
        listView.removeFooterView(footerView);
        listView.addFooterView(footerView);

        // Clears an error message left by an earlier failed load or by the "not available" state.
        centerText.setVisibility(View.GONE);
        isRefreshing = false;
        setupList();
    }

    /**
     * Failure path. It is not called within this class. It empties the list, stops both spinners
     * and replaces the delegate's weather with an empty CurrentWeather and empty lists. setupList
     * must therefore not run until a later success refills them, because get(0) on the empty lists
     * would throw.
     */
    public void forecastLoadedFailed()
    {
        items.clear();

        if (adapter != null)
        {
            adapter.clear();
        }

        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        isRefreshing = false;

        appDelegate.setCurrentWeather(new CurrentWeather());
        appDelegate.setHourlyForecast(new ArrayList<HourlyForecast>());
        appDelegate.setForecasts(new ArrayList<Forecast>());

        centerText.setVisibility(View.VISIBLE);
        centerText.setText(mContext.getString(R.string.connection_error));
        footerView.setVisibility(View.GONE);
        footerLabel.setVisibility(View.GONE);
        // The footer is detached so the empty list shows only the centred error text.
        listView.removeFooterView(footerView);

        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Checks whether any connected network is of type WIFI or MOBILE, comparing type names without
     * regard to case. Other types do not count: on a device connected only through another network
     * type, both flags stay false and refreshData reports a connection error. Callers read the
     * fields rather than the return value.
     */
    private boolean haveNetworkConnection()
    {
        haveConnectedWifi = false;
        haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();

        for (NetworkInfo ni : netInfo)
        {
            // The unbraced nested if means a flag is set only when the type matches and that same
            // network is connected.
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
            if (ni.isConnected())
                haveConnectedWifi = true;

            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
            if (ni.isConnected())
                haveConnectedMobile = true;
        }

        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Chooses which field to show. It keeps the delegate's current selection if there is one,
     * otherwise selects and stores the first field, and with neither it shows the "not available"
     * state without starting a request. For example, with no selection and fields [A, B], A
     * becomes the delegate's selection and A's forecast is requested.
     */
    public void initializeData()
    {
        // The field name is hidden first; updateTopText makes it visible again whenever a field is
        // found.
        topText.setVisibility(View.GONE);

        if (appDelegate.getFieldSelectedForecast() != null)
        {
            updateTopText();
            getData();
        }
        else if (appDelegate.getFields().size() > 0)
        {
            // Stored in the delegate, so the selection persists: getData, refreshData and later
            // resumes all use this field.
            appDelegate.setFieldSelectedForecast(appDelegate.getFields().get(0));

            updateTopText();
            getData();
        }
        else
        {
            // No field at all. The spinner, the footer and the list are cleared away, and the
            // message explains why nothing is shown.
            progress.setVisibility(View.GONE);
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.forecast_not_available));
            footerView.setVisibility(View.GONE);
            footerLabel.setVisibility(View.GONE);
            listView.removeFooterView(footerView);

            topText.setText(mContext.getString(R.string.forecast_not_available));

            MessageMethods.showMessage(mContext, mContext.getString(R.string.forecast_is_not_available_message));
        }
    }

    /**
     * Swipe path. It starts a request only with a network and a selected field that has a
     * coordinate, and in every other case stops the indicator and shows a message. It does not
     * clear the list, so the old rows stay visible until forecastLoaded rebuilds them.
     */
    public void refreshData()
    {
        haveNetworkConnection();

        if (!haveConnectedWifi && !haveConnectedMobile)
        {
            swipeRefreshView.setRefreshing(false);
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
        else
        {
            // isRefreshing is cleared in forecastLoaded and forecastLoadedFailed. getData reads it
            // to choose how the centre spinner is shown.
            isRefreshing = true;

            // Both the field and its coordinate are checked here before they are dereferenced.
            if (appDelegate.getFieldSelectedForecast() != null && appDelegate.getFieldSelectedForecast().getCoordinate() != null)
            {
                latitude = appDelegate.getFieldSelectedForecast().getCoordinate().latitude;
                longitude = appDelegate.getFieldSelectedForecast().getCoordinate().longitude;

                new GetForecast().get(mContext, latitude, longitude);
            }
            else
            {
                // Nothing can be requested, so the refresh state is reset at once instead of
                // waiting for a callback.
                swipeRefreshView.setRefreshing(false);
                isRefreshing = false;
                MessageMethods.showMessage(mContext, mContext.getString(R.string.forecast_is_not_available_message));
            }
        }
    }

    /**
     * Starts a request for the selected field. The list is blanked first when the screen was not
     * opened from the menu, when this is the first request, or when the field differs from the
     * last one requested. For example, opened from the menu with the last id 7 and the current id
     * 7, the old rows stay visible while loading; if the current id is 9, they are cleared.
     */
    public void getData()
    {
        // The null check on fieldSelectedForecast comes before its getFieldId call, and || stops
        // at the first true test, so the trailing null test is reached only when the field is
        // null.
        if (!appDelegate.getFromMenu() || (fieldSelectedForecast != null && !fieldSelectedForecast.getFieldId().equals(appDelegate.getFieldSelectedForecast().getFieldId())) || fieldSelectedForecast == null)
        {
            footerLabel.setVisibility(View.GONE);
            centerText.setVisibility(View.GONE);
            items.clear();

            if (adapter != null)
            {
                adapter.clear();
            }

            // A normal load shows the centre spinner. During a swipe it is made INVISIBLE rather
            // than GONE, which keeps its layout space while the swipe indicator shows the
            // progress.
            if (!isRefreshing)
            {
                progress.setVisibility(View.VISIBLE);
            }
            else
            {
                progress.setVisibility(View.INVISIBLE);
            }
        }

        // The footer is always detached before a request; only forecastLoaded attaches it again.
        footerView.setVisibility(View.GONE);
        footerLabel.setVisibility(View.GONE);
        listView.removeFooterView(footerView);

        // Remembered so the next getData can tell whether the field has changed.
        fieldSelectedForecast = appDelegate.getFieldSelectedForecast();

        // Unlike refreshData, this path reads the coordinate without a null check, so callers need
        // a selected field with a coordinate.
        latitude = appDelegate.getFieldSelectedForecast().getCoordinate().latitude;
        longitude = appDelegate.getFieldSelectedForecast().getCoordinate().longitude;

        // A new GetForecast per request. Its outcome is not returned here; this screen shows
        // results only when forecastLoaded or forecastLoadedFailed is called.
        new GetForecast().get(mContext, latitude, longitude);
    }

    /**
     * Shows the selected field's name in the top bar. It needs a non-null selection, as both of
     * its callers in initializeData ensure.
     */
    public void updateTopText()
    {
        topText.setVisibility(View.VISIBLE);
        topText.setText(appDelegate.getFieldSelectedForecast().getName());
    }

    /**
     * Same clean-up as the up arrow: the delegate's fromDetails flag and the static handle are
     * cleared before the superclass finishes the screen.
     */
    @Override
    public void onBackPressed()
    {
        appDelegate.setFromDetails(false);
        setActivityInstance(null);
        super.onBackPressed();
    }

    /**
     * The handle is cleared only if it still points at this instance. A newer instance that
     * registered itself in its own onCreate keeps its reference.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (activityInstance == this)
        {
            activityInstance = null;
        }
    }

    /**
     * type - "F" for the forecast screen
     * contentId - fieldId
     */
    public void prepareLog(String type, Integer contentId)
    {
        // Builds one log entry from the delegate's device, language, OS version and current user,
        // plus the given type and content id, with the platform fixed at 2, and hands it to
        // SetLog. The delegate must have an OS version and a current user, because both are
        // dereferenced here.
        LogData log = new LogData();

        log.setContentId(contentId);
        log.setDevice(appDelegate.getDevice());
        log.setLanguageUser(appDelegate.getLanguageUser());
        log.setOs(appDelegate.getOsVersion().toString());
        log.setType(type);
        log.setPlatform(2);
        log.setUser(appDelegate.getCurrentUser().getUserId());

        new SetLog().set(log);
    }

    /**
     * Returns the registered screen, or null after up, back or destroy; callers must handle null.
     */
    public static ForecastViewController getActivityInstance()
    {
        return activityInstance;
    }

    /**
     * Replaces the static handle with the given instance, which may be null.
     */
    public static void setActivityInstance(ForecastViewController activityInstance)
    {
        // Passing null clears the reference when the screen is left through up or back;
        // onDestroy clears it otherwise.
        ForecastViewController.activityInstance = activityInstance;
    }
}
