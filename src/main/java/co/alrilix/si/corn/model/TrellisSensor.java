/*
 * Carries one sensor reading and its device details as a mutable bean with plain getters and
 * setters. Every scalar field starts null, while the tension list starts empty, so that list is
 * the only member that is non-null on a fresh instance.
 */
package co.alrilix.si.corn.model;

import java.util.ArrayList;
import java.util.Date;

public class TrellisSensor {

    String trellisId;
    String name;
    Double battery;
    Integer rssi;
    /**
     * currentTension is a single Integer kept apart from the tension list of Doubles, and nothing
     * here keeps the two in step.
     */
    Integer currentTension;
    Date date;
    Integer measNo;
    ArrayList<Double> tension = new ArrayList<Double>();
    Double temp;
    Double rainFall;
    String type;
    String token;
    Integer index;

    public String getTrellisId() {
        return trellisId;
    }

    public void setTrellisId(String trellisId) {
        this.trellisId = trellisId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getBattery() {
        return battery;
    }

    public void setBattery(Double battery) {
        this.battery = battery;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getCurrentTension() {
        return currentTension;
    }

    public void setCurrentTension(Integer currentTension) {
        this.currentTension = currentTension;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getMeasNo() {
        return measNo;
    }

    public void setMeasNo(Integer measNo) {
        this.measNo = measNo;
    }

    /**
     * Returns the live list, not a copy, so adding to or clearing the result changes this sensor's
     * readings.
     */
    public ArrayList<Double> getTension() {
        return tension;
    }

    /**
     * Keeps the caller's list by reference and accepts null, after which getTension returns null
     * instead of the initial empty list.
     */
    public void setTension(ArrayList<Double> tension) {
        this.tension = tension;
    }

    public Double getTemp() {
        return temp;
    }

    public void setTemp(Double temp) {
        this.temp = temp;
    }

    public Double getRainFall() {
        return rainFall;
    }

    public void setRainFall(Double rainFall) {
        this.rainFall = rainFall;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }


}
