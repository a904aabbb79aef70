/*
 * Holds a station network's id, name, abbrv and address, written through setters, with a getter
 * for the id.
 */
package co.alrilix.si.corn.model;

/**
 * The network a weather station belongs to.
 */
public class WeatherSource {
    /**
     * Boxed id that stays null until setWsourceId runs.
     */
    private Integer wsourceId;
    private String name;
    private String abbrv;
    private String address;

    public Integer getWsourceId() {
        return wsourceId;
    }

    public void setWsourceId(Integer wsourceId) {
        this.wsourceId = wsourceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAbbrv(String abbrv) {
        this.abbrv = abbrv;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
