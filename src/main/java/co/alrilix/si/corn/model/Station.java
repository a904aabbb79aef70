/*
 * Holds one station: id, name, coordinates and elevation, its City and WeatherSource objects, a
 * list index and a selected flag.
 */
package co.alrilix.si.corn.model;

/**
 * A weather station.
 */
public class Station {
    /**
     * Integer id; == on two boxed Integers compares identity, so ids outside the small cached
     * range must be compared with equals.
     */
    private Integer stationId;
    private String name;
    private Double latitude;
    private Double longitude;
    private Double elevation;
    private City city;
    /**
     * City and WeatherSource are held by reference, so one City or WeatherSource object can be
     * shared by many stations.
     */
    private WeatherSource wsource;
    /**
     * Boxed and null until setIndex runs.
     */
    private Integer index;
    private Boolean stationSelected;

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setCity(City city) {
        this.city = city;
    }

    public void setWsource(WeatherSource wsource) {
        this.wsource = wsource;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Boolean getStationSelected() {
        return stationSelected;
    }
}
