/*
 * Sends a field's edited settings to the server as a JSON PUT in the background and tells the
 * screen that started the edit how it went. edit stores the field, context and caller flag, builds
 * the date and number helpers, then starts the task. doInBackground picks the user's rain-data
 * credential and fills one of two nearly identical bodies, depending on whether the field uses
 * grid data. It then sends the body to /fields/<id>. onPostExecute treats any response that parses
 * as a JSON object as success and calls the edit screen or the detail screen, chosen by the caller
 * flag.
 */
package co.alrilix.si.corn.edit;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.DetailViewController;
import co.alrilix.si.corn.view.EditFieldViewController;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class EditField extends AsyncTask<String, Integer, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Field mField;
    Context mContext;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    /**
     * Chooses which screen gets the callbacks: false for the edit screen, true for the detail
     * screen. It is unboxed in onPostExecute, so passing null to edit would throw there.
     */
    Boolean mFromDetail = false;

    /**
     * Call on the main thread, as AsyncTask requires, and only once per instance, since a second
     * execute throws IllegalStateException.
     */
    public void edit(Context context, Field fieldEditing, Boolean fromDetail) {

        mContext = context;
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        mField = fieldEditing;
        mFromDetail = fromDetail;
        execute();

    }

    /**
     * Runs off the main thread and returns whatever PostHTTPData gives back; onPostExecute treats
     * a null result as failure.
     */
    @Override
    protected String doInBackground(String... params) {

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        JSONObject jsonObject = new JSONObject();

        String url = appDelegate.getDefaultAppUrl() + "/fields/" + mField.getFieldId();

        // Stays empty when no token source is selected or the selected source's token is null.
        // Sources are checked in the order Trellis, Metos, Davis, so only the first true flag
        // supplies the token. For example, with Metos selected and a Metos token of T, accessToken
        // becomes T.
        String accessToken = "";

        if (mField.getAdditionalRainDataSource().getTrellis()) {

            if (appDelegate.getCurrentUser().getTrellisToken() != null)
                accessToken = appDelegate.getCurrentUser().getTrellisToken();

        } else if (mField.getAdditionalRainDataSource().getMetos()) {

            if (appDelegate.getCurrentUser().getMetosToken() != null)
                accessToken = appDelegate.getCurrentUser().getMetosToken();

        } else if (mField.getAdditionalRainDataSource().getDavis()) {

            if (appDelegate.getCurrentUser().getDavisApiKey() != null)
                accessToken = appDelegate.getCurrentUser().getDavisApiKey();

        }

        // Grid-data fields send redwnld and no stationId; station fields send stationId and no
        // redwnld. Every other key is the same in both branches, so a change to a shared key has
        // to be made in both.
        if (mField.getGridData()) {

            try {

                jsonObject.put("name", mField.getName());
                jsonObject.put("lat", descriptionMethods.setDescriptionDouble(mField.getLatitude(), appDelegate.getPrecisionFormatCoordinate()));
                jsonObject.put("lng", descriptionMethods.setDescriptionDouble(mField.getLongitude(), appDelegate.getPrecisionFormatCoordinate()));
                jsonObject.put("plantingDate", dateMethods.dateToString(mField.getPlantingDate(), appDelegate.getDateFormatApi()));
                jsonObject.put("soilTypeId", mField.getSoilType().getSoilId());
                jsonObject.put("irrigationTypeId", mField.getIrrigationType().getIrrTypeId());
                // Irrigation rate is sent rounded to two places, so 12.3456 goes out as 12.35.
                jsonObject.put("irrigationRate", round(mField.getIrrRate(), 2));
                jsonObject.put("irrigationEf", mField.getIrrEf());
                jsonObject.put("swhc", mField.getSwhc());
                jsonObject.put("deficitThresholdV", mField.getDeficitThresholdV());
                jsonObject.put("deficitThresholdR", mField.getDeficitThresholdR());
                jsonObject.put("userId", appDelegate.getCurrentUser().getUserId());
                jsonObject.put("gridData", mField.getGridData());
                jsonObject.put("redwnld", mField.getRedownload());
                jsonObject.put("active", true);
                // Each sensor key carries the sensor id only when that source is selected and the
                // sensor is set, otherwise JSONObject.NULL. JSONObject.NULL keeps the key in the
                // body as an explicit JSON null, whereas a Java null would remove the key. oSensor
                // and loggerId both carry the Onset logger id.
                jsonObject.put("tSensor", mField.getAdditionalRainDataSource().getTrellis() && mField.getTrellisSensor() != null ? mField.getTrellisSensor().getTrellisId() : JSONObject.NULL);
                jsonObject.put("mSensor", mField.getAdditionalRainDataSource().getMetos() && mField.getMetosSensor() != null ? mField.getMetosSensor().getMetosId() : JSONObject.NULL);
                jsonObject.put("dSensor", mField.getAdditionalRainDataSource().getDavis() && mField.getDavisSensor() != null ? mField.getDavisSensor().getDavisId() : JSONObject.NULL);
                jsonObject.put("oSensor", mField.getAdditionalRainDataSource().getOnset() && mField.getOnSetSensor() != null ? mField.getOnSetSensor().getLoggerId() : JSONObject.NULL);
                // Onset fields send a null accessToken and pass their client id and secret as
                // apiKey and apiSecret instead.
                jsonObject.put("accessToken", mField.getAdditionalRainDataSource().getOnset() ? JSONObject.NULL : accessToken);
                jsonObject.put("refreshToken", mField.getAdditionalRainDataSource().getMetos() && appDelegate.getCurrentUser().getMetosRefreshToken() != null ? appDelegate.getCurrentUser().getMetosRefreshToken() : JSONObject.NULL);
                // Comes from the user's Davis secret when Davis is selected, else from the Onset
                // sensor's client secret when Onset is selected, else null. A missing value at
                // either level also gives null.
                jsonObject.put("apiSecret", mField.getAdditionalRainDataSource().getDavis() ? appDelegate.getCurrentUser().getDavisApiSecret() != null ? appDelegate.getCurrentUser().getDavisApiSecret() : JSONObject.NULL : mField.getAdditionalRainDataSource().getOnset() ? mField.getOnSetSensor() != null && mField.getOnSetSensor().getClientSecret() != null ? mField.getOnSetSensor().getClientSecret() : JSONObject.NULL : JSONObject.NULL);
                jsonObject.put("apiKey", mField.getAdditionalRainDataSource().getOnset() && mField.getOnSetSensor() != null && mField.getOnSetSensor().getClientId() != null ? mField.getOnSetSensor().getClientId() : JSONObject.NULL);
                jsonObject.put("uId", mField.getAdditionalRainDataSource().getOnset() && mField.getOnSetSensor() != null && mField.getOnSetSensor().getUserId() != null ? mField.getOnSetSensor().getUserId() : JSONObject.NULL);
                jsonObject.put("loggerId", mField.getAdditionalRainDataSource().getOnset() && mField.getOnSetSensor() != null && mField.getOnSetSensor().getLoggerId() != null ? mField.getOnSetSensor().getLoggerId() : JSONObject.NULL);
                // Follows the same Davis-then-Onset order. Davis gives the Davis sensor's timezone
                // value as it is, Onset gives the Onset sensor's timezone zone id, and any other
                // source gives null.
                jsonObject.put("timezone", mField.getAdditionalRainDataSource().getDavis() ? mField.getDavisSensor() != null && mField.getDavisSensor().getTimezone() != null ? mField.getDavisSensor().getTimezone() : JSONObject.NULL : mField.getAdditionalRainDataSource().getOnset() ? mField.getOnSetSensor() != null && mField.getOnSetSensor().getTimezone() != null ? mField.getOnSetSensor().getTimezone().getZoneId() : JSONObject.NULL : JSONObject.NULL);

            } catch (JSONException e) {
                // A JSONException stops filling at the failing key, and the request below still
                // goes out with the keys put so far. org.json throws it, for example, for a NaN or
                // infinite double.
                e.printStackTrace();
            }

        } else {

            try {

                jsonObject.put("name", mField.getName());
                jsonObject.put("lat", descriptionMethods.setDescriptionDouble(mField.getLatitude(), appDelegate.getPrecisionFormatCoordinate()));
                jsonObject.put("lng", descriptionMethods.setDescriptionDouble(mField.getLongitude(), appDelegate.getPrecisionFormatCoordinate()));
                jsonObject.put("plantingDate", dateMethods.dateToString(mField.getPlantingDate(), appDelegate.getDateFormatApi()));
                jsonObject.put("soilTypeId", mField.getSoilType().getSoilId());
                jsonObject.put("irrigationTypeId", mField.getIrrigationType().getIrrTypeId());
                jsonObject.put("irrigationRate", round(mField.getIrrRate(), 2));
                jsonObject.put("irrigationEf", mField.getIrrEf());
                jsonObject.put("swhc", mField.getSwhc());
                jsonObject.put("deficitThresholdV", mField.getDeficitThresholdV());
                jsonObject.put("deficitThresholdR", mField.getDeficitThresholdR());
                jsonObject.put("userId", appDelegate.getCurrentUser().getUserId());
                // The field's station must be set on this branch, because its id is read without a
                // check.
                jsonObject.put("stationId", mField.getStation().getStationId());
                jsonObject.put("gridData", mField.getGridData());
                jsonObject.put("active", true);
                jsonObject.put("tSensor", mField.getAdditionalRainDataSource().getTrellis() && mField.getTrellisSensor() != null ? mField.getTrellisSensor().getTrellisId() : JSONObject.NULL);
                jsonObject.put("mSensor", mField.getAdditionalRainDataSource().getMetos() && mField.getMetosSensor() != null ? mField.getMetosSensor().getMetosId() : JSONObject.NULL);
                jsonObject.put("dSensor", mField.getAdditionalRainDataSource().getDavis() && mField.getDavisSensor() != null ? mField.getDavisSensor().getDavisId() : JSONObject.NULL);
                jsonObject.put("oSensor", mField.getAdditionalRainDataSource().getOnset() && mField.getOnSetSensor() != null ? mField.getOnSetSensor().getLoggerId() : JSONObject.NULL);
                jsonObject.put("accessToken", mField.getAdditionalRainDataSource().getOnset() ? JSONObject.NULL : accessToken);
                jsonObject.put("refreshToken", mField.getAdditionalRainDataSource().getMetos() && appDelegate.getCurrentUser().getMetosRefreshToken() != null ? appDelegate.getCurrentUser().getMetosRefreshToken() : JSONObject.NULL);
                jsonObject.put("apiSecret", mField.getAdditionalRainDataSource().getDavis() ? appDelegate.getCurrentUser().getDavisApiSecret() != null ? appDelegate.getCurrentUser().getDavisApiSecret() : JSONObject.NULL : mField.getAdditionalRainDataSource().getOnset() ? mField.getOnSetSensor() != null && mField.getOnSetSensor().getClientSecret() != null ? mField.getOnSetSensor().getClientSecret() : JSONObject.NULL : JSONObject.NULL);
                jsonObject.put("apiKey", mField.getAdditionalRainDataSource().getOnset() && mField.getOnSetSensor() != null && mField.getOnSetSensor().getClientId() != null ? mField.getOnSetSensor().getClientId() : JSONObject.NULL);
                jsonObject.put("uId", mField.getAdditionalRainDataSource().getOnset() && mField.getOnSetSensor() != null && mField.getOnSetSensor().getUserId() != null ? mField.getOnSetSensor().getUserId() : JSONObject.NULL);
                jsonObject.put("loggerId", mField.getAdditionalRainDataSource().getOnset() && mField.getOnSetSensor() != null && mField.getOnSetSensor().getLoggerId() != null ? mField.getOnSetSensor().getLoggerId() : JSONObject.NULL);
                jsonObject.put("timezone", mField.getAdditionalRainDataSource().getDavis() ? mField.getDavisSensor() != null && mField.getDavisSensor().getTimezone() != null ? mField.getDavisSensor().getTimezone() : JSONObject.NULL : mField.getAdditionalRainDataSource().getOnset() ? mField.getOnSetSensor() != null && mField.getOnSetSensor().getTimezone() != null ? mField.getOnSetSensor().getTimezone().getZoneId() : JSONObject.NULL : JSONObject.NULL);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Both branches reach this PUT, whatever happened while the body was being filled.
        String response = httpDataHandler.PostHTTPData(url, jsonObject, AppDelegate.getPutMethod());

        return response;

    }

    @Override
    protected void onPostExecute(String result) {

        if (result != null) {

            try {

                // Parsing only checks that the response is a JSON object; none of its contents are
                // read.
                JSONObject jsonObject = new JSONObject(result);

                // Each screen is found through its static getter and skipped when null, so the
                // result is dropped if the target screen has gone.
                if (!mFromDetail) {

                    if (EditFieldViewController.getActivityInstance() != null) {

                        EditFieldViewController.getActivityInstance().fieldEdited();

                    }

                } else {

                    if (DetailViewController.getActivityInstance() != null) {

                        DetailViewController.getActivityInstance().fieldEditedDetail();

                    }

                }

            } catch (Exception e) {

                // This catch also covers exceptions thrown inside fieldEdited or
                // fieldEditedDetail, so a success callback that throws is followed by the failure
                // callback for the same screen.
                e.printStackTrace();

                if (!mFromDetail) {

                    if (EditFieldViewController.getActivityInstance() != null) {

                        EditFieldViewController.getActivityInstance().fieldEditedFailed();

                    }

                } else {

                    if (DetailViewController.getActivityInstance() != null) {

                        DetailViewController.getActivityInstance().fieldEditedDetailFailed();

                    }

                }

            }

        } else {

            if (!mFromDetail) {

                if (EditFieldViewController.getActivityInstance() != null) {

                    EditFieldViewController.getActivityInstance().fieldEditedFailed();

                }

            } else {

                if (DetailViewController.getActivityInstance() != null) {

                    DetailViewController.getActivityInstance().fieldEditedDetailFailed();

                }

            }

        }

    }

    /**
     * Rounds half up to the given number of decimal places and throws IllegalArgumentException for
     * negative places. new BigDecimal(double) keeps the exact binary value, so ties are judged on
     * that value rather than on the printed decimal.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
