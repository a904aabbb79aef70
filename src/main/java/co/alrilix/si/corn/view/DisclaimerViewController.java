/*
 * Shows the terms of use as a single list row holding the terms text, under a white action bar
 * with an up arrow. onCreate sets the layout, and configureView tints the bars, sets the title and
 * calls setupList, which builds the one-item list and its adapter. A static field points at the
 * live screen. It is cleared when the screen is left with home or back, or when it is destroyed.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemDisclaimer;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;

import java.util.ArrayList;

public class DisclaimerViewController extends AppCompatActivity {

    /**
     * Set in configureView. After the screen has been left or destroyed, getActivityInstance
     * returns null.
     */
    private static DisclaimerViewController activityInstance;
    Context mContext;
    Menu mainMenu;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ArrayList<Item> items = new ArrayList<>();
    ArrayAdapter adapter;
    ListView listView;

    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.view_disclaimer);

        configureView();
    }

    /**
     * mContext is assigned first because the colour lookups, helper constructors and title string
     * all read it. The white status bar with dark icons needs API 23 (M) or later, where the
     * light-status-bar flag exists. listView must be found before setupList sets its adapter.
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

        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);

        listView = (ListView)findViewById(R.id.list);

        changeTitle(mContext.getString(R.string.terms_of_use));

        setupList();
    }

    /**
     * Builds a one-row list holding the whole terms string, so the full text is drawn in a single
     * row of the ListView.
     */
    public void setupList() {
        items = new ArrayList<>();

        ListItemDisclaimer listItemDisclaimer = new ListItemDisclaimer();

        listItemDisclaimer.setFirstText(mContext.getString(R.string.terms_text));

        items.add(new Item(listItemDisclaimer, listItemDisclaimer.getType()));

        // The layout and text id passed here are for the superclass's default rendering; the
        // overridden getView builds the row itself.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_disclaimer, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                int layout;

                Item item = items.get(position);

                View rowView;

                // Row types are compared with resource ids. The disclaimer type gets the text
                // layout, and any other type gets a grey blank row.
                if (item.getType() == R.integer.list_item_disclaimer) {
                    ListItemDisclaimer listItem = (ListItemDisclaimer)item.getItem();

                    layout = R.layout.list_item_disclaimer;
                    // A new row is inflated on every call, and convertView is not reused.
                    rowView = inflater.inflate(layout, null);

                    TextView mainLabel = (TextView)rowView.findViewById(R.id.main_label);

                    mainLabel.setText(listItem.getFirstText());

                    // A clickable row handles its own taps; whether this row is clickable follows
                    // getHideTapEffect.
                    rowView.setClickable(listItem.getHideTapEffect());
                } else {
                    layout = R.layout.list_item_blank_grey50;
                    rowView = inflater.inflate(layout, null);

                    rowView.setClickable(true);
                }

                return rowView;
            }
        };

        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_disclaimer, menu);

        mainMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in configureView arrives as android.R.id.home. The screen is
        // finished and the static pointer is cleared together.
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
        // super.onBackPressed finishes the screen by default, and the pointer is cleared right
        // after.
        setActivityInstance(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this object, so a newer instance that has replaced it
        // keeps its entry.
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

    /** static activity instance*/
    public static DisclaimerViewController getActivityInstance(){
        return activityInstance;
    }
    /**
     * Replaces the static pointer; the back and home handlers pass null.
     */
    public static void setActivityInstance(DisclaimerViewController activity){
        activityInstance = activity;
    }
}
