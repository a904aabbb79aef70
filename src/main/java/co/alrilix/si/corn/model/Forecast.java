/*
 * Holds one day of forecast values: the date, maximum and minimum temperature, wind speed,
 * humidity and rain probability, each set and read through accessors.
 */
package co.alrilix.si.corn.model;

import java.util.Date;

/**
 * One day of a forecast.
 */
public class Forecast {
    /**
     * getDate and setDate pass the mutable Date reference through without copying, so the caller
     * and this object share the same instance.
     */
    private Date date;
    private Double tempMax;
    private Double tempMin;
    private Double windSpeed;
    private Double humidity;
    /**
     * Stored as given; nothing here decides whether the value is a fraction or a percentage.
     */
    private Double rainProbability;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getTempMax() {
        return tempMax;
    }

    public void setTempMax(Double tempMax) {
        this.tempMax = tempMax;
    }

    public Double getTempMin() {
        return tempMin;
    }

    public void setTempMin(Double tempMin) {
        this.tempMin = tempMin;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public Double getHumidity() {
        return humidity;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public Double getRainProbability() {
        return rainProbability;
    }

    public void setRainProbability(Double rainProbability) {
        this.rainProbability = rainProbability;
    }
}
