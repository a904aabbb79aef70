/*
 * Loads the Trellis sensors available to the current user and replaces AppDelegate's shared
 * trellis sensor list with them. The response body is a top-level JSON array. Only sensors whose
 * "hasDataAccess" is true are kept. Each kept sensor gets the user's token without its "Bearer"
 * prefix and the type "T". The probe and sensor selection screens are told when the list is ready,
 * or when the body is null or not valid JSON.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.TrellisSensor;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.SelectProbeViewController;
import co.alrilix.si.corn.view.SelectSensorViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests Trellis Sensors
 */
public class GetTrellisSensors extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods;
    Context mContext;

    private static final String TAG = "GetTrellisSensors";


    /**
     * Makes request
     * @param context the context of the application
     */
    public void get(Context context){
        // DateMethods is created here, but nothing below reads it.
        mContext = context;
        dateMethods = new DateMethods(mContext);
        execute("");
    }

    @Override
    protected String doInBackground(String... urls) {
        // The list comes from the trellis base URL, while GetTrellisSensorData uses the app URL.
        String url = appDelegate.getDefaultTrellisUrl() + "/sensors";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPDataWithHeaders(url, true);
    }

    // process the returned data
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                // This task reads the body as a bare array, with no "data" wrapper.
                JSONArray jsonArray = new JSONArray(result);

                // The list is replaced before the loop. A JSONException partway leaves the sensors
                // added so far and reports failure.
                appDelegate.setTrellisSensors(new ArrayList<TrellisSensor>());
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject objSensor = jsonArray.getJSONObject(i);

                    TrellisSensor trellisSensor = new TrellisSensor();

                    // Each field is optional. An absent or JSON null key leaves that field at its
                    // default.
                    if (!objSensor.isNull("id")){
                        trellisSensor.setTrellisId(objSensor.getString("id"));
                    }
                    if (!objSensor.isNull("name")){
                        trellisSensor.setName(objSensor.getString("name"));
                    }
                    if (!objSensor.isNull("battery")){
                        trellisSensor.setBattery(objSensor.getDouble("battery"));
                    }
                    if (!objSensor.isNull("rssi")){
                        trellisSensor.setRssi(objSensor.getInt("rssi"));
                    }
                    if (!objSensor.isNull("current_tension")){
                        trellisSensor.setCurrentTension(objSensor.getInt("current_tension"));
                    }

                    // The current user and its trellis token must be non-null here. The catch
                    // handles only JSONException, so a null would not be caught.
                    trellisSensor.setToken(appDelegate.getCurrentUser().getTrellisToken());
                    // For example, "Bearer abc" becomes " abc", and the trim then gives "abc".
                    // replace removes every occurrence of "Bearer", not only a leading one.
                    trellisSensor.setToken(trellisSensor.getToken().replace("Bearer", ""));
                    trellisSensor.setToken(trellisSensor.getToken().trim());

                    trellisSensor.setType("T");

                    // A missing or null "hasDataAccess" counts as false, so that sensor is left
                    // out.
                    Boolean hasDataAccess = false;
                    if (!objSensor.isNull("hasDataAccess")){
                        hasDataAccess = objSensor.getBoolean("hasDataAccess");
                    }

                    if (hasDataAccess){
                        appDelegate.getTrellisSensors().add(trellisSensor);
                    }
                }

                // notify that data has been received
                if (SelectProbeViewController.getActivityInstance() != null){
                    // Both screens are told on success, even when no sensor passed the filter and
                    // the list is empty.
                    SelectProbeViewController.getActivityInstance().trellisSensorsLoaded();
                }
                if (SelectSensorViewController.getActivityInstance() != null){
                    SelectSensorViewController.getActivityInstance().trellisSensorsLoaded();
                }

            } catch (JSONException e) {
                // notify that the sensors could not be loaded
                if (SelectProbeViewController.getActivityInstance() != null){
                    // A malformed body reports failure to whichever of the two screens is open.
                    SelectProbeViewController.getActivityInstance().trellisSensorsLoadFailed();
                }
                if (SelectSensorViewController.getActivityInstance() != null){
                    SelectSensorViewController.getActivityInstance().trellisSensorsLoadFailed();
                }
                e.printStackTrace();
            }
        } else {
            // notify that the sensors could not be loaded
            if (SelectProbeViewController.getActivityInstance() != null){
                // A null body is reported the same way.
                SelectProbeViewController.getActivityInstance().trellisSensorsLoadFailed();
            }
            if (SelectSensorViewController.getActivityInstance() != null){
                SelectSensorViewController.getActivityInstance().trellisSensorsLoadFailed();
            }
        }
    }

}
