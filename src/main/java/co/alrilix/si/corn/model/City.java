/*
 * Plain holder of a city's id, name and coordinates, filled through setters.
 */
package co.alrilix.si.corn.model;

/**
 * A city a station belongs to.
 */
public class City {
    private Integer cityId;
    private String name;
    /**
     * Latitude and longitude are boxed Doubles stored without range checks; each stays null until
     * its setter runs.
     */
    private Double latitude;
    private Double longitude;

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
