/*
 * Pairs a Station with a String id, a description, a distance value and a list index, all with
 * getters and setters.
 */
package co.alrilix.si.corn.model;

/**
 * A station with its distance from a field, as listed to pick from.
 */
public class StationList {
    /**
     * Kept as a String here, while Station.stationId is an Integer, so matching the two needs a
     * conversion.
     */
    private String stationId;
    private String description;
    /**
     * Stored as given, with no unit; the field starts null, so sorting by it needs a null check.
     */
    private Double distance;
    private Integer index;
    private Station station;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
