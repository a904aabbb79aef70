/*
 * Fetches the readings for one sensor and writes them into the TrellisSensor passed to get. The
 * shared trellis sensor list in AppDelegate is replaced by a list of that sensor. It writes the
 * same shared list that GetTrellisSensors fills, so running it replaces the sensor list loaded
 * there. No screen is notified, whether the load works or fails.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.TrellisSensor;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets Trellis Sensor TensionData
 */
public class GetTrellisSensorData extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods;
    Context mContext;
    TrellisSensor trellisSensor;


    /**
     * Makes request
     * @param context the context of the application
     * @param sensor the model to pass the data to
     */
    public void get(Context context, TrellisSensor sensor){
        // DateMethods is built from the context here, before execute, so it is ready when
        // onPostExecute converts timestamps.
        mContext = context;
        dateMethods = new DateMethods(mContext);
        trellisSensor = sensor;
        execute("");
    }

    @Override
    protected String doInBackground(String... urls) {
        // The sensor's trellis id must be set before get is called, because it forms part of the
        // request path.
        String url = appDelegate.getDefaultAppUrl() + "/sensor/" + trellisSensor.getTrellisId() + "/data";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPDataWithHeaders(url, true);
    }

    // process the returned data
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Parse JSONObject into JSONArray
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // The shared list is emptied once "data" parses as an array. If a later entry
                // throws, the list keeps only what was added before it.
                appDelegate.setTrellisSensors(new ArrayList<TrellisSensor>());

                if (jsonArray != null){

                    // Each pass writes into the one sensor object and adds that same reference
                    // again. A response of three entries leaves the object in the list three
                    // times, holding the values from the last entry that had each key.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        if (!obj.isNull("time")){
                            // The "time" value is read as a long and passed to
                            // DateMethods.timeStampToDate.
                            trellisSensor.setDate(dateMethods.timeStampToDate(obj.getLong("time")));
                        }
                        if (!obj.isNull("meas_no")){
                            trellisSensor.setMeasNo(obj.getInt("meas_no"));
                        }
                        if (!obj.isNull("tensions")){
                            JSONArray tensionArray = obj.getJSONArray("tensions");

                            if (tensionArray != null){
                                // Each entry that has tensions replaces the tension list, so only
                                // the last such entry's tensions remain.
                                trellisSensor.setTension(new ArrayList<Double>());
                                for (int y = 0; y < tensionArray.length(); y++) {

                                    Double tension = tensionArray.getDouble(y);

                                    trellisSensor.getTension().add(tension);
                                }
                            }
                        }
                        if (!obj.isNull("temp")){
                            trellisSensor.setTemp(obj.getDouble("temp"));
                        }
                        if (!obj.isNull("rainfall")){
                            trellisSensor.setRainFall(obj.getDouble("rainfall"));
                        }

                        appDelegate.getTrellisSensors().add(trellisSensor);
                    }
                }


            } catch (JSONException e) {
                // Only JSONException is caught here. A null body and a parse error both end
                // quietly.
                e.printStackTrace();
            }
        }
    }

}
