/*
 * Holds one hourly forecast entry: a Date, time and time-range strings, and boxed readings for
 * temperature, rain probability, humidity, wind speed and wind direction.
 */
package co.alrilix.si.corn.model;

import java.util.Date;

/**
 * One hour of a forecast.
 */
public class HourlyForecast {
    private Date date;
    /**
     * time and timeRange are free strings kept alongside date, and nothing here keeps them
     * consistent with it.
     */
    private String time;
    private String timeRange;
    private Double temperature;
    private Double rainProbability;
    private Double humidity;
    private Double windSpeed;
    /**
     * Stored as a Double with no unit and no range check, so a value of 370 is kept unchanged.
     */
    private Double windDirection;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getRainProbability() {
        return rainProbability;
    }

    public void setRainProbability(Double rainProbability) {
        this.rainProbability = rainProbability;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindDirection(Double windDirection) {
        this.windDirection = windDirection;
    }
}
