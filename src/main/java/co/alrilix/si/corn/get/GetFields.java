/*
 * Downloads the given user's fields as JSON on a background thread, then rebuilds on the UI thread
 * the app-wide field list held by the AppDelegate singleton. get stores the context, helpers and
 * user, then starts the task. doInBackground builds the URL from the user id and fetches the body.
 * onPostExecute turns each entry into a Field with its irrigation type, soil type, sensors,
 * station, schedules and growth stages, and points the shared selected, forecast and set fields at
 * the newly built objects with matching ids. It then tells whichever of the two view controllers
 * currently has an instance whether the load worked; a null body or a JSONException counts as a
 * failed load.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Color;
import co.alrilix.si.corn.model.DavisSensor;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.GrowthStage;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.MetosSensor;
import co.alrilix.si.corn.model.OnSetSensor;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.model.Timezone;
import co.alrilix.si.corn.model.TrellisSensor;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.model.WeatherSource;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.DetailViewController;
import co.alrilix.si.corn.view.FieldsViewController;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask runs at most once, so each reload needs a new GetFields. The String parameter
 * passed to execute is never read by doInBackground.
 */
public class GetFields extends AsyncTask<String, Integer, String> {

    /**
     * Set only by get; used to build the helpers and, while parsing, to read localized strings
     * such as the sensor label and the rain source names.
     */
    Context mContext;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    /**
     * Default shared preferences, read in onPostExecute for the saved forecastType and
     * forecastField keys.
     */
    SharedPreferences app_preferences;

    /**
     * Supplies the id in the request path, so it must be set through get before the task runs.
     */
    User mUser;

    /**
     * Shared singleton that holds the base URL, ISO date format, timezone list, field list and the
     * selected, forecast and set fields; onPostExecute replaces and mutates this state.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * This is the entry point: it fills every field that doInBackground and onPostExecute read and
     * only then calls execute, so running execute directly would leave mContext, mUser and the
     * helpers unset.
     */
    public void get(Context context, User user){
        mContext = context;
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        mUser = user;

        // Calling get a second time on the same instance makes this execute throw
        // IllegalStateException, because an AsyncTask can be executed only once.
        execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        String url = appDelegate.getDefaultAppUrl() + "/fields/user/" + mUser.getUserId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(url);
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (result != null) {
                JSONObject json = new JSONObject(result);

                // getJSONArray throws JSONException when data is absent or not an array, which
                // leads to the failure callbacks in the first catch.
                JSONArray jsonArray = json.getJSONArray("data");

                // The shared list is replaced before any entry is parsed, so if a later entry
                // throws, the list keeps only the fields parsed before it.
                appDelegate.setFields(new ArrayList<>());

                // Read once before the loop; they decide whether the forecast field falls back to
                // the first field or is restored from the saved id.
                String savedForecastType = app_preferences.getString("forecastType", null);
                String savedForecastField = app_preferences.getString("forecastField", null);

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject fieldObject = jsonArray.getJSONObject(i);

                        Field field = new Field();
                        LatLng coordinate = new LatLng(0, 0);

                        // getString returns the text of either a numeric or a string id.
                        // Integer.parseInt then needs plain integer text, and its
                        // NumberFormatException goes to the general catch, not the JSONException
                        // handler.
                        field.setFieldId(Integer.parseInt(fieldObject.getString("id")));
                        field.setName(fieldObject.getString("name"));
                        field.setLatitude(fieldObject.getDouble("lat"));
                        field.setLongitude(fieldObject.getDouble("lng"));
                        field.setElevation(fieldObject.getDouble("elevation"));
                        coordinate = new LatLng(field.getLatitude(), field.getLongitude());
                        field.setCoordinate(coordinate);

                        field.setTitle(field.getName());
                        // The subtitle is the coordinate description that DescriptionMethods
                        // builds from the field's latitude and longitude.
                        field.setSubtitle(descriptionMethods.setDescriptionCoordinates(field.getLatitude(), field.getLongitude()));

                        field.setPlantingDate(dateMethods.stringToDate(fieldObject.getString("plantingDate"), appDelegate.getDateFormatISO()));
                        field.setIrrRate(fieldObject.getDouble("irrigationRate"));
                        field.setIrrEf(fieldObject.getDouble("irrigationEf"));

                        // isNull is true both for an explicit JSON null and for a missing key, so
                        // an absent optional value leaves the Field's default in place; every
                        // optional value below follows the same pattern.
                        if (!fieldObject.isNull("swhc")) {
                            field.setSwhc(fieldObject.getDouble("swhc"));
                        }

                        if (!fieldObject.isNull("deficitThresholdV")) {
                            field.setDeficitThresholdV(fieldObject.getDouble("deficitThresholdV"));
                        }

                        if (!fieldObject.isNull("deficitThresholdR")) {
                            field.setDeficitThresholdR(fieldObject.getDouble("deficitThresholdR"));
                        }

                        // Required: getBoolean throws JSONException when gridData is missing or is
                        // neither a boolean nor a boolean string.
                        field.setGridData(fieldObject.getBoolean("gridData"));

                        // getJSONObject throws JSONException when irrigationType is missing or not
                        // an object, so such an entry fails the whole load, as soilType and
                        // station do below.
                        JSONObject irrTypeObject = fieldObject.getJSONObject("irrigationType");

                        if(irrTypeObject != null) {
                            IrrigationType irrigationType = new IrrigationType();

                            irrigationType.setIrrTypeId(Integer.parseInt(irrTypeObject.getString("id")));
                            irrigationType.setName(irrTypeObject.getString("name"));
                            irrigationType.setDescr(irrTypeObject.getString("description"));
                            irrigationType.setMinRate(irrTypeObject.getDouble("minRate"));
                            irrigationType.setMaxRate(irrTypeObject.getDouble("maxRate"));
                            irrigationType.setDefRate(irrTypeObject.getDouble("defRate"));
                            irrigationType.setMinEf(irrTypeObject.getDouble("minEf"));
                            irrigationType.setMaxEf(irrTypeObject.getDouble("maxEf"));
                            irrigationType.setDefEf(irrTypeObject.getDouble("defEf"));
                            irrigationType.setRateUnit(irrTypeObject.getString("rateUnit"));
                            irrigationType.setIndex(irrTypeObject.getInt("index"));

                            field.setIrrigationType(irrigationType);
                        }

                        JSONObject soilTypeObject = fieldObject.getJSONObject("soilType");

                        if(soilTypeObject != null) {
                            SoilType soilType = new SoilType();

                            soilType.setSoilId(Integer.parseInt(soilTypeObject.getString("id")));
                            soilType.setName(soilTypeObject.getString("name"));
                            soilType.setFieldCapacity(soilTypeObject.getDouble("fieldCapacity"));
                            soilType.setWiltingPoint(soilTypeObject.getDouble("wiltingPoint"));
                            // The soil type's holding capacity is derived, not read: fieldCapacity
                            // 0.30 and wiltingPoint 0.12 give 0.18. It is kept apart from the
                            // field-level swhc above, which is set only when present.
                            soilType.setSwhc(soilType.getFieldCapacity() - soilType.getWiltingPoint());
                            soilType.setIndex(soilTypeObject.getInt("index"));

                            field.setSoilType(soilType);
                        }

                        // Each top-level sensor id creates a sensor named with the localized
                        // sensor label, a space and the id, and marks that kind as an additional
                        // rain data source on the field.
                        if(!fieldObject.isNull("tSensor")){
                            String trellisSensorId = fieldObject.getString("tSensor");

                            TrellisSensor trellisSensor = new TrellisSensor();
                            trellisSensor.setTrellisId(trellisSensorId);
                            trellisSensor.setName(mContext.getString(R.string.sensor) + " " + trellisSensor.getTrellisId());
                            field.setTrellisSensor(trellisSensor);
                            field.getAdditionalRainDataSource().setTrellis(true);
                        }

                        if(!fieldObject.isNull("mSensor")){
                            String metosSensorId = fieldObject.getString("mSensor");

                            MetosSensor metosSensor = new MetosSensor();
                            metosSensor.setMetosId(metosSensorId);
                            metosSensor.setName(mContext.getString(R.string.sensor) + " " + metosSensor.getMetosId());
                            field.setMetosSensor(metosSensor);
                            field.getAdditionalRainDataSource().setMetos(true);
                        }

                        if(!fieldObject.isNull("dSensor")){
                            String davisSensorId = fieldObject.getString("dSensor");

                            DavisSensor davisSensor = new DavisSensor();
                            davisSensor.setDavisId(davisSensorId);
                            davisSensor.setName(mContext.getString(R.string.sensor) + " " + davisSensor.getDavisId());
                            field.setDavisSensor(davisSensor);
                            field.getAdditionalRainDataSource().setDavis(true);
                        }

                        if(!fieldObject.isNull("oSensor")){
                            String onSetSensorId = fieldObject.getString("oSensor");

                            OnSetSensor onSetSensor = new OnSetSensor();
                            onSetSensor.setLoggerId(onSetSensorId);
                            onSetSensor.setName(mContext.getString(R.string.sensor) + " " + onSetSensor.getLoggerId());
                            field.setOnSetSensor(onSetSensor);
                            field.getAdditionalRainDataSource().setOnset(true);
                        }

                        // The nested sensor object is read after the top-level ids. For sourceId 5
                        // and 4 it is used only when no sensor of that kind is set yet. For 7 and
                        // 9 it always replaces the Davis or OnSet sensor; the Davis one gets the
                        // name built above. For 4 nothing is set unless accessToken is present.
                        if(!fieldObject.isNull("sensor")){
                            JSONObject sensorObject = fieldObject.getJSONObject("sensor");

                            if(sensorObject != null) {
                                if(!sensorObject.isNull("sourceId")) {
                                    // sourceId values other than 5, 4, 7 and 9 are ignored. The
                                    // Metos sensor built here gets no name, unlike the one built
                                    // from mSensor.
                                    if (sensorObject.getInt("sourceId") == 5) {
                                        MetosSensor metosSensor = new MetosSensor();

                                        if (!sensorObject.isNull("sensorId")) {
                                            metosSensor.setMetosId(sensorObject.getString("sensorId"));
                                        }

                                        if(field.getMetosSensor() == null) {
                                            field.setMetosSensor(metosSensor);
                                        }

                                    } else if (sensorObject.getInt("sourceId") == 4) {
                                        if (!sensorObject.isNull("accessToken")) {

                                            TrellisSensor trellisSensor = new TrellisSensor();

                                            if (!sensorObject.isNull("sensorId")) {
                                                trellisSensor.setTrellisId(sensorObject.getString("sensorId"));
                                            }

                                            if (field.getTrellisSensor() == null) {
                                                field.setTrellisSensor(trellisSensor);
                                            }
                                        }

                                    } else if (sensorObject.getInt("sourceId") == 7) {
                                        DavisSensor davisSensor = new DavisSensor();

                                        if (!sensorObject.isNull("sensorId")){
                                            davisSensor.setDavisId(sensorObject.getString("sensorId"));
                                        }
                                        // When sensorId is absent the id is not set, and the name
                                        // is still built from whatever getDavisId returns.
                                        davisSensor.setName(mContext.getString(R.string.sensor) + " " + davisSensor.getDavisId());

                                        if (!sensorObject.isNull("timezone")) {
                                            davisSensor.setTimezone(sensorObject.getString("timezone"));
                                        }

                                        field.setDavisSensor(davisSensor);
                                    } else if (sensorObject.getInt("sourceId") == 9) {
                                        // The sensor built here carries the logger id, client id
                                        // and secret, and user id from the nested object. It
                                        // replaces any OnSet sensor created from oSensor.
                                        OnSetSensor onSetSensor = new OnSetSensor();

                                        if (!sensorObject.isNull("sensorId")){
                                            onSetSensor.setLoggerId(sensorObject.getString("sensorId"));
                                        }

                                        if (!sensorObject.isNull("apiKey")){
                                            onSetSensor.setClientId(sensorObject.getString("apiKey"));
                                        }

                                        if (!sensorObject.isNull("apiSecret")){
                                            onSetSensor.setClientSecret(sensorObject.getString("apiSecret"));
                                        }

                                        if (!sensorObject.isNull("uId")){
                                            onSetSensor.setUserId(sensorObject.getString("uId"));
                                        }

                                        if (!sensorObject.isNull("timezone")) {
                                            String zoneId = sensorObject.getString("timezone");

                                            // Linear search of the shared timezone list by zone
                                            // id. The first match wins; if none matches, the
                                            // sensor's timezone stays unset.
                                            for(int t = 0; t < appDelegate.getTimezones().size(); t++){
                                                Timezone timezone = appDelegate.getTimezones().get(t);

                                                if(timezone.getZoneId().equals(zoneId)){
                                                    onSetSensor.setTimezone(timezone);
                                                    break;
                                                }
                                            }
                                        }

                                        field.setOnSetSensor(onSetSensor);
                                    }
                                }
                            }
                        }

                        // The station's source_id becomes a WeatherSource whose abbreviation comes
                        // from DescriptionMethods.getWeatherDataSource. Latitude, longitude and
                        // elevation are optional.
                        JSONObject stationObject = fieldObject.getJSONObject("station");

                        if(stationObject != null) {
                            Station station = new Station();

                            station.setStationId(Integer.parseInt(stationObject.getString("id")));
                            station.setName(stationObject.getString("name"));

                            if(!stationObject.isNull("latitude")) {
                                station.setLatitude(stationObject.getDouble("latitude"));
                            }

                            if(!stationObject.isNull("longitude")) {
                                station.setLongitude(stationObject.getDouble("longitude"));
                            }

                            if(!stationObject.isNull("elevation")) {
                                station.setElevation(stationObject.getDouble("elevation"));
                            }

                            WeatherSource weatherSource = new WeatherSource();
                            weatherSource.setWsourceId(Integer.parseInt(stationObject.getString("source_id")));

                            weatherSource.setAbbrv(descriptionMethods.getWeatherDataSource(weatherSource.getWsourceId()));
                            station.setWsource(weatherSource);

                            field.setStation(station);
                        }

                        // Schedules are kept in response order, and the first one later drives the
                        // current growth stage.
                        JSONArray schedules = fieldObject.getJSONArray("schedules");

                        // A fresh list is assigned before the loop, so an empty schedules array
                        // still leaves a non-null, empty list for the size checks below.
                        field.setSchedules(new ArrayList<Schedule>());

                        if (schedules != null) {
                            for(int b = 0; b < schedules.length(); b++){
                                JSONObject scheduleObj = schedules.getJSONObject(b);

                                Schedule schedule = new Schedule();

                                schedule.setScheduleId(Integer.parseInt(scheduleObj.getString("id")));
                                // Parsed with the app-wide ISO format from AppDelegate, like the
                                // planting date.
                                schedule.setDate(dateMethods.stringToDate(scheduleObj.getString("date"), appDelegate.getDateFormatISO()));

                                if(!scheduleObj.isNull("gdd")){
                                    schedule.setGdd(scheduleObj.getInt("gdd"));
                                }

                                if(!scheduleObj.isNull("eto")){
                                    schedule.setEto(scheduleObj.getDouble("eto"));
                                }

                                if(!scheduleObj.isNull("kc")){
                                    schedule.setKc(scheduleObj.getDouble("kc"));
                                }

                                if(!scheduleObj.isNull("awc")){
                                    schedule.setAwc(scheduleObj.getDouble("awc"));
                                }

                                if(!scheduleObj.isNull("rootingDepth")){
                                    schedule.setRootingDepth(scheduleObj.getDouble("rootingDepth"));
                                }

                                if(!scheduleObj.isNull("irrigationApplied")){
                                    schedule.setIrrigationApplied(scheduleObj.getDouble("irrigationApplied"));
                                }

                                if(!scheduleObj.isNull("rainObserved")){
                                    schedule.setRainObserved(scheduleObj.getDouble("rainObserved"));
                                }

                                if(!scheduleObj.isNull("rainObservedYesterday")){
                                    schedule.setRainObservedYesterday(scheduleObj.getDouble("rainObservedYesterday"));
                                }

                                if(!scheduleObj.isNull("rainObservedUser")){
                                    schedule.setRainObservedUser(scheduleObj.getDouble("rainObservedUser"));
                                }

                                if(!scheduleObj.isNull("waterDeficit")){
                                    schedule.setWaterDeficit(scheduleObj.getDouble("waterDeficit"));
                                }

                                if(!scheduleObj.isNull("waterDeficitPer")){
                                    schedule.setWaterDeficitPer(scheduleObj.getDouble("waterDeficitPer"));
                                }

                                if(!scheduleObj.isNull("newBalance")){
                                    schedule.setNewBalance(scheduleObj.getDouble("newBalance"));
                                }

                                if(!scheduleObj.isNull("newRootZoneDeficit")){
                                    schedule.setNewRootZoneDeficit(scheduleObj.getDouble("newRootZoneDeficit"));
                                }

                                if(!scheduleObj.isNull("etcP7d")){
                                    schedule.setAccumulatedEtc(scheduleObj.getDouble("etcP7d"));
                                }

                                if(!scheduleObj.isNull("etcN7d")){
                                    schedule.setNextAccumulatedEtc(scheduleObj.getDouble("etcN7d"));
                                }

                                if(!scheduleObj.isNull("rainP7d")){
                                    schedule.setAccumulatedRain(scheduleObj.getDouble("rainP7d"));
                                }

                                // The accumulated ETc and rain values are dated one day before the
                                // schedule: a schedule on day 10 gets day 9 for both. Both setters
                                // receive the same Date object.
                                Date date = dateMethods.datePlusDays(schedule.getDate(), -1);
                                schedule.setAccumulatedEtcDate(date);
                                schedule.setAccumulatedRainDate(date);

                                // Case-insensitive substring test against the localized names,
                                // checked in the order written, so the first hit wins. For
                                // example, text containing the ws resource maps to the
                                // weather_station string and text containing dks maps to dark_sky.
                                // Text that matches none leaves the source unset.
                                if(!scheduleObj.isNull("rainSource")) {
                                    String rainSource = scheduleObj.getString("rainSource");

                                    if (rainSource.toLowerCase().contains(mContext.getString(R.string.trellis).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.trellis));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.metos).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.metos));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.davis).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.davis));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.onset).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.onset));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.ws).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.weather_station));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.dks).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.dark_sky));
                                    }
                                }

                                field.getSchedules().add(schedule);
                            }
                        }

                        JSONArray growthStages = fieldObject.getJSONArray("stages");

                        field.setStages(new ArrayList<GrowthStage>());

                        if (growthStages != null) {
                            for(int c = 0; c < growthStages.length(); c++){
                                JSONObject growthStageObj = growthStages.getJSONObject(c);

                                GrowthStage stage = new GrowthStage();

                                stage.setStageId(Integer.parseInt(growthStageObj.getString("id")));
                                stage.setName(growthStageObj.getString("name"));
                                stage.setAbbrv(growthStageObj.getString("abbrv"));
                                stage.setGddFrom(growthStageObj.getInt("gddfrom"));
                                stage.setGddTo(growthStageObj.getInt("gddto"));
                                // The stage index is the position in the response array, not a
                                // value read from the JSON.
                                stage.setIndex(c);

                                Color color = new Color();

                                color.setR(growthStageObj.getInt("r"));
                                color.setG(growthStageObj.getInt("g"));
                                color.setB(growthStageObj.getInt("b"));

                                // Color.rgb packs the channels into an opaque ARGB int: r 34, g
                                // 139, b 34 give 0xFF228B22. The Color model object serves only as
                                // this step's holder for the three channels.
                                stage.setColor(android.graphics.Color.rgb(color.getR(), color.getG(), color.getB()));

                                field.getStages().add(stage);
                            }

                            // Once all of the field's stages are built, the list is replaced by
                            // what setDescriptionGrowthStagesName returns.
                            field.setStages(descriptionMethods.setDescriptionGrowthStagesName(field.getStages()));
                        }

                        // First estimate of the current stage from the first schedule's gdd. When
                        // stages exist it is overwritten below by
                        // DescriptionMethods.getCurrentStage, so this value lasts only when the
                        // stage list is empty.
                        if(field.getSchedules().size() > 0) {
                            Schedule todaySchedule = field.getSchedules().get(0);

                            field.setCurrentStage(dateMethods.getCurrentStage(field.getStages(), todaySchedule.getGdd()));
                        }

                        // Equals the field's position in the shared list, since every parsed entry
                        // is appended in order.
                        field.setIndex(i);

                        // Points the selection at the new object with the same id, so screens that
                        // hold the selection see fresh data; if no entry matches, the old object
                        // stays selected.
                        if(appDelegate.getFieldSelected() != null && appDelegate.getFieldSelected().getFieldId().equals(field.getFieldId())) {
                            this.appDelegate.setFieldSelected(field);
                        }

                        // An existing forecast selection is moved to the new object by id. With
                        // none and either preference unset, field 0 is taken: after that, later
                        // entries take the first branch and only move the selection on an id
                        // match, so field 0 stays.
                        if(appDelegate.getFieldSelectedForecast() != null) {
                            if(appDelegate.getFieldSelectedForecast().getFieldId().equals(field.getFieldId())){
                                this.appDelegate.setFieldSelectedForecast(field);
                            }
                        }else if(savedForecastType == null || savedForecastField == null) {
                            this.appDelegate.setFieldSelectedForecast(field);
                        }

                        if(field.getSchedules() != null && field.getSchedules().size() > 0){
                            if(field.getStages() != null && field.getStages().size() > 0){
                                Schedule schedule = field.getSchedules().get(0);

                                field.setCurrentStage(descriptionMethods.getCurrentStage(schedule.getGdd(), schedule, field.getStages()));
                            }
                        }

                        // Appended only after every nested part has parsed; an entry that throws
                        // partway is never added.
                        this.appDelegate.getFields().add(field);
                    }

                    // Done after the loop so findFieldSet searches the complete new list.
                    appDelegate.setFieldSet(findFieldSet(appDelegate.getFields()));

                    // A saved forecast field id overrides the choice made in the loop, but only
                    // when both keys are non-empty and the id is not the text null. For saved id
                    // 7, every field with id 7 is assigned in turn, so with duplicate ids the last
                    // one wins.
                    if(savedForecastType != null && savedForecastType.length() > 0
                            && savedForecastField != null && savedForecastField.length() > 0 && !savedForecastField.equals("null")){

                        for(int i = 0; i  < appDelegate.getFields().size(); i ++){
                            Field field = appDelegate.getFields().get(i);

                            if(field.getFieldId().equals(Integer.parseInt(savedForecastField))){
                                this.appDelegate.setFieldSelectedForecast(field);
                            }
                        }
                    }
                }

                // Reached whenever the body parsed, even when data held no entries. Each
                // controller is called only if it has a live instance.
                if(FieldsViewController.getActivityInstance() != null) {
                    FieldsViewController.getActivityInstance().fieldsLoaded();
                }
                if(DetailViewController.getActivityInstance() != null) {
                    DetailViewController.getActivityInstance().fieldsLoaded();
                }
            }else{
                if(FieldsViewController.getActivityInstance() != null) {
                    FieldsViewController.getActivityInstance().fieldsLoadedFailed();
                }
                if(DetailViewController.getActivityInstance() != null) {
                    DetailViewController.getActivityInstance().fieldsLoadFailed();
                }
            }
        } catch (JSONException e) {
            if(FieldsViewController.getActivityInstance() != null) {
                FieldsViewController.getActivityInstance().fieldsLoadedFailed();
            }
            if(DetailViewController.getActivityInstance() != null) {
                DetailViewController.getActivityInstance().fieldsLoadFailed();
            }
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the entry in fields whose id equals the id of the field set currently stored in
     * AppDelegate. It returns null when nothing is stored, the stored id is null or no entry
     * matches, so assigning the result clears the field set in those cases.
     */
    public Field findFieldSet(ArrayList<Field> fields){
        Field fieldSet = null;

        if(appDelegate.getFieldSet() != null && appDelegate.getFieldSet().getFieldId() != null) {
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);

                if (appDelegate.getFieldSet().getFieldId().equals(field.getFieldId())) {
                    fieldSet = field;
                    break;
                }
            }
        }

        return fieldSet;
    }

}
