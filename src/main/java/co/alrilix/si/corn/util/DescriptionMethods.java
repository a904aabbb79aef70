/*
 * Turns model values into display strings and icons: formatted numbers, coordinates, growth-stage
 * names and the current stage, irrigation and rain text, a weather-source name and a language
 * code. It reads resource strings from the held Context and precision patterns from the
 * AppDelegate singleton. setUnits writes unit labels and date and number patterns into that
 * singleton. A DateMethods instance built in the constructor supplies the date arithmetic.
 */
package co.alrilix.si.corn.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.GrowthStage;
import co.alrilix.si.corn.model.Schedule;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DescriptionMethods {

    AppDelegate appDelegate = AppDelegate.getInstance();

    DateMethods dateMethods;

    Context mContext;


    public DescriptionMethods(Context context) {
        this.mContext = context;
        dateMethods = new DateMethods(context);
    }

    /**
     * A null value gives the shared nullValueDescription text. Otherwise the pattern is applied
     * with US symbols and a '.' separator, so 3.14159 with "#.##" gives "3.14" whatever the device
     * locale.
     */
    public String setDescriptionDouble(Double value, String format){

        String text = appDelegate.nullValueDescription;

        if (value != null){
            DecimalFormatSymbols decimalFormatSymbol = new DecimalFormatSymbols(Locale.US);
            decimalFormatSymbol.setDecimalSeparator('.');
            DecimalFormat df = new DecimalFormat(format, decimalFormatSymbol);
            text = df.format(value);
        }

        return text;
    }

    public String setDescriptionCoordinates(Double latitude, Double longitude){
        // The coordinates are joined with Double.toString, so they show full precision and a null
        // shows as "null".
        return mContext.getString(R.string.lat) + " " + latitude + " " + mContext.getString(R.string.lon) + " " +longitude;
    }

    /**
     * Each stage name is joined to the next stage's name with the R.string.to text, and the last
     * is joined to the Harvest text. The loop runs forward, so each next name is read before it is
     * changed. The list is modified in place and returned. A null list gives a new empty list.
     * Calling this twice on the same list appends the suffixes again.
     */
    public ArrayList<GrowthStage> setDescriptionGrowthStagesName(ArrayList<GrowthStage> stages){
        if (stages != null){
            for (int i = 0; i < stages.size(); i++){
                GrowthStage stage = stages.get(i);
                if (i < stages.size() - 1){
                    GrowthStage nextStage = stages.get(i + 1);
                    stage.setName(stage.getName() + " " + mContext.getString(R.string.to) + " " + nextStage.getName());
                }else {
                    stage.setName(stage.getName() + " " + mContext.getString(R.string.to) + " " + mContext.getString(R.string.Harvest));
                }

                stages.set(i, stage);
            }

            return stages;
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns a made-up Harvest stage once gdd reaches the last stage's gddTo. Otherwise it
     * returns the first stage whose inclusive range holds gdd. A gdd outside every range gives
     * null. An empty list throws on get(-1).
     */
    public GrowthStage getCurrentStage(Integer gdd, Schedule cropSeason, ArrayList<GrowthStage> stages){
        GrowthStage last = stages.get(stages.size() - 1);
        GrowthStage harvest = new GrowthStage();

        if (gdd >= last.getGddTo()){
            harvest.setName(mContext.getString(R.string.Harvest));
            harvest.setAbbrv(mContext.getString(R.string.HA));
            // The Harvest stage reuses the last stage's colour.
            harvest.setColor(last.getColor());
            return harvest;
        }

        for (int i=0; i < stages.size(); i++){

            GrowthStage current = stages.get(i);
            if (gdd >= current.getGddFrom() && gdd <= current.getGddTo() ){

                // In the final stage, Harvest is reported early if the season date plus two days
                // has already passed. For example, a season date three days ago gives Harvest even
                // below the last bound. cropSeason is only dereferenced on this path.
                if (i == stages.size()-1){
                    Date date = dateMethods.datePlusDays(cropSeason.getDate(), 2);
                    if (date.before(new Date())){
                        harvest.setName(mContext.getString(R.string.Harvest));
                        harvest.setAbbrv(mContext.getString(R.string.HA));
                        harvest.setColor(last.getColor());
                        return harvest;
                    }
                }
                return current;
            }
        }
        return null;
    }

    /**
     * The value is read as epoch seconds. The Timestamp keeps the truncated long, and multiplying
     * by 1000 gives milliseconds, so 60.0 maps to one minute after the epoch.
     */
    public Date timeStampToDate(Double statusLastUpdate){
        Timestamp tsTemp = new Timestamp(statusLastUpdate.longValue());
        long res = tsTemp.getTime();
        return new Date(res * 1000);
    }


    /**
     * Positive values round to the nearest ten: 34 → 3.4 → 3 → 30, and 35 → 3.5 → 4 → 40. Zero and
     * negative values pass through unchanged. A null throws on unboxing.
     */
    public Double roundPrecProb(Double prob){
        if (prob > 0d){
            return (double) Math.round(prob / 10) * 10;
        }else {
            return prob;
        }
    }

    public String capitalizeFirstLetter(String text){
        // "hELLO" gives "Hello". An empty string throws on substring(0, 1).
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Stores the unit texts for speed, rain, temperature, chill, area and distance, plus fixed
     * month-first date patterns and number precisions, in the AppDelegate singleton.
     */
    public void setUnits(){
        appDelegate.setSpeedUnit(mContext.getString(R.string.mph));
        appDelegate.setRainUnit(mContext.getString(R.string.in));
        appDelegate.setTemperatureUnit(mContext.getString(R.string.f));
        appDelegate.setChill07Unit(mContext.getString(R.string.between_zero_and_seven_f));
        appDelegate.setChill7Unit(mContext.getString(R.string.smaller_than_seven_f));
        appDelegate.setAreaUnit(mContext.getString(R.string.acre));
        appDelegate.setDistanceUnit(mContext.getString(R.string.miles));


        appDelegate.setDateFormat("MM/dd/yyyy");
        appDelegate.setDateFormatHour("MM/dd/yyyy HH:mm");
        appDelegate.setDateFormatMonthDay("MM/dd");
        appDelegate.setPrecisionFormatRain("#.##");
        appDelegate.setPrecisionFormatGddBase("#");
        appDelegate.setPrecisionFormatTemp("#.#");
    }

    /**
     * The user-entered rain replaces the observed rain when both are present. A missing value
     * counts as 0.
     */
    public String setDescriptionIrrigationRain(Schedule schedule){
        Double rain = (double) 0;

        if (schedule.getRainObserved() != null){
            rain = schedule.getRainObserved();
        }

        if (schedule.getRainObservedUser() != null){
            rain = schedule.getRainObservedUser();
        }

        Double irrigation = (double) 0;
        if (schedule.getIrrigationApplied() != null){
            irrigation = schedule.getIrrigationApplied();
        }


        return mContext.getString(R.string.irrigation_applied) + ": " + setDescriptionDouble(irrigation, appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in) + "  " + mContext.getString(R.string.rain_observed) + ": " + setDescriptionDouble(rain, appDelegate.getPrecisionFormatThree() + " " + mContext.getString(R.string.in));

    }

    public String setDescriptionSmartIrrigationRain(Schedule schedule){
        Double rain = (double) 0;

        if (schedule.getRainObserved() != null){
            rain = schedule.getRainObserved();
        }

        if (schedule.getRainObservedUser() != null){
            rain = schedule.getRainObservedUser();
        }

        Double irrigation = (double) 0;
        if (schedule.getIrrigationApplied() != null){
            irrigation = schedule.getIrrigationApplied();
        }

        String description = "";

        // Irrigation takes precedence over rain. When both are zero, the irrigation line is shown
        // with 0.
        if (irrigation != 0){
            description = mContext.getString(R.string.irrigation_applied) + ": " + setDescriptionDouble(irrigation, appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in);
        }else if (rain != 0.0){
            description = mContext.getString(R.string.rain_observed) + ": " + setDescriptionDouble(rain, appDelegate.getPrecisionFormatThree() + " " + mContext.getString(R.string.in));
        }else {
            description = mContext.getString(R.string.irrigation_applied) + ": " + setDescriptionDouble(irrigation, appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in);
        }

        return description;


    }

    public Drawable setImageIrrigationRain(Schedule schedule){

        Drawable drawable = new Drawable() {
            @Override
            public void draw(Canvas canvas) {

            }

            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };

        Double rain = (double) 0;

        if (schedule.getRainObserved() != null){
            rain = schedule.getRainObserved();
        }

        if (schedule.getRainObservedUser() != null){
            rain = schedule.getRainObservedUser();
        }

        Double irrigation = (double) 0;


        if (schedule.getIrrigationApplied() != null){
            irrigation = schedule.getIrrigationApplied();
        }

        // Rain of 0.005 or more shows the rain icon. Irrigation is checked afterwards, so any
        // positive irrigation replaces it. With neither, the empty Drawable built above, which
        // draws nothing, is returned.
        if (rain > 0.0049d){
            drawable = mContext.getResources().getDrawable(R.mipmap.rain);
        }

        if (irrigation > 0.0d){
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_sprinkler);
        }

        return  drawable;



    }

    /**
     * Owner codes 1, 2, 6 and 8 map to their named source strings. Any other code keeps the
     * generic station text. A null owner throws when the switch unboxes it.
     */
    public String getWeatherDataSource(Integer owner){
        String source = mContext.getString(R.string.station);
        switch (owner) {
            case 1:
                source = mContext.getString(R.string.FAWN);
                break;
            case 2:
                source = mContext.getString(R.string.AEMN);
                break;
            case 6:
                source = mContext.getString(R.string.OKMSO);
                break;
            case 8:
                source = mContext.getString(R.string.AZMET);
                break;
        }

        return source;
    }

    /**
     * Locale.getLanguage returns only the language part, so a region variant such as pt-BR still
     * matches "pt".
     */
    public String getLanguage(){
        final String language = Locale.getDefault().getLanguage();

        // Unsupported languages fall back to English
        if (!language.equals("en") && !language.equals("pt") && !language.equals("es")) {
            return "en";
        }

        return language;
    }
}
