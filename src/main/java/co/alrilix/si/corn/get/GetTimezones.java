/*
 * Loads the list of time zones from the geo service and replaces AppDelegate's timezone list with
 * Timezone objects built from it. Each one gets a display name and a label of the form "zone (base
 * offset)". While the list is built, the entry whose zone id equals the device's default zone
 * becomes the current timezone, unless one is already set. The timezone picker screen is told of
 * success, or of failure when the body is null or can't be parsed.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.Timezone;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.SelectTimezoneViewController;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests timezones
 */
public class GetTimezones extends AsyncTask<String, Integer, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    /**
     * This is the device default zone, captured when the task is constructed, not when the
     * response arrives.
     */
    TimeZone currentTimezone = TimeZone.getDefault();

    private static final String TAG = "GetTimezones";


    /**
     * Makes request
     * @param context the context of the application
     */
    public void get(Context context){
        mContext = context;
        execute("");
    }

    @Override
    protected String doInBackground(String... urls) {
        // Time zones come from the geo base URL.
        String url = appDelegate.getDefaultGeoUrl() + "/timezones";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(url);
    }

    // process the returned data
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {

                JSONObject jsonObject = new JSONObject(result);

                // If "data" is absent or JSON null, neither timezonesLoaded nor
                // timezonesLoadFailed is called, and the list stays as it was.
                if (!jsonObject.isNull("data")){
                    // Parse JSONObject into JSONArray
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // The list is replaced before the loop. An exception partway leaves the
                    // entries read so far in place and reports failure.
                    appDelegate.setTimezones(new ArrayList<Timezone>());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);

                        Timezone timezone = new Timezone();

                        if (!obj.isNull("zoneId")){
                            timezone.setZoneId(obj.getString("zoneId"));
                            // replace all of the _ and / with spaces
                            timezone.setName(timezone.getZoneId().replaceAll("_", " ").replaceAll("/", " "));
                        }
                        if (!obj.isNull("offset")){
                            timezone.setOffset(obj.getString("offset"));
                        }
                        if (!obj.isNull("base")){
                            timezone.setBase(obj.getString("base"));
                        }
                        // With zone "America/New_York", base "UTC" and offset "-05:00", the label
                        // is "America/New_York (UTC-05:00)". A missing zone id or offset prints as
                        // "null".
                        if (timezone.getBase() != null){
                            timezone.setFormat(String.format("%s (%s%s)", timezone.getZoneId(), timezone.getBase(), timezone.getOffset()));
                        } else {
                            timezone.setFormat(String.format("%s (%s)", timezone.getZoneId(), timezone.getOffset()));
                        }

                        appDelegate.getTimezones().add(timezone);

                        // Only the first exact match is taken, and only while no current timezone
                        // is set. A value set by an earlier load is therefore never replaced.
                        if (appDelegate.getCurrentTimezone() == null && currentTimezone.getID().equals(timezone.getZoneId())){
                            appDelegate.setCurrentTimezone(timezone);
                        }

                    }

                    // notify that data has been received
                    if (SelectTimezoneViewController.getActivityInstance() != null){
                        // Runs once the whole list is built, on the UI thread.
                        SelectTimezoneViewController.getActivityInstance().timezonesLoaded();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                // notify the timezones could not be loaded
                if (SelectTimezoneViewController.getActivityInstance() != null){
                    // Any exception while parsing, including a bad entry, reports failure.
                    SelectTimezoneViewController.getActivityInstance().timezonesLoadFailed();
                }
            }
        } else {
            // notify the timezones could not be loaded
            if (SelectTimezoneViewController.getActivityInstance() != null){
                // A null body also reports failure.
                SelectTimezoneViewController.getActivityInstance().timezonesLoadFailed();
            }
        }
    }

}
