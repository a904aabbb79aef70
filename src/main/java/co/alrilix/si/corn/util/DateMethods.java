/*
 * Date utilities: parsing and formatting with caller-supplied patterns, shifting dates by days or
 * hours, measuring gaps between dates, building a short "updated" label, and picking default
 * planting and harvest dates from the current month. Most methods build their own Calendar or
 * SimpleDateFormat per call. The shared dateFormat field is replaced on every call to stringToDate
 * and dateToString. dateToString and updated also set the JVM default locale to English as a side
 * effect. The date patterns for the label come from the AppDelegate singleton.
 */
package co.alrilix.si.corn.util;

import android.content.Context;
import android.text.format.DateUtils;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.GrowthStage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateMethods {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Set to 1440 by the constructor; otherwise only read and written through its accessors.
     */
    Integer lastUpdateInterval;
    Date lastUpdate;
    SimpleDateFormat dateFormat;
    Calendar cal = Calendar.getInstance();
    Calendar c;


    public DateMethods(Context context){
        this.mContext = context;
        this.lastUpdate = new Date();
        this.lastUpdateInterval = 1440;

    }

    /**
     * The result starts as the moment of the call and is kept on a ParseException, so a failed
     * parse yields "now" rather than null. An invalid pattern throws IllegalArgumentException,
     * which is not caught.
     */
    public Date stringToDate(String date, String datePresentation){
        Date stringDateConverted = new Date();


        try {
            dateFormat = new SimpleDateFormat(datePresentation);
            stringDateConverted = dateFormat.parse(date);

        }catch (ParseException e){
            return stringDateConverted;
        }

        return stringDateConverted;

    }

    public String dateToString(Date date, String datePresentation){
        String dateString = "";

        // Changes the process-wide default locale, so month and day names come out in English here
        // and in any later formatter built with the default locale.
        Locale.setDefault(Locale.ENGLISH);
        dateFormat = new SimpleDateFormat(datePresentation);
        dateString = dateFormat.format(date);

        return dateString;

    }

    /**
     * The argument is in epoch milliseconds; a null throws on unboxing.
     */
    public Date timeStampToDate(Long statusLastUpdate){
        Date stringDateConverted = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(statusLastUpdate);

        stringDateConverted = calendar.getTime();

        return stringDateConverted;

    }

    public static Calendar dateToCalendar(Date date){
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
        return mCalendar;
    }

    /**
     * Calendar.add carries across month and year ends. For example, 30 January plus 3 days gives 2
     * February, and a negative count moves back.
     */
    public Date datePlusDays(Date date, Integer days){

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);

        return cal.getTime();

    }

    public Date datePlusHours(Date date, Integer hours){

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hours);

        return cal.getTime();

    }

    /**
     * Integer division truncates toward zero, so a 47-hour gap gives 1 and a gap of -47 hours
     * gives -1. This counts elapsed 24-hour blocks, while getDaysDifferenceBetweenDates counts
     * calendar days.
     */
    public Long getDifferenceDays(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        return diff / (24 * 60 * 60 * 1000);
    }

    /**
     * Truncates the timestamp to local midnight of its day in the default time zone.
     */
    private Calendar toCalendar(long timestamp){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Both dates are moved to midnight first, so calendar days are counted. 23:00 to 01:00 on the
     * next day gives 1. The gap is rounded, as a day across a daylight-saving change lasts 23 or
     * 25 hours.
     */
    public Long getDaysDifferenceBetweenDates(Date startDate, Date endDate) {
        Calendar startDay = toCalendar(startDate.getTime());
        Calendar endDay = toCalendar(endDate.getTime());
        long diff = endDay.getTimeInMillis() - startDay.getTimeInMillis();
        return Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Returns true only when startDate is strictly later; equal dates give false.
     */
    public Boolean isDateBiggerThanDate(Date startDate, Date endDate){
        if (startDate.after(endDate)) {
            return true;
        }

        if (startDate.before(endDate)){
            return false;
        }

        return false;
    }

    /**
     * The result is positive when dateOne is later than dateTwo. TimeUnit.convert truncates, so a
     * 90-minute gap in TimeUnit.HOURS gives 1.
     */
    public Long differenceBetweenDates(Date dateOne, Date dateTwo, TimeUnit timeUnit){
        long timeDiff = dateOne.getTime() - dateTwo.getTime();
        return timeUnit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    /**
     * Shifts localTime by the device's current zone offset minus the given offset in hours. For
     * example, a device at UTC-5 (-18000 s) with timezoneOffset -3 (-10800 s) gives -7200 s,
     * moving the date two hours earlier. The device offset is taken for the present moment, not
     * for localTime.
     */
    public Date dateInLocalTime(Integer timezoneOffset, Date localTime){
        Integer nowOffset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;
        Integer timeZoneOffsetSeconds = ((timezoneOffset * 60) * 60);
        Integer setInTimeOffset = nowOffset - timeZoneOffsetSeconds;
        Long offsetMiliseconds = TimeUnit.SECONDS.toMillis(setInTimeOffset);
        Date inTime = new Date(localTime.getTime() + offsetMiliseconds);

        return inTime;
    }

    /**
     * Builds the label from seconds elapsed. Under a minute gives the just-now text, and 60 to 300
     * seconds gives whole minutes. Anything else, including a lastUpdate in the future, falls to
     * the day-based branch.
     */
    public String updated(Date lastUpdate){
        Locale.setDefault(Locale.ENGLISH);

        Date now = new Date();
        Long difference = (now.getTime() - lastUpdate.getTime()) / 1000;


        String result = "";

        Integer updateTime = 0;
        String updateText = "";

        if (difference >= 0 && difference <= 59){
            result = mContext.getString(R.string.just_now);
        }else if (difference >= 60 && difference <= 300) { // minutes
            // 60 to 119 seconds divides to 1 and takes the singular text; 250 seconds gives 4 with
            // the plural text.
            updateTime = (int) (difference / 60);
            if (updateTime > 1) {
                updateText = mContext.getString(R.string.minutes_ago);
            } else {
                updateTime = 1;
                updateText = mContext.getString(R.string.minute_ago);
            }

            result = updateTime + " " + updateText;
        }else {
            // Adding one day and testing for today detects yesterday. This check runs before the
            // today check.
            if (DateUtils.isToday(lastUpdate.getTime() + DateUtils.DAY_IN_MILLIS)){
                updateText = mContext.getString(R.string.yesterday_at);
                result = updateText + " " + dateToString(lastUpdate, appDelegate.getDateFormatHourShort());
            }else if (DateUtils.isToday(lastUpdate.getTime())) {
                updateText = mContext.getString(R.string.today_at);
                result = updateText + " " + dateToString(lastUpdate, appDelegate.getDateFormatHourShort());
            }else {
                updateText = mContext.getString(R.string.at);
                // Dates older than yesterday show the month-day pattern, then the at text, then
                // the hour pattern.
                String date = dateToString(lastUpdate, appDelegate.getDateFormatMonthDay());
                result = date + " " + updateText + " " + dateToString(lastUpdate, appDelegate.getDateFormatHourShort());
            }
        }

        return result;
    }

    /**
     * Same as getDifferenceDays with the arguments swapped: positive when dateTwo is later, with
     * partial days truncated.
     */
    public long daysBetweenDate(Date dateOne, Date dateTwo){
        long timeDiff = dateTwo.getTime() - dateOne.getTime();
        return TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    /**
     * Uses the one-based month from currentMonth. January to May give 15 November of the previous
     * year, June to October give yesterday, and November and December give 15 November of this
     * year. Calendar.MONTH is zero-based, so 10 is November. The Calendar keeps the current time
     * of day.
     */
    public Date defaultPlantingDate(){
        Date defaultDate = new Date();
        Calendar cal = Calendar.getInstance();

        if (currentMonth() < 6){
            cal.set(Calendar.MONTH, 10);
            cal.set(Calendar.DAY_OF_MONTH, 15);
            cal.set(Calendar.YEAR, currentYear() - 1);
            defaultDate = cal.getTime();
        }else if (currentMonth() < 11){
            defaultDate = datePlusDays(new Date(), -1);
        }else {
            cal.set(Calendar.MONTH, 10);
            cal.set(Calendar.DAY_OF_MONTH, 15);
            cal.set(Calendar.YEAR, currentYear());
            defaultDate = cal.getTime();
        }

        return defaultDate;

    }

    /**
     * Uses the same month split as defaultPlantingDate. January to May give 15 May of this year,
     * June to October give 150 days from now, and November and December give 15 May of next year;
     * Calendar month 4 is May. The month and day set just below are overwritten in both fixed-date
     * branches.
     */
    public Date defaultHarvestDate(){
        Date defaultDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 15);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        if (currentMonth() < 6){
            cal.set(Calendar.MONTH, 4);
            cal.set(Calendar.DAY_OF_MONTH, 15);
            cal.set(Calendar.YEAR, currentYear());
            defaultDate = cal.getTime();
        }else if (currentMonth() < 11){
            defaultDate = datePlusDays(new Date(), 150);
        }else {
            cal.set(Calendar.MONTH, 4);
            cal.set(Calendar.DAY_OF_MONTH, 15);
            cal.set(Calendar.YEAR, currentYear() + 1);
            defaultDate = cal.getTime();
        }

        return defaultDate;


    }

    public Integer currentYear(){
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        return Integer.parseInt(dateFormat.format(date));
    }

    /**
     * The "MM" pattern gives 1 to 12, while Calendar.MONTH runs 0 to 11. The default-date methods
     * compare against this one-based value.
     */
    public Integer currentMonth(){
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
        return Integer.parseInt(dateFormat.format(date));
    }

    /**
     * Returns the first stage whose gddTo is at least value, so the list must be ordered by
     * increasing bounds. For example, with bounds 100 and 250, a value of 180 picks the second
     * stage. An empty list, or a value above every bound, gives null.
     */
    public GrowthStage getCurrentStage(ArrayList<GrowthStage> growthStages, Integer value){
        GrowthStage currentStage = null;

        for (int i = 0; i < growthStages.size(); i++){
            currentStage = growthStages.get(i);

            if (value <= currentStage.getGddTo()){
                return currentStage;
            }
        }

        return null;
    }

    boolean addingNewSeason = false;
    Integer mYear, mMonth, mDay,
            minYear, minMonth, minDay,
            maxYear, maxMonth, maxDay;

    Calendar cmin, cmax;

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Integer getLastUpdateInterval() {
        return lastUpdateInterval;
    }

    public void setLastUpdateInterval(Integer lastUpdateInterval) {
        this.lastUpdateInterval = lastUpdateInterval;
    }


}
