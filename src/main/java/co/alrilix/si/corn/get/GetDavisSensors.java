/*
 * Downloads the station list for a user's API key and secret from the weather service on a
 * background thread, and turns each returned station into a DavisSensor stored in AppDelegate's
 * shared list. get stores the context, helpers and user and then starts the task. doInBackground
 * only fetches the raw reply, and onPostExecute parses it on the main thread and reports the
 * outcome to whichever of two screens currently has a live instance. Success, a missing station
 * list, a parse error and a null reply each lead to at most one callback, and to none when neither
 * screen is present.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.DavisSensor;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.DavisLoginViewController;
import co.alrilix.si.corn.view.SelectSensorViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDavisSensors extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;
    User            user;

    DescriptionMethods  descriptionMethods;
    ConversionMethods   conversionMethods;
    DateMethods         dateMethods;

    // constructor//
    public GetDavisSensors() {
    } //

    // store the user and start loading the stations
    public void get(Context mContext, User user) {

        // set the context
        this.mContext           = mContext;
        this.descriptionMethods = new DescriptionMethods(mContext);
        this.conversionMethods  = new ConversionMethods(mContext);
        this.dateMethods        = new DateMethods(mContext);
        // The user must be set before execute, since the background step builds the URL from its
        // key and secret.
        this.user               = user;

        // run the task
        execute("");
    }

    /**
     * Both credentials go into the URL path, key first and then secret. The reply is returned
     * unparsed, and a null reply is handled as a failure in onPostExecute.
     */
    protected String doInBackground(String... arg0) {

        String url;

        // rest call to url
        url = appDelegate.getDefaultWeatherUrl() + "/sensors/davis/stations/" + user.getDavisApiKey() + "/" + user.getDavisApiSecret();

        return new HTTPDataHandler().GetHTTPData(url);
    }

    protected void onPostExecute(String response) {

        if(response != null) {

            try{

                JSONObject responseJSON = new JSONObject(response);
                // A missing or null stations key counts as a failed load, and in that case the
                // shared list is left as it was.
                if (!responseJSON.isNull("stations")) {

                    JSONArray responseArray = responseJSON.getJSONArray("stations");

                    // The shared list is replaced only once the reply is known to contain
                    // stations, so a failed load keeps the previous stations. A JSONException
                    // partway through the loop, however, leaves this new list partly filled.
                    appDelegate.setDavisSensors(new ArrayList<DavisSensor>());

                    // add a sensor for each json object
                    for (int i =0; i < responseArray.length(); i++) {

                        JSONObject davisSensorJson = responseArray.getJSONObject(i);
                        DavisSensor sensor = new DavisSensor();

                        // get davis data
                        if (!davisSensorJson.isNull("station_name")) {
                            sensor.setName(davisSensorJson.getString("station_name"));
                        }
                        if (!davisSensorJson.isNull("station_id")) {
                            // The numeric station id is stored as text.
                            sensor.setDavisId(String.valueOf(davisSensorJson.getInt ("station_id")));
                        }
                        if (!davisSensorJson.isNull("user_email")) {
                            sensor.setEmail(davisSensorJson.getString("user_email"));
                        }
                        if (!davisSensorJson.isNull("username")) {
                            sensor.setUsername(davisSensorJson.getString("username"));
                        }
                        if (!davisSensorJson.isNull("latitude")) {
                            sensor.setLatitude(davisSensorJson.getDouble("latitude"));
                        }
                        if (!davisSensorJson.isNull("longitude")) {
                            sensor.setLongitude(davisSensorJson.getDouble("longitude"));
                        }
                        if (!davisSensorJson.isNull("elevation")) {
                            sensor.setElevation(davisSensorJson.getDouble("elevation"));
                        }
                        if (!davisSensorJson.isNull("recording_interval")) {
                            sensor.setRecordingInterval(davisSensorJson.getInt("recording_interval"));
                        }
                        if (!davisSensorJson.isNull("time_zone")) {
                            sensor.setTimezone(davisSensorJson.getString("time_zone"));
                        }
                        if (!davisSensorJson.isNull("city")) {
                            sensor.setCity(davisSensorJson.getString("city"));
                        }
                        if (!davisSensorJson.isNull("country")) {
                            sensor.setCountry(davisSensorJson.getString("country"));
                        }
                        if (!davisSensorJson.isNull("region")) {
                            sensor.setRegion(davisSensorJson.getString("region"));
                        }
                        if (!davisSensorJson.isNull("active")) {
                            sensor.setActive(davisSensorJson.getBoolean("active"));
                        }
                        if (!davisSensorJson.isNull("registered_date")) {
                            // The registered date arrives as a numeric timestamp and is converted
                            // through DateMethods.
                            sensor.setRegisteredDate(dateMethods.timeStampToDate(davisSensorJson.getLong("registered_date")));
                        }

                        // add the sensor to the locally saved sensors
                        appDelegate.getDavisSensors().add(sensor);
                    }

                    /** notify parent activity that Sensors have downloaded **/
                    if (SelectSensorViewController.getActivityInstance() != null) {

                        // The selection screen takes priority: if both screens are alive only it
                        // is told. If neither is alive, the loaded list simply stays in
                        // AppDelegate.
                        SelectSensorViewController.getActivityInstance().davisSensorsLoaded();
                    }
                    else if (DavisLoginViewController.getActivityInstance() != null) {

                        DavisLoginViewController.getActivityInstance().stationsLoaded();
                    }
                }
                else {

                    if (SelectSensorViewController.getActivityInstance() != null)
                        SelectSensorViewController.getActivityInstance().davisSensorLoadFailed();

                    else if (DavisLoginViewController.getActivityInstance() != null)
                        DavisLoginViewController.getActivityInstance().stationsLoadFailed();
                }

            }
            catch (JSONException e){

                // Any JSON error, including a wrong type in one of the fields read above, reports
                // failure in the same way as a missing station list.
                if (SelectSensorViewController.getActivityInstance() != null)
                    SelectSensorViewController.getActivityInstance().davisSensorLoadFailed();

                else if (DavisLoginViewController.getActivityInstance() != null)
                    DavisLoginViewController.getActivityInstance().stationsLoadFailed();

                e.printStackTrace();
            }
        }
        else{

            // A null reply means no response body came back, so the shared list is left untouched.
            if (SelectSensorViewController.getActivityInstance() != null)
                SelectSensorViewController.getActivityInstance().davisSensorLoadFailed();

            else if (DavisLoginViewController.getActivityInstance() != null)
                DavisLoginViewController.getActivityInstance().stationsLoadFailed();
        }
    }
}
