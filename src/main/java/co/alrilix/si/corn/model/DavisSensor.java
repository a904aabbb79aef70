/*
 * Holds one station record: its id, name, owner email and username, position and elevation,
 * recording interval, timezone and place names, an active flag and a registration date. It is a
 * plain mutable holder whose fields all start null and are set one at a time through setters.
 */
package co.alrilix.si.corn.model;

import java.util.Date;

/**
 * A Davis weather station of the user's account.
 */
public class DavisSensor {
    /**
     * A String id, unlike the Integer ids of City and Station, so two ids must be compared with
     * equals rather than ==.
     */
    private String davisId;
    private String name;
    private String email;
    private String username;
    private Double latitude;
    private Double longitude;
    private Double elevation;
    /**
     * Boxed Integer with no unit attached in this class; unboxing it while it is still null throws
     * NullPointerException.
     */
    private Integer recordingInterval;
    /**
     * The timezone is kept here as a plain String, not as the Timezone model type that OnSetSensor
     * uses.
     */
    private String timezone;
    private String city;
    private String country;
    private String region;
    /**
     * Boxed Boolean, so getActive returns null until setActive is called, and a check such as if
     * (getActive()) throws NullPointerException on a fresh instance.
     */
    private Boolean active;
    /**
     * setRegisteredDate stores the Date reference itself; because Date is mutable, later changes
     * to the passed object show here too.
     */
    private Date registeredDate;

    public String getDavisId() {
        return davisId;
    }

    public void setDavisId(String davisId) {
        this.davisId = davisId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public Integer getRecordingInterval() {
        return recordingInterval;
    }

    public void setRecordingInterval(Integer recordingInterval) {
        this.recordingInterval = recordingInterval;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setRegisteredDate(Date registeredDate) {
        this.registeredDate = registeredDate;
    }
}
