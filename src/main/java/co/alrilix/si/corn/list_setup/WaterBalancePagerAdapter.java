/*
 * A ViewPager adapter that builds one water-balance page per Schedule, showing the list in reverse
 * so that position 0 is the last schedule. For each page, instantiateItem picks a layout by screen
 * size and asks ViewMethods for a WaterDeficitGraph based on the field selected in AppDelegate. It
 * then sizes three bars from that graph in density-scaled pixels and fills the labels through
 * DescriptionMethods and DateMethods. The fields schedule, waterDeficitGraph and view are
 * overwritten on every call, so they reflect the page built most recently, not the one on screen.
 */
package co.alrilix.si.corn.list_setup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.model.WaterDeficitGraph;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.ViewMethods;

import java.util.ArrayList;

public class WaterBalancePagerAdapter extends PagerAdapter
{
  Context mContext;
  AppDelegate appDelegate;
  ArrayList<Schedule> schedules = new ArrayList<Schedule>();
  /**
   * Set by each instantiateItem call. Because the pager may build pages before and after the
   * visible one, this is not necessarily the displayed schedule.
   */
  Schedule schedule;
  WaterDeficitGraph waterDeficitGraph;

  ViewMethods viewMethods;
  DateMethods dateMethods;
  DescriptionMethods descriptionMethods;
  View view;

  /**
   * Keeps the caller's list by reference and creates the helper objects once, so every page shares
   * the same ViewMethods, DateMethods and DescriptionMethods.
   */
  public WaterBalancePagerAdapter(Context context, ArrayList<Schedule> schedules)
  {
    this.mContext = context;
    this.schedules = schedules;

    this.viewMethods = new ViewMethods(mContext);
    this.dateMethods = new DateMethods(mContext);
    this.descriptionMethods = new DescriptionMethods(mContext);



  }

  public ArrayList<Schedule> getSchedules() {
    return schedules;
  }

  /**
   * getCount reads the new list's size at once, but pages already built keep the views they were
   * given.
   */
  public void setSchedules(ArrayList<Schedule> schedules) {
    this.schedules = schedules;
  }

  @Override public int getCount() {
    // An empty list gives zero pages, and a null list makes this throw a NullPointerException.
    return schedules.size();
  }


  @Override public Object instantiateItem(View collection, int position)
  {
    appDelegate = AppDelegate.getInstance();

    // Reverses the order. With 5 schedules, position 0 maps to index 4 and position 4 maps to
    // index 0. The pager only asks for positions from 0 to size - 1, so the result stays in range.
    int pos = Math.abs(this.schedules.size() - position - 1);

    schedule = this.schedules.get(pos);

    LayoutInflater inflater = (LayoutInflater) collection .getContext() .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The mask keeps only the size bits of screenLayout. NORMAL and any unmatched size, such as
    // SMALL, use the regular layout, while LARGE and XLARGE share the large layout.
    int screenSize = mContext.getResources().getConfiguration().screenLayout &
        Configuration.SCREENLAYOUT_SIZE_MASK;

    switch (screenSize) {
      case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        view = inflater.inflate(R.layout.list_item_water_balance, null);
        break;
      case Configuration.SCREENLAYOUT_SIZE_LARGE:
        view = inflater.inflate(R.layout.list_item_water_balance_large, null);
        break;
      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        view = inflater.inflate(R.layout.list_item_water_balance_large, null);
        break;
      default:
        view = inflater.inflate(R.layout.list_item_water_balance, null);
        break;
    }


    // Both layouts must define each of these ids. Otherwise findViewById returns null and the
    // later calls on that view throw.
    TextView deficitText = (TextView) view.findViewById(R.id.deficitText);
    TextView deficitPercentage = (TextView) view.findViewById(R.id.deficitPercentage);
    TextView deficitInches = (TextView) view.findViewById(R.id.deficitInches);
    TextView date = (TextView) view.findViewById(R.id.date);
    Button addIrrigation = (Button) view.findViewById(R.id.addIrrigation);
    Button seeDetails = (Button) view.findViewById(R.id.seeDetails);
    TextView irrigationApplied = (TextView) view.findViewById(R.id.irrigationApplied);
    ImageView irrigationExpectationView = (ImageView) view.findViewById(R.id.rain_irrigation_image);


    // The graph is computed from the field currently selected in AppDelegate together with this
    // page's schedule, not from a field stored on the schedule.
    waterDeficitGraph = viewMethods.estimateWaterDeficitGraph(appDelegate.getFieldSelected(), schedule, 1.3D);

    Drawable icon;


    icon = descriptionMethods.setImageIrrigationRain(schedule);

    // INVISIBLE rather than GONE keeps the image's space in the layout, so the rows around it do
    // not shift when no icon applies.
    if(icon != null) {
      irrigationExpectationView.setBackgroundDrawable(icon);
      irrigationExpectationView.setVisibility(View.VISIBLE);
    }else{
      irrigationExpectationView.setVisibility(View.INVISIBLE);
    }




    LinearLayout waterView = (LinearLayout) view.findViewById(R.id.waterview);
    LinearLayout rainView = (LinearLayout) view.findViewById(R.id.rainview);
    LinearLayout irrigationView = (LinearLayout) view.findViewById(R.id.irrigationview);


    // The graph heights are multiplied by the display density to get pixels, and the int cast
    // truncates the result. For example, a height of 33 at density 1.5 gives 49.5 and then 49 px.
    float density = mContext.getResources().getDisplayMetrics().density;

    // Changing the LayoutParams object in place is enough because the view has not been attached
    // yet, so the new heights apply when it is added. The parents must be RelativeLayouts in both
    // layouts, or this cast throws.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)waterView.getLayoutParams();
    lp.height = (int) (waterDeficitGraph.getWaterDeficitViewHeight() * density);

    lp = (RelativeLayout.LayoutParams)rainView.getLayoutParams();
    lp.height = (int) (waterDeficitGraph.getRainViewHeight() * density);

    lp = (RelativeLayout.LayoutParams)irrigationView.getLayoutParams();
    lp.height = (int) (waterDeficitGraph.getIrrigationViewHeight() * density);

    addIrrigation.setBackground(mContext.getResources().getDrawable(R.drawable.custom_btn));
    seeDetails.setBackground(mContext.getResources().getDrawable(R.drawable.custom_btn));

    // Passing null removes the default press animation, so only the custom_btn background reacts
    // to touches.
    addIrrigation.setStateListAnimator(null);
    seeDetails.setStateListAnimator(null);


    // The default label is "add". It switches to "remove" only when irrigationApplied is non-null
    // and greater than zero, so both null and 0 keep "add".
    addIrrigation.setText(mContext.getString(R.string.add_irrigation));

    if(schedule.getIrrigationApplied() != null && schedule.getIrrigationApplied() > 0) {
      addIrrigation.setText(mContext.getString(R.string.remove_irrigation));
    }

    deficitText.setText(mContext.getString(R.string.deficit));

    // The percentage uses the zero-precision format from AppDelegate, while the depth below uses
    // the three-precision format.
    deficitPercentage.setText(
        descriptionMethods.setDescriptionDouble(waterDeficitGraph.getWaterDeficitPer(), appDelegate.getPrecisionFormatZero())
            + " " + mContext.getString(R.string.per));

    deficitInches.setText("(" + descriptionMethods.setDescriptionDouble(waterDeficitGraph.getWaterDeficitIn(), appDelegate.getPrecisionFormatThree())
        + " " + mContext.getString(R.string.in) + ")");

    // Shows the localized "today" label when the schedule's date falls on the current day, and a
    // month-day-year string otherwise. A null date would throw here.
    if (DateUtils.isToday(schedule.getDate().getTime())){
      date.setText(mContext.getString(R.string.today));
    }else{
      date.setText(dateMethods.dateToString(schedule.getDate(), appDelegate.getDateFormatMonthDayYear()));
    }

    irrigationApplied.setText(descriptionMethods.setDescriptionIrrigationRain(schedule));


    ((ViewPager) collection).addView(view, 0);

    // The returned key is the page view itself, which is what makes the identity test in
    // isViewFromObject and the cast in destroyItem work.
    return view;
  }


  @Override public void destroyItem(View collection, int position, Object view) {
    ((ViewPager) collection).removeView((View) view);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * Returning null saves no adapter state, so pages are rebuilt from the schedules list after a
   * restore.
   */
  @Override public Parcelable saveState() {
    return null;
  }

}
