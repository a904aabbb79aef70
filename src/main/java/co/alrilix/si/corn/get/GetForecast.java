/*
 * Fetches a weather forecast for one coordinate pair on a background thread and parses it into
 * shared AppDelegate state. get stores the coordinates and helper objects, then starts the task.
 * doInBackground builds the request URL from the rounded coordinates and downloads the body.
 * onPostExecute runs on the main thread and replaces the current weather, the hourly list and the
 * daily list in turn. The forecast screen is then told of success or failure through its static
 * activity instance. The helpers must be created in get before execute, because onPostExecute uses
 * them.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import co.alrilix.si.corn.model.CurrentWeather;
import co.alrilix.si.corn.model.Forecast;
import co.alrilix.si.corn.model.HourlyForecast;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.ForecastViewController;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetForecast extends AsyncTask<String, Integer, String> {

    Context mContext;
    /**
     * Boxed values that round unboxes in doInBackground, so both must be non-null when get is
     * called.
     */
    Double latitude, longitude;
    User user;
    SharedPreferences app_preferences;
    /**
     * Shared singleton that supplies the base URL and date formats and receives every parsed
     * result.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    //region declare object as each method class to use methods from each class
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    //endregion

    public void get(Context context,Double latitude, Double longitude) {
        this.mContext = context;
        this.latitude = latitude;
        this.longitude = longitude;

        //region initialize each method class instance
        this.conversionMethods = new ConversionMethods(this.mContext);
        this.dateMethods = new DateMethods(this.mContext);
        this.descriptionMethods = new DescriptionMethods(this.mContext);
        this.app_preferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        //endregion

        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        // Coordinates are rounded to six decimals before being joined as path segments, so a
        // latitude of 45.1234567 becomes 45.123457. The last segment is fixed text.
        String forecastURL = appDelegate.getForecastUrl()+"/"+round(this.latitude,6) + "/"+round(this.longitude,6)+"/us";

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        return httpDataHandler.GetHTTPData(forecastURL);
    }

    @Override
    protected void onPostExecute(String stream) {
        // A null body is reported as a failed load without any parsing.
        if(stream != null) {
            try {
                JSONObject jsonObject_response = new JSONObject(stream);
                // Everything sits under a top-level "data" object. getJSONObject throws
                // JSONException when a key is missing, which sends control to the failure callback
                // below.
                JSONObject jsonObject = jsonObject_response.getJSONObject("data");

                if (jsonObject != null) {
                    JSONObject currentJsonObject = jsonObject.getJSONObject("currently");
                    if (currentJsonObject != null) {
                        // A fresh CurrentWeather replaces the previous one before its fields are
                        // filled. Humidity is scaled by 100, so 0.65 is stored as 65.0.
                        appDelegate.setCurrentWeather(new CurrentWeather());
                        appDelegate.getCurrentWeather().setConditions(currentJsonObject.getString("summary"));
                        appDelegate.getCurrentWeather().setTemperature(currentJsonObject.getDouble("temperature"));
                        appDelegate.getCurrentWeather().setHumidity(currentJsonObject.getDouble("humidity") * 100.0);
                        appDelegate.getCurrentWeather().setWindSpeed(currentJsonObject.getDouble("windSpeed"));
                    }

                    JSONObject hourlyJsonObject = jsonObject.getJSONObject("hourly");

                    if (hourlyJsonObject != null) {
                        JSONArray hourlyDataJsonArray = hourlyJsonObject.getJSONArray("data");
                        if (hourlyDataJsonArray != null) {
                            // The hourly list is replaced before the loop. A failure partway
                            // leaves it holding only the entries read so far, and the current
                            // weather above is already replaced.
                            appDelegate.setHourlyForecast(new ArrayList<HourlyForecast>());

                            for (int i = 0; i < hourlyDataJsonArray.length(); i++) {
                                JSONObject hourlyForecastJsonObject = hourlyDataJsonArray.getJSONObject(i);

                                HourlyForecast hourlyForecast = new HourlyForecast();
                                // Each hour's date comes from the numeric "time" field, and both
                                // labels are derived from it. The range joins the start in one
                                // format and the start plus one hour in another, with " - "
                                // between them.
                                hourlyForecast.setDate(descriptionMethods.timeStampToDate(hourlyForecastJsonObject.getDouble("time")));
                                hourlyForecast.setTime(dateMethods.dateToString(hourlyForecast.getDate(), appDelegate.getDateFormatHourTimeRange()));
                                hourlyForecast.setTimeRange(dateMethods.dateToString(hourlyForecast.getDate(), appDelegate.getDateFormatHourVeryShort()) + " - " + dateMethods.dateToString(dateMethods.datePlusHours(hourlyForecast.getDate(), 1), appDelegate.getDateFormatHourTimeRange()));
                                // These fields may be absent or JSON null. Such a field is skipped
                                // and keeps whatever the new HourlyForecast holds. Rain
                                // probability and humidity are scaled by 100.
                                if (!hourlyForecastJsonObject.isNull("temperature")) {
                                    hourlyForecast.setTemperature(hourlyForecastJsonObject.getDouble("temperature"));
                                }
                                if (!hourlyForecastJsonObject.isNull("precipProbability")) {
                                    hourlyForecast.setRainProbability(hourlyForecastJsonObject.getDouble("precipProbability") * 100.0);
                                }
                                if (!hourlyForecastJsonObject.isNull("humidity")) {
                                    hourlyForecast.setHumidity(hourlyForecastJsonObject.getDouble("humidity") * 100.0);
                                }
                                if (!hourlyForecastJsonObject.isNull("windSpeed")) {
                                    hourlyForecast.setWindSpeed(hourlyForecastJsonObject.getDouble("windSpeed"));
                                }
                                if (!hourlyForecastJsonObject.isNull("windBearing")) {
                                    hourlyForecast.setWindDirection(hourlyForecastJsonObject.getDouble("windBearing"));
                                }

                                appDelegate.getHourlyForecast().add(hourlyForecast);
                            }
                        }
                    }

                    JSONObject forecastJsonObject = jsonObject.getJSONObject("daily");
                    if (forecastJsonObject != null) {
                        JSONArray forecastDataJsonArray = forecastJsonObject.getJSONArray("data");

                        if (forecastDataJsonArray != null) {
                            // Daily entries have no null checks. A missing or null value makes
                            // getDouble throw JSONException, which ends the parse with the failure
                            // callback while the earlier sections stay updated.
                            appDelegate.setForecasts(new ArrayList<Forecast>());

                            for (int i = 0; i < forecastDataJsonArray.length(); i++) {
                                JSONObject forecastObject = forecastDataJsonArray.getJSONObject(i);

                                Forecast forecast = new Forecast();
                                forecast.setDate(descriptionMethods.timeStampToDate(forecastObject.getDouble("time")));
                                forecast.setTempMax(forecastObject.getDouble("temperatureMax"));
                                forecast.setTempMin(forecastObject.getDouble("temperatureMin"));
                                forecast.setWindSpeed(forecastObject.getDouble("windSpeed"));
                                forecast.setHumidity(forecastObject.getDouble("humidity") * 100.0);
                                forecast.setRainProbability(forecastObject.getDouble("precipProbability") * 100.0);

                                appDelegate.getForecasts().add(forecast);
                            }
                        }
                    }
                }

                // The forecast screen is reached only through its static instance, and only when
                // that instance is non-null.
                if(ForecastViewController.getActivityInstance() != null) {
                    ForecastViewController.getActivityInstance().forecastLoaded();
                }
            }
            catch (JSONException e) {
                if(ForecastViewController.getActivityInstance() != null) {
                    ForecastViewController.getActivityInstance().forecastLoadedFailed();
                }

                e.printStackTrace();
            }
            catch (Exception e) {
                // Any non-JSON exception, for example one from a helper, is only logged, and no
                // callback fires.
                e.printStackTrace();
            }
        }
        else {
            if(ForecastViewController.getActivityInstance() != null) {
                ForecastViewController.getActivityInstance().forecastLoadedFailed();
            }
        }
    }

    /**
     * Rounds half up at the given number of decimals, building the BigDecimal from the exact
     * binary value of the double. For example, round(2.5, 0) gives 3.0 and round(45.1234567, 6)
     * gives 45.123457. A negative place count throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
