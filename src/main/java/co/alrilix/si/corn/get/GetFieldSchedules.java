/*
 * Loads the dated schedule records for one field from the app service in the background and stores
 * them as Schedule objects in AppDelegate's shared list, then tells the schedules screen whether
 * loading worked. get stores the context, helpers and field id and starts the task. doInBackground
 * returns the raw reply, and onPostExecute parses it on the main thread. Each record's water, rain
 * and crop values are copied key by key, its accumulation dates are set to the day before its own
 * date, and a text rain source is matched to one of the app's display labels.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.SchedulesViewController;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFieldSchedules extends AsyncTask<String, Integer, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context           mContext;
    DateMethods       dateMethods;
    ConversionMethods conversionMethods;
    DescriptionMethods  descriptionMethods;

    SharedPreferences app_preferences;

    Integer fieldId;

    // constructor//
    public GetFieldSchedules() {
    } //

    // store the field and start loading its schedules
    public void get(Context context, Integer fieldId) {

        // set the context
        mContext = context;
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        // app preferences
        app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // store the fieldId
        this.fieldId = fieldId;

        // run the task
        execute("");
    }

    /**
     * The field id stored by get forms the path segment, and the reply is returned unparsed.
     */
    protected String doInBackground(String... arg0) {

        String url;

        // rest call to url
        url = appDelegate.getDefaultAppUrl() + "/schedules/field/" + fieldId + "/pdate";

        return new HTTPDataHandler().GetHTTPData(url);
    }

    protected void onPostExecute(String response) {

        // A null reply reports failure without touching the shared list, so earlier schedules stay
        // in place.
        if (response == null) {
            if (SchedulesViewController.getActivityInstance() != null) {
                SchedulesViewController.getActivityInstance().fieldSchedulesLoadFailed();
            }
        } else {
            try {

                JSONObject jsonObject = new JSONObject(response);
                // getJSONArray throws if data is missing or is not an array. That lands in the
                // JSONException branch and reports failure before the list is reset.
                JSONArray responseJSON = jsonObject.getJSONArray("data");

                // From here the previous schedules are discarded, and an exception inside the loop
                // leaves this list holding only the records parsed before it.
                appDelegate.setFieldSchedules(new ArrayList<Schedule>());

                if (responseJSON != null) {
                    // add a schedule for each json object
                    for (int i = 0; i < responseJSON.length(); i++) {
                        JSONObject scheduleObject = responseJSON.getJSONObject(i);
                        Schedule schedule = new Schedule();

                        // get schedule data
                        schedule.setScheduleId(Integer.parseInt(scheduleObject.getString("id")));
                        schedule.setDate(dateMethods.stringToDate(scheduleObject.getString("date"), appDelegate.getDateFormatISO()));

                        // The remaining values are optional and are set only when their key is
                        // present and non-null.
                        if (!scheduleObject.isNull("gdd")) {
                            schedule.setGdd(scheduleObject.getInt("gdd"));
                        }

                        if (!scheduleObject.isNull("eto")) {
                            schedule.setEto(scheduleObject.getDouble("eto"));
                        }

                        if (!scheduleObject.isNull("kc")) {
                            schedule.setKc(scheduleObject.getDouble("kc"));
                        }

                        if (!scheduleObject.isNull("awc")) {
                            schedule.setAwc(scheduleObject.getDouble("awc"));
                        }

                        if (!scheduleObject.isNull("rootingDepth")) {
                            schedule.setRootingDepth(scheduleObject.getDouble("rootingDepth"));
                        }

                        if (!scheduleObject.isNull("irrigationApplied")) {
                            schedule.setIrrigationApplied(scheduleObject.getDouble("irrigationApplied"));
                        }

                        if (!scheduleObject.isNull("rainObserved")) {
                            schedule.setRainObserved(scheduleObject.getDouble("rainObserved"));
                        }

                        if (!scheduleObject.isNull("rainObservedYesterday")) {
                            schedule.setRainObservedYesterday(scheduleObject.getDouble("rainObservedYesterday"));
                        }

                        if (!scheduleObject.isNull("rainObservedUser")) {
                            schedule.setRainObservedUser(scheduleObject.getDouble("rainObservedUser"));
                        }

                        if (!scheduleObject.isNull("waterDeficit")) {
                            schedule.setWaterDeficit(scheduleObject.getDouble("waterDeficit"));
                        }

                        if (!scheduleObject.isNull("waterDeficitPer")) {
                            schedule.setWaterDeficitPer(scheduleObject.getDouble("waterDeficitPer"));
                        }

                        if (!scheduleObject.isNull("newBalance")) {
                            schedule.setNewBalance(scheduleObject.getDouble("newBalance"));
                        }

                        if (!scheduleObject.isNull("newRootZoneDeficit")) {
                            schedule.setNewRootZoneDeficit(scheduleObject.getDouble("newRootZoneDeficit"));
                        }

                        // The JSON keys differ from the setter names here: etcP7d fills
                        // setAccumulatedEtc, etcN7d fills setNextAccumulatedEtc and rainP7d fills
                        // setAccumulatedRain.
                        if (!scheduleObject.isNull("etcP7d")) {
                            schedule.setAccumulatedEtc(scheduleObject.getDouble("etcP7d"));
                        }

                        if (!scheduleObject.isNull("etcN7d")) {
                            schedule.setNextAccumulatedEtc(scheduleObject.getDouble("etcN7d"));
                        }

                        if (!scheduleObject.isNull("rainP7d")) {
                            schedule.setAccumulatedRain(scheduleObject.getDouble("rainP7d"));
                        }

                        // datePlusDays with -1 gives the day before the schedule's date. Both
                        // accumulation dates get it for every record, even when the accumulated
                        // values themselves were absent.
                        Date dayBefore = dateMethods.datePlusDays(schedule.getDate(), -1);

                        schedule.setAccumulatedEtcDate(dayBefore);
                        schedule.setAccumulatedRainDate(dayBefore);

                        if (!scheduleObject.isNull("rainSource")) {

                            String rainSource = scheduleObject.getString("rainSource");

                            // Matching is a case-insensitive substring test against string
                            // resources, tried in this order with the first hit winning, and a
                            // value matching none leaves the source unset. The last two checks
                            // match a short key resource but store a different display-label
                            // resource.
                            if (rainSource.toLowerCase().contains(mContext.getString(R.string.trellis).toLowerCase()))
                                schedule.setSource(mContext.getString(R.string.trellis));

                            else if (rainSource.toLowerCase().contains(mContext.getString(R.string.metos).toLowerCase()))
                                schedule.setSource(mContext.getString(R.string.metos));

                            else if (rainSource.toLowerCase().contains(mContext.getString(R.string.davis).toLowerCase()))
                                schedule.setSource(mContext.getString(R.string.davis));

                            else if (rainSource.toLowerCase().contains(mContext.getString(R.string.onset).toLowerCase()))
                                schedule.setSource(mContext.getString(R.string.onset));

                            else if (rainSource.toLowerCase().contains(mContext.getString(R.string.ws).toLowerCase()))
                                schedule.setSource(mContext.getString(R.string.weather_station));

                            else if (rainSource.toLowerCase().contains(mContext.getString(R.string.dks).toLowerCase()))
                                schedule.setSource(mContext.getString(R.string.dark_sky));
                        }

                        // add the schedule to the locally saved schedules
                        appDelegate.getFieldSchedules().add(schedule);
                    }
                }

                /** notify parent activity that schedules have downloaded **/
                if (SchedulesViewController.getActivityInstance() != null) {
                    // Success is also reported when data is an empty array, which leaves the
                    // shared list empty.
                    SchedulesViewController.getActivityInstance().fieldSchedulesLoaded();
                }
            }
            catch (JSONException e) {
                if (SchedulesViewController.getActivityInstance() != null) {
                    SchedulesViewController.getActivityInstance().fieldSchedulesLoadFailed();
                }
                e.printStackTrace();
            }
            catch (Exception e) {
                // Non-JSON failures, such as a non-numeric id, end here and report failure in the
                // same way.
                if (SchedulesViewController.getActivityInstance() != null) {
                    SchedulesViewController.getActivityInstance().fieldSchedulesLoadFailed();
                }
                e.printStackTrace();
            }
        }
    }
}
