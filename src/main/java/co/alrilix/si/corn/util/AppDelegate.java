/*
 * Holds process-wide settings and shared screen state in one Application subclass that callers
 * reach through a static accessor. It stores service base URLs, date and number format patterns,
 * numeric ranges, colors, device facts, and the lists and selections that one screen leaves for
 * another. Callers read and replace values through plain getters and setters. None of these
 * validate, copy or notify, so whatever one caller stores is what the next caller sees. List
 * getters return the stored list object itself. Values derived from other fields, such as the
 * server URLs, are computed once when the object is constructed.
 */
package co.alrilix.si.corn.util;

import android.app.Application;
import android.graphics.Color;
import android.os.Build;

import co.alrilix.si.corn.model.Contact;
import co.alrilix.si.corn.model.CurrentWeather;
import co.alrilix.si.corn.model.DavisSensor;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.Forecast;
import co.alrilix.si.corn.model.HourlyForecast;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.MetosSensor;
import co.alrilix.si.corn.model.NotificationSection;
import co.alrilix.si.corn.model.Notifications;
import co.alrilix.si.corn.model.OnSetSensor;
import co.alrilix.si.corn.model.Organization;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.model.Timezone;
import co.alrilix.si.corn.model.Token;
import co.alrilix.si.corn.model.TrellisSensor;
import co.alrilix.si.corn.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * All values live in instance fields except the singleton reference and the three HTTP method
 * names, which are static. All other state therefore belongs to whichever object getInstance
 * currently returns.
 */
public class AppDelegate extends Application {

    // Instance
    private static AppDelegate instance;

    // Http request methods
    private static String deleteMethod = "DELETE";

    /**
     * The three method names are static, so a setter changes them for every caller no matter which
     * instance that caller holds. They are plain strings, and no check is made that the stored
     * text names a real HTTP verb.
     */
    private static String putMethod = "PUT";

    private static String postMethod = "POST";

    /**
     * Returns the shared object, creating one with the no-argument constructor only when none is
     * stored yet. The same object then comes back on every call until setInstance replaces it.
     */
    public static AppDelegate getInstance(){
        if(instance==null){
            // A fresh object built here runs every field initializer below. Lists start empty,
            // flags start false except usesMetricSystem, and selections start as null.
            instance = new AppDelegate();
        }
        return instance;
    }

    // Conventions
    String defaultTrellisUrl = "https://aquila.mytrellis.com/rest/v1";
    String weatherUrl = "https://apps.agroclimate.org/api/cds/v1";
    /**
     * defaultServer is the base for the four URLs after it. Those concatenations run once, at
     * construction. A later setDefaultServer call leaves the global, weather, geo, app and
     * forecast URLs pointing at the old base unless each one is set as well. The declaration must
     * stay above them, because an initializer may not read a field by simple name before that
     * field is declared; moving it below would not compile.
     */
    String defaultServer = "https://server.example";
    String defaultGlobalUrl = defaultServer + "/global/api/v1";
    String defaultWeatherUrl = defaultServer + "/weather/api/v1";
    String defaultGeoUrl  = defaultServer + "/geo/api/v1";
    String defaultAppUrl = defaultServer + "/si/corn/api/v1";
    /**
     * Produces the same text as defaultWeatherUrl plus a forecast segment, but it is built from
     * defaultServer directly. Replacing defaultWeatherUrl through its setter therefore does not
     * change this value.
     */
    String forecastUrl = defaultServer + "/weather/api/v1/forecast";
    String fieldClimateUrl = "https://api.fieldclimate.com/v1";
    String apiKey = "YOUR_API_KEY";

    // Date formats
    String dateFormatApi = "MM-dd-yyyy";
    /**
     * Read as Java date patterns, HH is the 24-hour clock, mm is minutes and ss is seconds, so
     * 2:05:07 in the afternoon prints as 14:05:07. Case matters: MM is the month and mm is the
     * minute.
     */
    String dateFormatApiHourMinute = "yyyy-MM-dd HH:mm:ss";
    /**
     * dateFormat puts the day first with slashes, while dateFormatApi above puts the month first
     * with dashes. When the day is 12 or below, both orders give a valid date, so using the wrong
     * pattern swaps day and month without any error.
     */
    String dateFormat = "dd/MM/yyyy";
    String dateFormatYear = "yyyy";
    /**
     * hh is the zero-padded 12-hour value and aa adds the AM/PM marker, so 9:05 in the morning
     * prints as 09:05 AM in the time part.
     */
    String dateFormatHour = "dd/MM/yyyy hh:mm aa";
    /**
     * A single h prints the 12-hour value without padding, so 13:00 gives 1 and 09:00 gives 9.
     * Midnight and noon both give 12.
     */
    String dateFormatHourVeryShort = "h";
    String dateFormatMonthDayYear = "MMM dd yyyy";
    /**
     * The two persist patterns differ only by the trailing seconds. dateFormatApiHourMinute above
     * holds the same text as the seconds variant, but it is a separate field with its own setter.
     */
    String datePersistFormatHour = "yyyy-MM-dd HH:mm";
    String datePersistFormatHourSecond = "yyyy-MM-dd HH:mm:ss";
    String dateFormatHourUS = "MM/dd/yyyy h:mm a";
    String dateFormatMonthDay = "MM/dd";
    /**
     * MMM gives the abbreviated month name in the formatter's locale, where MM gives the two-digit
     * month number.
     */
    String dateFormatMonthDayEx = "MMM dd";
    /**
     * h:mm a prints 14:05 as 2:05 PM in an English locale. dateFormatHourDay two lines down pads
     * the hour instead, printing 9:05 as 09:05.
     */
    String dateFormatHourShort = "h:mm a";
    String dateFormatHourDay = "hh:mm aa";
    /**
     * ha has no separator, so 14:00 prints as 2PM in an English locale.
     */
    String dateFormatHourTimeRange = "ha";
    /**
     * EEE gives the short weekday name and EEEE on the next line gives the full name, both in the
     * formatter's locale.
     */
    String dateFormatDay = "EEE";
    String dateFormatDayExtended = "EEEE";
    /**
     * T and Z are quoted, so both print as literal characters; Z here is not a zone offset. The
     * time shown is in whatever zone the formatter is set to. SSS adds milliseconds, as in
     * 14:05:07.123.
     */
    String dateFormatISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Holds the same pattern text as dateFormatHourUS but is its own field, so setting either one
     * leaves the other unchanged.
     */
    String dateFormatMetosSensorLastCommunication = "MM/dd/yyyy h:mm a";

    // Body
    User user = new User();
    /**
     * User and Token start as empty objects rather than null. getCurrentUser and getToken
     * therefore return an object until a setter stores something else.
     */
    Token token = new Token();
    /**
     * Only tempField receives an initializer in this declaration. fieldSet, fieldSelected and
     * fieldSelectedForecast start as null, so readers must handle null until a setter runs.
     */
    Field fieldSet, fieldSelected, tempField = new Field(), fieldSelectedForecast;
    Date lastUpdatedDate;
    CurrentWeather currentWeather;
    String lastUpdateString = "";
    /**
     * These Boolean wrappers start as false, but their setters accept null. Unboxing a null one in
     * a condition throws NullPointerException.
     */
    Boolean fromDetails = false, editingProbe = false, logout = false, showAccumulatedEtc = false, fromNotification = false, fromMenu = false, fromSetField = false;
    /**
     * usesMetricSystem is the only flag on these two lines that starts as true.
     */
    Boolean addingNewField = false, fieldSetAlreadyScrolled = false, usesMetricSystem = true, gridDataInitializedManually = false, fieldDetailFromSchedules = false;
    /**
     * No initializer, so both start as null. Unlike defaultInitialLatitude and
     * defaultInitialLongitude, these have no fallback value.
     */
    Double newSystemLatitude, newSystemLongitude;
    /**
     * Each list starts empty rather than null. A getter returns the list object itself, so a
     * caller that adds or clears changes the shared state. A setter keeps the caller's reference,
     * so the caller's later edits to that list show up here too.
     */
    ArrayList<Station> stations = new ArrayList<>();
    ArrayList<SoilType> soilTypes = new ArrayList<>();
    ArrayList<String> targets = new ArrayList<>();
    ArrayList<Field> fields = new ArrayList<>();
    ArrayList<Schedule> schedules = new ArrayList<>();
    /**
     * As with the Field declaration, only tempSchedule gets a new object here; scheduleSelected
     * starts as null.
     */
    Schedule tempSchedule = new Schedule(), scheduleSelected;
    ArrayList<Forecast> forecasts = new ArrayList<>();
    ArrayList<NotificationSection> sectionNotifications = new ArrayList<>();
    ArrayList<HourlyForecast> hourlyForecast = new ArrayList<>();
    ArrayList<IrrigationType> irrigationTypes = new ArrayList<>();
    ArrayList<Organization> organizations = new ArrayList<>();
    ArrayList<Contact> contacts= new ArrayList<>();
    ArrayList<TrellisSensor> trellisSensors = new ArrayList<>();
    ArrayList<MetosSensor> metosSensors = new ArrayList<>();
    ArrayList<DavisSensor> davisSensors = new ArrayList<>();
    ArrayList<Notifications> notifications = new ArrayList<>();
    /**
     * Kept separate from schedules above, so replacing or editing one list leaves the other as it
     * was.
     */
    ArrayList<Schedule> fieldSchedules = new ArrayList<>();
    ArrayList<Timezone> timezones = new ArrayList<>();

    // Constants with description
    String device = Build.MODEL;
    /**
     * Device model, SDK level and language are captured once, at construction. A later change to
     * the default locale is not reflected unless setLanguageUser is called. getLanguage returns
     * only the language code, such as en, with no country.
     */
    Integer osVersion = Build.VERSION.SDK_INT;
    String languageUser = Locale.getDefault().getLanguage();

    /**
     * Fallback coordinates in decimal degrees, stored as boxed Double. Formatted with
     * precisionFormatCoordinate, 31.29644 prints unchanged, and a longer value is rounded at the
     * sixth decimal.
     */
    Double defaultInitialLatitude = 31.29644;
    Double defaultInitialLongitude = -83.34541;

    /**
     * Each block below is a min, default, max and step set. Here 1 to 1000 in steps of 1 holds
     * (1000 - 1) / 1 + 1 = 1000 values, and the default of 25 lies inside. The setters do not
     * check the set, so keeping min ≤ default ≤ max falls to the caller.
     */
    Double minThresholdValue = 1.0;
    Double defaultThresholdValue = 25.0;
    Double maxThresholdValue = 1000.0;
    Double thresholdStepValue = 1.0;

    /**
     * 20 to 60 in steps of 1 gives 41 values, with a default of 40.
     */
    Double vMinThresholdValue = 20.0;
    Double vDefaultThresholdValue = 40.0;
    Double vMaxThresholdValue = 60.0;
    Double vThresholdStepValue = 1.0;

    /**
     * Same bounds and step as the v set, so 41 values, but the default is 33.
     */
    Double rMinThresholdValue = 20.0;
    Double rDefaultThresholdValue = 33.0;
    Double rMaxThresholdValue = 60.0;
    Double rThresholdStepValue = 1.0;

    /**
     * The default equals the minimum, 0. Steps of 0.01 from 0 to 5 give 5 / 0.01 + 1 = 501 values.
     * As a double, 0.01 is not exact, so adding the step repeatedly can drift slightly from the
     * round figure.
     */
    Double rainMinimumValue = 0.0;
    Double rainDefaultValue = 0.0;
    Double rainMaximumValue = 5.0;
    Double rainStepValue = 0.01;

    /**
     * No initializers, so every unit string is null until its setter runs. String concatenation
     * with one of them before then yields the text null.
     */
    String speedUnit, temperatureUnit, rainUnit, chill07Unit, chill7Unit, distanceUnit, areaUnit;
    /**
     * Read as DecimalFormat patterns, 0 forces a digit and # shows one only when needed. So 3.4
     * prints as 3.4 with 0.0# and as 3.40 with 0.00, and 3.456 prints as 3.46 with either. ##
     * rounds 12.6 to 13.
     */
    String precisionFormatZero = "##", precisionFormatOne = "0.0", precisionFormatTwo = "0.0#", precisionFormatThree = "0.00", precisionFormatCoordinate = "0.######";
    /**
     * #.# keeps at most one decimal, so 2.46 prints as 2.5 and 2.0 prints as 2. The temperature,
     * rain and GDD base patterns start with the same text but are set independently.
     */
    String precisionFormatTemp = "#.#";
    String precisionFormatRain = "#.#";
    String precisionFormatGddBase = "#.#";
    /**
     * ##.### allows up to three decimals. The two leading # do not cap the integer part, so 1234.5
     * prints as 1234.5 and 12.3456 prints as 12.346.
     */
    String precisionFormatGeneral = "##.###";
    String nullValueDescription = "_";
    String sourceBridgeAbrev = "U_b";

    // Colors
    Integer defaultRedColor = Color.rgb(255, 59, 48);
    /**
     * Color.rgb packs the channels into one ARGB int with alpha fixed at 255. For example, the red
     * above, (255, 59, 48), becomes 0xFFFF3B30. Each color is stored boxed as an Integer.
     */
    Integer defaultOrangeColor = Color.rgb(255, 204, 0);
    Integer defaultYellowColor = Color.rgb(255, 204, 0);
    Integer defaultBlueColor = Color.rgb(65, 214, 234);
    Integer defaultLightBlueColor = Color.rgb(154, 223, 217);
    Integer defaultRainBlueColor = Color.rgb(52, 170, 220);
    Integer defaultIrrigationBlueColor = Color.rgb(129, 243, 253);
    Integer defaultGreenColor = Color.rgb(60, 200, 100);
    Integer defaultWhiteColor = Color.rgb(255, 255, 255);
    Integer defaultDarkGrayColor = Color.rgb(30, 30, 30);
    Integer defaultLightGrayColor = Color.rgb(220, 220, 220);
    Integer defaultExtraLightGrayColor = Color.rgb(250, 250, 250);
    Integer grayColor = Color.rgb(150, 150, 150);
    /**
     * Color.argb takes alpha first, so these three colors carry an alpha of 1 out of 255, with the
     * last three numbers as red, green and blue. irrigationColor packs to 0x01F0E146.
     */
    Integer irrigationColor = Color.argb(1, 240, 225, 70);
    Integer waterColor = Color.argb(1, 240, 200, 70);
    Integer rainColor = Color.argb(1, 250, 250, 120);

    /**
     * Primitive booleans, so they start false and can never hold null, unlike the Boolean flags
     * above. They are the only private instance fields, and each is read through an is-prefixed
     * getter.
     */
    private boolean locationSelected, waterBalanceLoaded, waterBalanceLoading, loginIsOpen;

    /**
     * Both flags start false. The sensor and timezone selections below have no initializer and
     * start as null.
     */
    Boolean metosLoginIsRequired = false, stepSelectedIsReady = false;
    MetosSensor metosSensorSelected;
    DavisSensor davisSensorSelected;
    OnSetSensor onSetSensorSelected;
    TrellisSensor trellisSensorSelected;
    /**
     * A second TrellisSensor slot, separate from trellisSensorSelected, so setting one leaves the
     * other as it was.
     */
    TrellisSensor sensorSelectedEdit;
    Timezone currentTimezone;

    public String getDateFormatMetosSensorLastCommunication() {
        return dateFormatMetosSensorLastCommunication;
    }

    public void setDateFormatMetosSensorLastCommunication(String dateFormatMetosSensorLastCommunication) {
        this.dateFormatMetosSensorLastCommunication = dateFormatMetosSensorLastCommunication;
    }

    public String getFieldClimateUrl() {
        return fieldClimateUrl;
    }

    public void setFieldClimateUrl(String fieldClimateUrl) {
        this.fieldClimateUrl = fieldClimateUrl;
    }

    public ArrayList<MetosSensor> getMetosSensors() {
        return metosSensors;
    }

    /**
     * Stores the given reference as it is. Passing null is accepted, and getMetosSensors would
     * then return null in place of the empty starting list.
     */
    public void setMetosSensors(ArrayList<MetosSensor> metosSensors) {
        this.metosSensors = metosSensors;
    }

    public TrellisSensor getSensorSelectedEdit() {
        return sensorSelectedEdit;
    }

    public void setSensorSelectedEdit(TrellisSensor sensorSelectedEdit) {
        this.sensorSelectedEdit = sensorSelectedEdit;
    }

    public MetosSensor getMetosSensorSelected() {
        return metosSensorSelected;
    }

    public void setMetosSensorSelected(MetosSensor metosSensorSelected) {
        this.metosSensorSelected = metosSensorSelected;
    }

    /**
     * Returns the boxed flag, which is null if a caller stored null.
     */
    public Boolean getMetosLoginIsRequired() {
        return metosLoginIsRequired;
    }

    public void setMetosLoginIsRequired(Boolean metosLoginIsRequired) {
        this.metosLoginIsRequired = metosLoginIsRequired;
    }

    public Boolean getStepSelectedIsReady() {
        return stepSelectedIsReady;
    }

    public void setStepSelectedIsReady(Boolean stepSelectedIsReady) {
        this.stepSelectedIsReady = stepSelectedIsReady;
    }

    public String getDefaultTrellisUrl() {
        return defaultTrellisUrl;
    }

    public void setDefaultTrellisUrl(String defaultTrellisUrl) {
        this.defaultTrellisUrl = defaultTrellisUrl;
    }

    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notifications> notifications) {
        this.notifications = notifications;
    }

    public Boolean getEditingProbe() {
        return editingProbe;
    }

    public void setEditingProbe(Boolean editingProbe) {
        this.editingProbe = editingProbe;
    }

    public ArrayList<TrellisSensor> getTrellisSensors() {
        return trellisSensors;
    }

    public void setTrellisSensors(ArrayList<TrellisSensor> trellisSensors) {
        this.trellisSensors = trellisSensors;
    }

    public TrellisSensor getTrellisSensorSelected() {
        return trellisSensorSelected;
    }

    public void setTrellisSensorSelected(TrellisSensor trellisSensorSelected) {
        this.trellisSensorSelected = trellisSensorSelected;
    }

    public String getDateFormatDayExtended() {
        return dateFormatDayExtended;
    }

    public void setDateFormatDayExtended(String dateFormatDayExtended) {
        this.dateFormatDayExtended = dateFormatDayExtended;
    }

    /**
     * Static like the field it reads, so it can be called without an instance. It returns whatever
     * the most recent setDeleteMethod call stored.
     */
    public static String getDeleteMethod() {
        return deleteMethod;
    }

    public static String getPutMethod() {
        return putMethod;
    }

    public static String getPostMethod() {
        return postMethod;
    }

    public String getForecastUrl() {
        return forecastUrl;
    }

    public String getDateFormatApi() {
        return dateFormatApi;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Replaces the day-first pattern for every later reader. dateFormatApi and the other patterns
     * keep their own values.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDateFormatHour(String dateFormatHour) {
        this.dateFormatHour = dateFormatHour;
    }

    public String getDateFormatHourVeryShort() {
        return dateFormatHourVeryShort;
    }

    public String getDateFormatMonthDayYear() {
        return dateFormatMonthDayYear;
    }

    public String getDateFormatMonthDay() {
        return dateFormatMonthDay;
    }

    public void setDateFormatMonthDay(String dateFormatMonthDay) {
        this.dateFormatMonthDay = dateFormatMonthDay;
    }

    public String getDateFormatHourShort() {
        return dateFormatHourShort;
    }

    public String getDateFormatHourTimeRange() {
        return dateFormatHourTimeRange;
    }

    /**
     * The getter is named getCurrentUser while its setter is setUser; both use the same user
     * field.
     */
    public User getCurrentUser() {
        return user;
    }

    /**
     * Replacing the User leaves token untouched. The two are stored independently, so a caller
     * that changes one and not the other leaves them out of step.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getLastUpdateString() {
        return lastUpdateString;
    }

    public void setLastUpdateString(String lastUpdateString) {
        this.lastUpdateString = lastUpdateString;
    }

    public Boolean getLogout() {
        return logout;
    }

    public void setLogout(Boolean logout) {
        this.logout = logout;
    }

    public Field getFieldSet() {
        return fieldSet;
    }

    /**
     * fieldSet, fieldSelected, tempField and fieldSelectedForecast are four independent slots.
     * Setting one never updates the others.
     */
    public void setFieldSet(Field fieldSet) {
        this.fieldSet = fieldSet;
    }

    public Field getFieldSelected() {
        return fieldSelected;
    }

    public void setFieldSelected(Field fieldSelected) {
        this.fieldSelected = fieldSelected;
    }

    public Field getTempField() {
        return tempField;
    }

    public void setTempField(Field tempField) {
        this.tempField = tempField;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public Boolean getFromMenu() {
        return fromMenu;
    }

    public void setFromMenu(Boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    /**
     * Only the setter sits here; getAddingNewField appears further down.
     */
    public void setAddingNewField(Boolean addingNewField) {
        this.addingNewField = addingNewField;
    }

    public ArrayList<Station> getStations() {
        return stations;
    }

    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
    }

    public ArrayList<SoilType> getSoilTypes() {
        return soilTypes;
    }

    public void setSoilTypes(ArrayList<SoilType> soilTypes) {
        this.soilTypes = soilTypes;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }

    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }

    /**
     * Takes a primitive boolean, so null cannot be passed, unlike the Boolean setters.
     */
    public void setLocationSelected(boolean locationSelected) {
        this.locationSelected = locationSelected;
    }

    /**
     * Latitude and longitude are set by separate calls. Between the two calls, a reader sees the
     * new latitude paired with the old longitude, or with null on first use.
     */
    public void setNewSystemLatitude(Double newSystemLatitude) {
        this.newSystemLatitude = newSystemLatitude;
    }

    public void setNewSystemLongitude(Double newSystemLongitude) {
        this.newSystemLongitude = newSystemLongitude;
    }

    /**
     * Returns the declared fallback unless setDefaultInitialLatitude has replaced it.
     */
    public Double getDefaultInitialLatitude() {
        return defaultInitialLatitude;
    }

    public Double getDefaultInitialLongitude() {
        return defaultInitialLongitude;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public void setRainUnit(String rainUnit) {
        this.rainUnit = rainUnit;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setChill07Unit(String chill07Unit) {
        this.chill07Unit = chill07Unit;
    }

    public void setChill7Unit(String chill7Unit) {
        this.chill7Unit = chill7Unit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getPrecisionFormatZero() {
        return precisionFormatZero;
    }

    public String getPrecisionFormatOne() {
        return precisionFormatOne;
    }

    public String getPrecisionFormatTwo() {
        return precisionFormatTwo;
    }

    public String getPrecisionFormatCoordinate() {
        return precisionFormatCoordinate;
    }

    public void setPrecisionFormatTemp(String precisionFormatTemp) {
        this.precisionFormatTemp = precisionFormatTemp;
    }

    public void setPrecisionFormatRain(String precisionFormatRain) {
        this.precisionFormatRain = precisionFormatRain;
    }

    public void setPrecisionFormatGddBase(String precisionFormatGddBase) {
        this.precisionFormatGddBase = precisionFormatGddBase;
    }

    /**
     * Returns the URL built from defaultServer at construction, or whatever setDefaultGlobalUrl
     * stored since. It is never rebuilt from a later defaultServer value.
     */
    public String getDefaultGlobalUrl() {
        return defaultGlobalUrl;
    }

    public String getDefaultWeatherUrl() {
        return defaultWeatherUrl;
    }

    public String getDefaultAppUrl() {
        return defaultAppUrl;
    }

    public String getDateFormatISO() {
        return dateFormatISO;
    }

    public Field getFieldSelectedForecast() {
        return fieldSelectedForecast;
    }

    public void setFieldSelectedForecast(Field fieldSelectedForecast) {
        this.fieldSelectedForecast = fieldSelectedForecast;
    }

    public void setFromDetails(Boolean fromDetails) {
        this.fromDetails = fromDetails;
    }

    public ArrayList<HourlyForecast> getHourlyForecast() {
        return hourlyForecast;
    }

    public void setHourlyForecast(ArrayList<HourlyForecast> hourlyForecast) {
        this.hourlyForecast = hourlyForecast;
    }

    public String getDateFormatDay() {
        return dateFormatDay;
    }

    public ArrayList<Forecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(ArrayList<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public ArrayList<NotificationSection> getSectionNotifications() {
        return sectionNotifications;
    }

    public void setSectionNotifications(ArrayList<NotificationSection> sectionNotifications) {
        this.sectionNotifications = sectionNotifications;
    }

    public ArrayList<IrrigationType> getIrrigationTypes() {
        return irrigationTypes;
    }

    public void setIrrigationTypes(ArrayList<IrrigationType> irrigationTypes) {
        this.irrigationTypes = irrigationTypes;
    }

    public Schedule getTempSchedule() {
        return tempSchedule;
    }

    public void setTempSchedule(Schedule tempSchedule) {
        this.tempSchedule = tempSchedule;
    }

    public Schedule getScheduleSelected() {
        return scheduleSelected;
    }

    public void setScheduleSelected(Schedule scheduleSelected) {
        this.scheduleSelected = scheduleSelected;
    }

    public Boolean getGridDataInitializedManually() {
        return gridDataInitializedManually;
    }

    public void setGridDataInitializedManually(Boolean gridDataInitializedManually) {
        this.gridDataInitializedManually = gridDataInitializedManually;
    }

    public Boolean getShowAccumulatedEtc() {
        return showAccumulatedEtc;
    }

    public void setShowAccumulatedEtc(Boolean showAccumulatedEtc) {
        this.showAccumulatedEtc = showAccumulatedEtc;
    }

    public String getPrecisionFormatThree() {
        return precisionFormatThree;
    }

    public void setFieldSetAlreadyScrolled(Boolean fieldSetAlreadyScrolled) {
        this.fieldSetAlreadyScrolled = fieldSetAlreadyScrolled;
    }

    public ArrayList<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(ArrayList<Organization> organizations) {
        this.organizations = organizations;
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public String getDateFormatYear() {
        return dateFormatYear;
    }

    public Boolean getFromSetField() {
        return fromSetField;
    }

    public void setFromSetField(Boolean fromSetField) {
        this.fromSetField = fromSetField;
    }

    /**
     * Loading and loaded are separate booleans with separate setters. Nothing here clears one when
     * the other is set, so a caller that finishes a load must set both.
     */
    public boolean isWaterBalanceLoading() {
        return waterBalanceLoading;
    }

    public void setWaterBalanceLoading(boolean waterBalanceLoading) {
        this.waterBalanceLoading = waterBalanceLoading;
    }

    public void setWaterBalanceLoaded(boolean waterBalanceLoaded) {
        this.waterBalanceLoaded = waterBalanceLoaded;
    }

    public void setFromNotification(Boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    /**
     * Returns the lower bound of the 1 to 1000 range. The default and max getters below read the
     * same set.
     */
    public Double getMinThresholdValue() {
        return minThresholdValue;
    }

    public Double getDefaultThresholdValue() {
        return defaultThresholdValue;
    }

    public Double getMaxThresholdValue() {
        return maxThresholdValue;
    }

    public Double getThresholdStepValue() {
        return thresholdStepValue;
    }

    public String getPrecisionFormatGeneral() {
        return precisionFormatGeneral;
    }

    public Double getRainMinimumValue() {
        return rainMinimumValue;
    }

    public Double getRainMaximumValue() {
        return rainMaximumValue;
    }

    /**
     * Returns the model read from Build.MODEL when this object was constructed, or whatever
     * setDevice stored since.
     */
    public String getDevice() {
        return device;
    }

    /**
     * Boxed copy of Build.VERSION.SDK_INT taken at construction. Unboxing it fails only if
     * setOsVersion stored null.
     */
    public Integer getOsVersion() {
        return osVersion;
    }

    public String getLanguageUser() {
        return languageUser;
    }

    /**
     * Replaces the object that getInstance returns from now on. Fields of the previous object are
     * not carried over. Passing null makes the next getInstance call build a fresh object with
     * default values.
     */
    public static void setInstance(AppDelegate instance) {
        AppDelegate.instance = instance;
    }

    /**
     * Static, so the new text applies to every caller at once, whichever instance they hold.
     */
    public static void setDeleteMethod(String deleteMethod) {
        AppDelegate.deleteMethod = deleteMethod;
    }

    public static void setPutMethod(String putMethod) {
        AppDelegate.putMethod = putMethod;
    }

    public static void setPostMethod(String postMethod) {
        AppDelegate.postMethod = postMethod;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public String getDefaultServer() {
        return defaultServer;
    }

    /**
     * Changes only this field. The derived URLs keep the base they were built with.
     */
    public void setDefaultServer(String defaultServer) {
        this.defaultServer = defaultServer;
    }

    public void setDefaultGlobalUrl(String defaultGlobalUrl) {
        this.defaultGlobalUrl = defaultGlobalUrl;
    }

    public void setDefaultWeatherUrl(String defaultWeatherUrl) {
        this.defaultWeatherUrl = defaultWeatherUrl;
    }

    public void setDefaultAppUrl(String defaultAppUrl) {
        this.defaultAppUrl = defaultAppUrl;
    }

    public void setForecastUrl(String forecastUrl) {
        this.forecastUrl = forecastUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setDateFormatApi(String dateFormatApi) {
        this.dateFormatApi = dateFormatApi;
    }

    public String getDateFormatApiHourMinute() {
        return dateFormatApiHourMinute;
    }

    public void setDateFormatApiHourMinute(String dateFormatApiHourMinute) {
        this.dateFormatApiHourMinute = dateFormatApiHourMinute;
    }

    public void setDateFormatYear(String dateFormatYear) {
        this.dateFormatYear = dateFormatYear;
    }

    public String getDateFormatHour() {
        return dateFormatHour;
    }

    public void setDateFormatHourVeryShort(String dateFormatHourVeryShort) {
        this.dateFormatHourVeryShort = dateFormatHourVeryShort;
    }

    public void setDateFormatMonthDayYear(String dateFormatMonthDayYear) {
        this.dateFormatMonthDayYear = dateFormatMonthDayYear;
    }

    public String getDatePersistFormatHour() {
        return datePersistFormatHour;
    }

    public void setDatePersistFormatHour(String datePersistFormatHour) {
        this.datePersistFormatHour = datePersistFormatHour;
    }

    public String getDatePersistFormatHourSecond() {
        return datePersistFormatHourSecond;
    }

    public void setDatePersistFormatHourSecond(String datePersistFormatHourSecond) {
        this.datePersistFormatHourSecond = datePersistFormatHourSecond;
    }

    public String getDateFormatHourUS() {
        return dateFormatHourUS;
    }

    public void setDateFormatHourUS(String dateFormatHourUS) {
        this.dateFormatHourUS = dateFormatHourUS;
    }

    public String getDateFormatMonthDayEx() {
        return dateFormatMonthDayEx;
    }

    public void setDateFormatMonthDayEx(String dateFormatMonthDayEx) {
        this.dateFormatMonthDayEx = dateFormatMonthDayEx;
    }

    public void setDateFormatHourShort(String dateFormatHourShort) {
        this.dateFormatHourShort = dateFormatHourShort;
    }

    public String getDateFormatHourDay() {
        return dateFormatHourDay;
    }

    public void setDateFormatHourDay(String dateFormatHourDay) {
        this.dateFormatHourDay = dateFormatHourDay;
    }

    public void setDateFormatHourTimeRange(String dateFormatHourTimeRange) {
        this.dateFormatHourTimeRange = dateFormatHourTimeRange;
    }

    public void setDateFormatDay(String dateFormatDay) {
        this.dateFormatDay = dateFormatDay;
    }

    public void setDateFormatISO(String dateFormatISO) {
        this.dateFormatISO = dateFormatISO;
    }

    /**
     * Starts as an empty Token from the initializer, not null.
     */
    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public boolean isWaterBalanceLoaded() {
        return waterBalanceLoaded;
    }

    public boolean isLocationSelected() {
        return locationSelected;
    }

    public boolean isLoginIsOpen() {
        return loginIsOpen;
    }

    public void setLoginIsOpen(boolean loginIsOpen) {
        this.loginIsOpen = loginIsOpen;
    }

    public Boolean getFromDetails() {
        return fromDetails;
    }

    public Boolean getFromNotification() {
        return fromNotification;
    }

    public Boolean getAddingNewField() {
        return addingNewField;
    }

    public Boolean getFieldSetAlreadyScrolled() {
        return fieldSetAlreadyScrolled;
    }

    /**
     * Starts as true, the only Boolean flag here with that default.
     */
    public Boolean getUsesMetricSystem() {
        return usesMetricSystem;
    }

    public void setUsesMetricSystem(Boolean usesMetricSystem) {
        this.usesMetricSystem = usesMetricSystem;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public void setTargets(ArrayList<String> targets) {
        this.targets = targets;
    }

    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        this.schedules = schedules;
    }

    public Double getNewSystemLatitude() {
        return newSystemLatitude;
    }

    public Double getNewSystemLongitude() {
        return newSystemLongitude;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOsVersion(Integer osVersion) {
        this.osVersion = osVersion;
    }

    public void setLanguageUser(String languageUser) {
        this.languageUser = languageUser;
    }

    public void setDefaultInitialLatitude(Double defaultInitialLatitude) {
        this.defaultInitialLatitude = defaultInitialLatitude;
    }

    public void setDefaultInitialLongitude(Double defaultInitialLongitude) {
        this.defaultInitialLongitude = defaultInitialLongitude;
    }

    public void setMinThresholdValue(Double minThresholdValue) {
        this.minThresholdValue = minThresholdValue;
    }

    public void setDefaultThresholdValue(Double defaultThresholdValue) {
        this.defaultThresholdValue = defaultThresholdValue;
    }

    public void setMaxThresholdValue(Double maxThresholdValue) {
        this.maxThresholdValue = maxThresholdValue;
    }

    public void setThresholdStepValue(Double thresholdStepValue) {
        this.thresholdStepValue = thresholdStepValue;
    }

    /**
     * The lowercase v after get follows the field name as written. By default the v set runs from
     * 20 to 60.
     */
    public Double getvMinThresholdValue() {
        return vMinThresholdValue;
    }

    public void setvMinThresholdValue(Double vMinThresholdValue) {
        this.vMinThresholdValue = vMinThresholdValue;
    }

    public Double getvDefaultThresholdValue() {
        return vDefaultThresholdValue;
    }

    public void setvDefaultThresholdValue(Double vDefaultThresholdValue) {
        this.vDefaultThresholdValue = vDefaultThresholdValue;
    }

    public Double getvMaxThresholdValue() {
        return vMaxThresholdValue;
    }

    public void setvMaxThresholdValue(Double vMaxThresholdValue) {
        this.vMaxThresholdValue = vMaxThresholdValue;
    }

    public Double getvThresholdStepValue() {
        return vThresholdStepValue;
    }

    public void setvThresholdStepValue(Double vThresholdStepValue) {
        this.vThresholdStepValue = vThresholdStepValue;
    }

    /**
     * Same naming with r. By default the r set runs from 20 to 60 with a default of 33.
     */
    public Double getrMinThresholdValue() {
        return rMinThresholdValue;
    }

    public void setrMinThresholdValue(Double rMinThresholdValue) {
        this.rMinThresholdValue = rMinThresholdValue;
    }

    public Double getrDefaultThresholdValue() {
        return rDefaultThresholdValue;
    }

    public void setrDefaultThresholdValue(Double rDefaultThresholdValue) {
        this.rDefaultThresholdValue = rDefaultThresholdValue;
    }

    public Double getrMaxThresholdValue() {
        return rMaxThresholdValue;
    }

    public void setrMaxThresholdValue(Double rMaxThresholdValue) {
        this.rMaxThresholdValue = rMaxThresholdValue;
    }

    public Double getrThresholdStepValue() {
        return rThresholdStepValue;
    }

    public void setrThresholdStepValue(Double rThresholdStepValue) {
        this.rThresholdStepValue = rThresholdStepValue;
    }

    public void setRainMinimumValue(Double rainMinimumValue) {
        this.rainMinimumValue = rainMinimumValue;
    }

    /**
     * Starts at 0, the same value as the rain minimum.
     */
    public Double getRainDefaultValue() {
        return rainDefaultValue;
    }

    public void setRainDefaultValue(Double rainDefaultValue) {
        this.rainDefaultValue = rainDefaultValue;
    }

    public void setRainMaximumValue(Double rainMaximumValue) {
        this.rainMaximumValue = rainMaximumValue;
    }

    /**
     * Step of 0.01 across the 0 to 5 range.
     */
    public Double getRainStepValue() {
        return rainStepValue;
    }

    public void setRainStepValue(Double rainStepValue) {
        this.rainStepValue = rainStepValue;
    }

    /**
     * Null until setRainUnit runs, like the other unit getters nearby.
     */
    public String getRainUnit() {
        return rainUnit;
    }

    public String getChill07Unit() {
        return chill07Unit;
    }

    public String getChill7Unit() {
        return chill7Unit;
    }

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setPrecisionFormatZero(String precisionFormatZero) {
        this.precisionFormatZero = precisionFormatZero;
    }

    public void setPrecisionFormatOne(String precisionFormatOne) {
        this.precisionFormatOne = precisionFormatOne;
    }

    public void setPrecisionFormatTwo(String precisionFormatTwo) {
        this.precisionFormatTwo = precisionFormatTwo;
    }

    public void setPrecisionFormatThree(String precisionFormatThree) {
        this.precisionFormatThree = precisionFormatThree;
    }

    public void setPrecisionFormatCoordinate(String precisionFormatCoordinate) {
        this.precisionFormatCoordinate = precisionFormatCoordinate;
    }

    /**
     * Returns #.# unless setPrecisionFormatTemp replaced it. The rain and GDD base getters follow
     * the same pattern.
     */
    public String getPrecisionFormatTemp() {
        return precisionFormatTemp;
    }

    public String getPrecisionFormatRain() {
        return precisionFormatRain;
    }

    public String getPrecisionFormatGddBase() {
        return precisionFormatGddBase;
    }

    public void setPrecisionFormatGeneral(String precisionFormatGeneral) {
        this.precisionFormatGeneral = precisionFormatGeneral;
    }

    /**
     * Returns the underscore placeholder unless setNullValueDescription replaced it.
     */
    public String getNullValueDescription() {
        return nullValueDescription;
    }

    public void setNullValueDescription(String nullValueDescription) {
        this.nullValueDescription = nullValueDescription;
    }

    public String getSourceBridgeAbrev() {
        return sourceBridgeAbrev;
    }

    public void setSourceBridgeAbrev(String sourceBridgeAbrev) {
        this.sourceBridgeAbrev = sourceBridgeAbrev;
    }

    /**
     * Color getters return boxed Integers. Unboxing one fails only if a setter stored null.
     */
    public Integer getDefaultRedColor() {
        return defaultRedColor;
    }

    public void setDefaultRedColor(Integer defaultRedColor) {
        this.defaultRedColor = defaultRedColor;
    }

    public Integer getDefaultOrangeColor() {
        return defaultOrangeColor;
    }

    public void setDefaultOrangeColor(Integer defaultOrangeColor) {
        this.defaultOrangeColor = defaultOrangeColor;
    }

    public Integer getDefaultYellowColor() {
        return defaultYellowColor;
    }

    public void setDefaultYellowColor(Integer defaultYellowColor) {
        this.defaultYellowColor = defaultYellowColor;
    }

    public Integer getDefaultBlueColor() {
        return defaultBlueColor;
    }

    public void setDefaultBlueColor(Integer defaultBlueColor) {
        this.defaultBlueColor = defaultBlueColor;
    }

    public Integer getDefaultLightBlueColor() {
        return defaultLightBlueColor;
    }

    public void setDefaultLightBlueColor(Integer defaultLightBlueColor) {
        this.defaultLightBlueColor = defaultLightBlueColor;
    }

    public Integer getDefaultRainBlueColor() {
        return defaultRainBlueColor;
    }

    public void setDefaultRainBlueColor(Integer defaultRainBlueColor) {
        this.defaultRainBlueColor = defaultRainBlueColor;
    }

    public Integer getDefaultIrrigationBlueColor() {
        return defaultIrrigationBlueColor;
    }

    public void setDefaultIrrigationBlueColor(Integer defaultIrrigationBlueColor) {
        this.defaultIrrigationBlueColor = defaultIrrigationBlueColor;
    }

    public Integer getDefaultGreenColor() {
        return defaultGreenColor;
    }

    public void setDefaultGreenColor(Integer defaultGreenColor) {
        this.defaultGreenColor = defaultGreenColor;
    }

    public Integer getDefaultWhiteColor() {
        return defaultWhiteColor;
    }

    public void setDefaultWhiteColor(Integer defaultWhiteColor) {
        this.defaultWhiteColor = defaultWhiteColor;
    }

    public Integer getDefaultDarkGrayColor() {
        return defaultDarkGrayColor;
    }

    public void setDefaultDarkGrayColor(Integer defaultDarkGrayColor) {
        this.defaultDarkGrayColor = defaultDarkGrayColor;
    }

    public Integer getDefaultLightGrayColor() {
        return defaultLightGrayColor;
    }

    public void setDefaultLightGrayColor(Integer defaultLightGrayColor) {
        this.defaultLightGrayColor = defaultLightGrayColor;
    }

    public Integer getDefaultExtraLightGrayColor() {
        return defaultExtraLightGrayColor;
    }

    public void setDefaultExtraLightGrayColor(Integer defaultExtraLightGrayColor) {
        this.defaultExtraLightGrayColor = defaultExtraLightGrayColor;
    }

    public Integer getGrayColor() {
        return grayColor;
    }

    public void setGrayColor(Integer grayColor) {
        this.grayColor = grayColor;
    }

    /**
     * Returns the packed value with an alpha of 1, unless setIrrigationColor replaced it.
     */
    public Integer getIrrigationColor() {
        return irrigationColor;
    }

    public void setIrrigationColor(Integer irrigationColor) {
        this.irrigationColor = irrigationColor;
    }

    public Integer getWaterColor() {
        return waterColor;
    }

    public void setWaterColor(Integer waterColor) {
        this.waterColor = waterColor;
    }

    public Integer getRainColor() {
        return rainColor;
    }

    public void setRainColor(Integer rainColor) {
        this.rainColor = rainColor;
    }

    /**
     * Returns the live list. Adding to it changes what every later caller of this getter sees.
     */
    public ArrayList<Schedule> getFieldSchedules() {
        return fieldSchedules;
    }

    public void setFieldSchedules(ArrayList<Schedule> fieldSchedules) {
        this.fieldSchedules = fieldSchedules;
    }

    public Boolean getFieldDetailFromSchedules() {
        return fieldDetailFromSchedules;
    }

    public void setFieldDetailFromSchedules(Boolean fieldDetailFromSchedules) {
        this.fieldDetailFromSchedules = fieldDetailFromSchedules;
    }

    /**
     * Built from defaultServer at construction, like the other derived URLs.
     */
    public String getDefaultGeoUrl() {
        return defaultGeoUrl;
    }

    public void setDefaultGeoUrl(String defaultGeoUrl) {
        this.defaultGeoUrl = defaultGeoUrl;
    }

    public ArrayList<DavisSensor> getDavisSensors() {
        return davisSensors;
    }

    public void setDavisSensors(ArrayList<DavisSensor> davisSensors) {
        this.davisSensors = davisSensors;
    }

    /**
     * Returns the live timezone list, which starts empty.
     */
    public ArrayList<Timezone> getTimezones() {
        return timezones;
    }

    public void setTimezones(ArrayList<Timezone> timezones) {
        this.timezones = timezones;
    }

    public DavisSensor getDavisSensorSelected() {
        return davisSensorSelected;
    }

    public void setDavisSensorSelected(DavisSensor davisSensorSelected) {
        this.davisSensorSelected = davisSensorSelected;
    }
    /**
     * Null until setOnSetSensorSelected runs, because the field has no initializer.
     */
    public OnSetSensor getOnSetSensorSelected() {
        return onSetSensorSelected;
    }

    public void setOnSetSensorSelected(OnSetSensor onSetSensorSelected) {
        this.onSetSensorSelected = onSetSensorSelected;
    }

    public Timezone getCurrentTimezone() {
        return currentTimezone;
    }

    /**
     * Stores the reference as given. Null is accepted and returned as is by getCurrentTimezone.
     */
    public void setCurrentTimezone(Timezone currentTimezone) {
        this.currentTimezone = currentTimezone;
    }
}
