/*
 * Loads the station list on a background thread and turns each station into a MetosSensor with a
 * single display string. doInBackground requests the stations with Metos headers. onPostExecute,
 * on the main thread, replaces the sensor list in AppDelegate, parses each array element and then
 * notifies the sensor selection screen. A null body, a body without "info" or a JSON error each
 * call that screen's load-failed callback when its static instance is non-null.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.MetosSensor;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.SelectSensorViewController;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMetosSensors extends AsyncTask<String, Void, String> {

    Context mContext;
    DateMethods dateMethods;

    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * An AsyncTask executes only once, so each load needs a new instance. The date helper must
     * exist before onPostExecute runs.
     */
    public void get(Context context) {
        this.mContext = context;
        this.dateMethods = new DateMethods(this.mContext);

        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        String metosSensorsURL = appDelegate.getFieldClimateUrl()+"/user/stations";

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        return httpDataHandler.GetHTTPDataWithMetosHeaders(metosSensorsURL, true);
    }


    @Override
    protected void onPostExecute(String stream) {
        if(stream != null) {
            // This is a substring check. A body with no "info" anywhere is treated as a failure
            // without being parsed.
            if (stream.contains("info")) {
                try {
                    // Unlike the other tasks here, the body is a bare JSON array and is not
                    // wrapped in a "data" object.
                    JSONArray jsonArray = new JSONArray(stream);
                    JSONObject infoJSON;
                    JSONObject nameJSON;
                    JSONObject datesJSON;

                    // The list is replaced before parsing, so a JSONException partway leaves it
                    // holding only the sensors read so far.
                    appDelegate.setMetosSensors(new ArrayList<MetosSensor>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element must hold "info", "name" and "dates" objects, and a missing
                        // one throws JSONException.
                        infoJSON = jsonObject.getJSONObject("info");

                        MetosSensor metosSensor = new MetosSensor();
                        // names
                        nameJSON = jsonObject.getJSONObject("name");
                        if(!nameJSON.isNull("original")) {
                            metosSensor.setMetosId(nameJSON.getString("original"));
                        }

                        // The display string starts as the name and id joined by " - ", or the
                        // name alone, or the id alone when there is no name. For example, a
                        // device_name of " Pump " with id "X1" gives "Pump - X1".
                        if(!infoJSON.isNull("device_name")) {
                            metosSensor.setName(infoJSON.getString("device_name").trim());

                            if(metosSensor.getMetosId() != null) {
                                metosSensor.setConcat(metosSensor.getName() + " - " + metosSensor.getMetosId());
                            }
                            else {
                                metosSensor.setConcat(metosSensor.getName());
                            }
                        }
                        else {
                            metosSensor.setConcat(metosSensor.getMetosId());
                        }

                        // uid, firmware and hardware are appended in that order, each after a
                        // space and only when present. For example, uid "7" turns "Pump - X1" into
                        // "Pump - X1 7".
                        if(!infoJSON.isNull("uid")) {
                            metosSensor.setUid(infoJSON.getString("uid"));
                            metosSensor.setConcat(metosSensor.getConcat() + " " + metosSensor.getUid());
                        }
                        if(!infoJSON.isNull("firmware")) {
                            metosSensor.setFirmware(infoJSON.getString("firmware"));
                            metosSensor.setConcat(metosSensor.getConcat() + " " + metosSensor.getFirmware());
                        }
                        if(!infoJSON.isNull("hardware")) {
                            metosSensor.setHardware(infoJSON.getString("hardware"));
                            metosSensor.setConcat(metosSensor.getConcat() + " " + metosSensor.getHardware());
                        }

                        datesJSON = jsonObject.getJSONObject("dates");
                        if(!datesJSON.isNull("last_communication")) {
                            String lastCommunication = datesJSON.getString("last_communication");
                            // The timestamp is parsed with the API format and stored as a Date. It
                            // is then appended to the display string, formatted with the display
                            // format and upper-cased.
                            Date date = dateMethods.stringToDate(lastCommunication, appDelegate.getDateFormatApiHourMinute());
                            metosSensor.setLastCommunication(date);
                            metosSensor.setConcat(metosSensor.getConcat()+" "+dateMethods.dateToString(date, appDelegate.getDateFormatMetosSensorLastCommunication()).toUpperCase());
                        }

                        appDelegate.getMetosSensors().add(metosSensor);
                    }

                    // Success is reported once every element is parsed, even when the array is
                    // empty.
                    if(SelectSensorViewController.getActivityInstance() != null) {
                        SelectSensorViewController.getActivityInstance().metosSensorsLoaded();
                    }
                } catch (JSONException e) {
                    if(SelectSensorViewController.getActivityInstance() != null) {
                        SelectSensorViewController.getActivityInstance().metosSensorsLoadFailed();
                    }

                    e.printStackTrace();
                }
            }
            else {
                if(SelectSensorViewController.getActivityInstance() != null) {
                    SelectSensorViewController.getActivityInstance().metosSensorsLoadFailed();
                }
            }
        }
        else {
            if(SelectSensorViewController.getActivityInstance() != null) {
                SelectSensorViewController.getActivityInstance().metosSensorsLoadFailed();
            }
        }
    }

}
