/*
 * Holds a snapshot of current weather: a conditions string and boxed readings for temperature,
 * humidity and wind speed, each null until its setter is called.
 */
package co.alrilix.si.corn.model;

/**
 * Current conditions of a forecast.
 */
public class CurrentWeather {
    private String conditions;
    /**
     * Readings are stored without unit conversion or range checks, so the units are whatever the
     * caller supplied.
     */
    private Double temperature;
    private Double humidity;
    private Double windSpeed;

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getHumidity() {
        return humidity;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }
}
