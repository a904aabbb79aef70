/*
 * Creates a field record on the app server in the background and tells the add-field screen
 * whether it worked. set() stores the context and field, builds the date and description helpers,
 * then calls execute(). doInBackground reads those fields and the current user from the shared
 * AppDelegate singleton, builds a JSON body and posts it to "/fields". onPostExecute runs on the
 * UI thread: it parses the reply, writes the new id into the AppDelegate's fieldSet and tempField,
 * and calls fieldSet() or fieldSetFailed(). An AsyncTask runs only once, so each save needs a new
 * SetField instance.
 */
package co.alrilix.si.corn.set;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.AddFieldViewController;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result is the raw reply from HTTPDataHandler.PostHTTPData, or null, and is passed
 * from doInBackground to onPostExecute.
 */
public class SetField extends AsyncTask<String, Integer, String> {

    private final static String TAG = SetField.class.getSimpleName();

    // Instantiate App Delegate Singleton
    AppDelegate appDelegate = AppDelegate.getInstance();

    // Create global properties
    DateMethods dateMethods;
    /**
     * These fields are filled only by set(), so doInBackground must not run before set() has
     * stored them.
     */
    DescriptionMethods descriptionMethods;
    Field mField;
    Context mContext;

    /**
     * Start the task here and not by calling execute() directly, because the helpers are built
     * first; execute() must be called on the UI thread and a second call on the same instance
     * throws IllegalStateException.
     */
    public void set(Context context, Field field){

        this.mContext = context;
        // The helpers need the context, so they are built here and not at field declaration.
        this.descriptionMethods = new DescriptionMethods(this.mContext);
        this.dateMethods = new DateMethods(this.mContext);
        mField = field;
        this.execute();
    }

    @Override
    protected String doInBackground(String... params) {
        double irrigationRate = 0;

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        JSONObject jsonField = new JSONObject();

        String url =  appDelegate.getDefaultAppUrl() + "/fields";

        // token stays the empty string when no listed source flag is set or the stored credential
        // is null, and that empty string is then sent as "accessToken".
        String token = "";

        // A JSONException from any put skips the keys after it, but the partly built object is
        // still posted below.
        try {

            // First, get the token of the selected rain data source
            if (mField.getAdditionalRainDataSource().getTrellis()){
                // Only the first true flag in this chain supplies a token, and the source flagged
                // by getOnset() gets none here because its credentials come from its sensor object
                // further down.
                if (appDelegate.getCurrentUser().getTrellisToken() != null){
                    token = appDelegate.getCurrentUser().getTrellisToken();
                }
            } else if (mField.getAdditionalRainDataSource().getMetos()){
                if (appDelegate.getCurrentUser().getMetosToken() != null){
                    token = appDelegate.getCurrentUser().getMetosToken();
                }
            } else if (mField.getAdditionalRainDataSource().getDavis()){
                if (appDelegate.getCurrentUser().getDavisApiKey() != null){
                    token = appDelegate.getCurrentUser().getDavisApiKey();
                }
            }

            jsonField.put("name",mField.getName());
            // Coordinates go through descriptionMethods with the coordinate precision held by
            // AppDelegate, so latitude and longitude are formatted to the same precision.
            jsonField.put("lat", descriptionMethods.setDescriptionDouble(mField.getLatitude(), appDelegate.getPrecisionFormatCoordinate()));
            jsonField.put("lng", descriptionMethods.setDescriptionDouble(mField.getLongitude(), appDelegate.getPrecisionFormatCoordinate()));
            // The planting date is sent as a string in the API date format from AppDelegate, not
            // as a timestamp.
            jsonField.put("plantingDate",dateMethods.dateToString(mField.getPlantingDate(),appDelegate.getDateFormatApi()));
            jsonField.put("soilTypeId",mField.getSoilType().getSoilId());
            jsonField.put("irrigationTypeId", mField.getIrrigationType().getIrrTypeId());

            // The rate is cut to two decimals with round(); for example 1.2367 becomes 1.24 and
            // 0.125 becomes 0.13 under HALF_UP.
            irrigationRate = round(mField.getIrrRate().doubleValue(),2);
            jsonField.put("irrigationRate", irrigationRate);

            jsonField.put("irrigationEf",mField.getIrrEf());
            jsonField.put("swhc", mField.getSwhc());
            jsonField.put("deficitThresholdV",mField.getDeficitThresholdV());
            jsonField.put("deficitThresholdR",mField.getDeficitThresholdR());
            jsonField.put("userId",appDelegate.getCurrentUser().getUserId());
            jsonField.put("stationId",mField.getStation().getStationId());
            jsonField.put("gridData",mField.getGridData());
            // A newly created field is always sent as active.
            jsonField.put("active", true);
            // Each of the four sensor keys carries an id only when its source flag is set and its
            // sensor object exists; otherwise the key is still sent, with JSON null.
            jsonField.put("tSensor",(mField.getAdditionalRainDataSource().getTrellis() && (mField.getTrellisSensor() != null) ? mField.getTrellisSensor().getTrellisId() : JSONObject.NULL));
            jsonField.put("mSensor",(mField.getAdditionalRainDataSource().getMetos() && (mField.getMetosSensor() != null) ? mField.getMetosSensor().getMetosId() : JSONObject.NULL));
            jsonField.put("dSensor",(mField.getAdditionalRainDataSource().getDavis() && (mField.getDavisSensor() != null) ? mField.getDavisSensor().getDavisId() : JSONObject.NULL));
            jsonField.put("oSensor",(mField.getAdditionalRainDataSource().getOnset() && (mField.getOnSetSensor() != null) ? mField.getOnSetSensor().getLoggerId() : JSONObject.NULL));

            // This source sends a null accessToken; every other case sends the token chosen above,
            // which may be empty.
            if (mField.getAdditionalRainDataSource().getOnset()) {
                jsonField.put("accessToken",JSONObject.NULL);
            } else {
                jsonField.put("accessToken",token);
            }

            // A refresh token is sent only with the getMetos() flag and only when the current user
            // has one stored.
            jsonField.put("refreshToken",(mField.getAdditionalRainDataSource().getMetos() && (appDelegate.getCurrentUser().getMetosRefreshToken() != null) ? appDelegate.getCurrentUser().getMetosRefreshToken() : JSONObject.NULL));

            // The secret comes from the user for the getDavis() source and from the sensor object
            // for the getOnset() source, with Davis checked first; all other cases send null.
            if (mField.getAdditionalRainDataSource().getDavis()) {
                jsonField.put("apiSecret", (appDelegate.getCurrentUser().getDavisApiSecret() != null ? appDelegate.getCurrentUser().getDavisApiSecret() : JSONObject.NULL));
            } else if (mField.getAdditionalRainDataSource().getOnset()) {
                jsonField.put("apiSecret", ((mField.getOnSetSensor() != null) && (mField.getOnSetSensor().getClientSecret() != null) ? mField.getOnSetSensor().getClientSecret() : JSONObject.NULL));
            } else {
                jsonField.put("apiSecret",JSONObject.NULL);
            }

            // apiKey, uId and loggerId all come from the getOnSetSensor() object and are null
            // unless that flag is set and the value exists.
            jsonField.put("apiKey",(mField.getAdditionalRainDataSource().getOnset() && (mField.getOnSetSensor() != null) && (mField.getOnSetSensor().getClientId() != null) ? mField.getOnSetSensor().getClientId() : JSONObject.NULL));

            jsonField.put("uId",(mField.getAdditionalRainDataSource().getOnset() && (mField.getOnSetSensor() != null) && (mField.getOnSetSensor().getUserId() != null) ? mField.getOnSetSensor().getUserId() : JSONObject.NULL));

            jsonField.put("loggerId",(mField.getAdditionalRainDataSource().getOnset() && (mField.getOnSetSensor() != null) && (mField.getOnSetSensor().getLoggerId() != null) ? mField.getOnSetSensor().getLoggerId() : JSONObject.NULL));

            // The timezone is a value taken as-is from the Davis sensor, but for the other source
            // it is the zone id of the sensor's timezone object.
            if (mField.getAdditionalRainDataSource().getDavis()) {
                jsonField.put("timezone", ((mField.getDavisSensor() != null) && (mField.getDavisSensor().getTimezone() != null) ? mField.getDavisSensor().getTimezone() : JSONObject.NULL));
            } else if (mField.getAdditionalRainDataSource().getOnset()) {
                jsonField.put("timezone",((mField.getOnSetSensor() != null) && (mField.getOnSetSensor().getTimezone() != null) ? mField.getOnSetSensor().getTimezone().getZoneId() : JSONObject.NULL));
            } else {
                jsonField.put("timezone", JSONObject.NULL);
            }

        } catch (JSONException e){
            e.printStackTrace();
        }

        // The request uses AppDelegate's POST method; a null return is treated as failure in
        // onPostExecute.
        return httpDataHandler.PostHTTPData(url, jsonField, AppDelegate.getPostMethod());

    }

    @Override
    protected void onPostExecute(String result){

        // Four outcomes: a null reply, a parse or read error, or a missing or null "data" all end
        // in fieldSetFailed(); only a "data" object leads to fieldSet().
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);

                // Check for any data
                if (!json.isNull("data")) {
                    // Any Exception in this block, including a missing or non-integer "id", is
                    // caught below and reported as failure.
                    JSONObject data = json.getJSONObject("data");

                    // Pass the set object into the temp object for setting
                    appDelegate.setFieldSetAlreadyScrolled(false);
                    // A new Field replaces any earlier fieldSet, and only its id is filled; the
                    // scroll flag is reset first so the screen treats it as a fresh result.
                    appDelegate.setFieldSet(new Field());
                    appDelegate.getFieldSet().setFieldId(data.getInt("id"));

                    // Copying the id into tempField ties the field being edited to the record the
                    // server just created.
                    appDelegate.getTempField().setFieldId(appDelegate.getFieldSet().getFieldId());

                    // Call the activity to reflect changes
                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().fieldSet();
                    }

                } else {
                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().fieldSetFailed();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (AddFieldViewController.getActivityInstance() != null) {
                    AddFieldViewController.getActivityInstance().fieldSetFailed();
                }
            }
        } else {
            if (AddFieldViewController.getActivityInstance() != null) {
                AddFieldViewController.getActivityInstance().fieldSetFailed();
            }
        }

    }

    /**
     * Rounds to the given number of decimal places using the exact binary value of the double,
     * with halves rounding up; a negative place count throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
