/*
 * Holds one dated water-balance record as a mutable bean: every value is a boxed wrapper read and
 * written through a plain getter and setter pair, with no constructor, validation or computation.
 * Nothing derives one field from another, so the code that fills a record must keep related values
 * consistent, such as an accumulated total and the date it runs to. A new record has every field
 * null, so readers must check for null before unboxing.
 */
package co.alrilix.si.corn.model;

import java.util.Date;

public class Schedule {

    /**
     * Fields are package-private, so same-package code can read or write them directly; the
     * accessors add no logic, so both routes behave the same.
     */
    Integer scheduleId;
    Date    date;
    /**
     * gdd is an Integer while the other measurements are Double, and unboxing a null gdd in
     * arithmetic throws NullPointerException.
     */
    Integer gdd;
    Double  eto;
    Double  kc;
    Double  awc;
    Double  rootingDepth;
    Double irrigationApplied; // i.e. amount i irrigated
    /**
     * Kept apart from irrigationApplied: this class never computes the effective amount from the
     * applied one, so setting one leaves the other unchanged.
     */
    Double effectiveIrrigation;
    Double rainObserved; // i.e. amount it rained
    /**
     * These readings sit beside rainObserved, and this class never picks between them or fills
     * effectiveRain from them; the code that builds the record makes that choice.
     */
    Double rainObservedYesterday;
    Double rainObservedUser;
    Double effectiveRain;
    Double waterDeficit;
    Double waterDeficitPer;
    Double newBalance;
    Double newRootZoneDeficit;
    String source;
    /**
     * The explicit null initialisers give the same value every other field already gets by
     * default, so these accumulations read as null until a setter runs.
     */
    Double accumulatedRain =null;
    Double nextAccumulatedEtc =null;
    Double accumulatedEtc=null;
    /**
     * Each accumulation date is set on its own, and no setter updates a total and its date
     * together, so a caller that changes one should set the other in the same step.
     */
    Date accumulatedEtcDate;
    Date accumulatedRainDate;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Double getAccumulatedRain() {
        return accumulatedRain;
    }

    public void setAccumulatedRain(Double accumulatedRain) {
        this.accumulatedRain = accumulatedRain;
    }

    public Double getNextAccumulatedEtc() {
        return nextAccumulatedEtc;
    }

    public void setNextAccumulatedEtc(Double nextAccumulatedEtc) {
        this.nextAccumulatedEtc = nextAccumulatedEtc;
    }
    public Date getAccumulatedEtcDate() {
        return accumulatedEtcDate;
    }

    public void setAccumulatedEtcDate(Date accumulatedEtcDate) {
        this.accumulatedEtcDate = accumulatedEtcDate;
    }


    public Date getAccumulatedRainDate() {
        return accumulatedRainDate;
    }

    public void setAccumulatedRainDate(Date accumulatedRainDate) {
        this.accumulatedRainDate = accumulatedRainDate;
    }

    public Integer getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Integer scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so a later setTime on that Date also
     * changes this record's date.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getGdd() {
        return gdd;
    }

    public void setGdd(Integer gdd) {
        this.gdd = gdd;
    }

    public Double getEto() {
        return eto;
    }

    public void setEto(Double eto) {
        this.eto = eto;
    }

    public Double getKc() {
        return kc;
    }

    public void setKc(Double kc) {
        this.kc = kc;
    }

    public Double getAwc() {
        return awc;
    }

    public void setAwc(Double awc) {
        this.awc = awc;
    }

    public Double getRootingDepth() {
        return rootingDepth;
    }

    public void setRootingDepth(Double rootingDepth) {
        this.rootingDepth = rootingDepth;
    }

    public Double getIrrigationApplied() {
        return irrigationApplied;
    }

    public void setIrrigationApplied(Double irrigationApplied) {
        this.irrigationApplied = irrigationApplied;
    }

    public Double getEffectiveIrrigation() {
        return effectiveIrrigation;
    }

    public void setEffectiveIrrigation(Double effectiveIrrigation) {
        this.effectiveIrrigation = effectiveIrrigation;
    }

    public Double getRainObserved() {
        return rainObserved;
    }

    public void setRainObserved(Double rainObserved) {
        this.rainObserved = rainObserved;
    }

    public Double getRainObservedYesterday() {
        return rainObservedYesterday;
    }

    public void setRainObservedYesterday(Double rainObservedYesterday) {
        this.rainObservedYesterday = rainObservedYesterday;
    }

    public Double getRainObservedUser() {
        return rainObservedUser;
    }

    public void setRainObservedUser(Double rainObservedUser) {
        this.rainObservedUser = rainObservedUser;
    }

    public Double getEffectiveRain() {
        return effectiveRain;
    }

    public void setEffectiveRain(Double effectiveRain) {
        this.effectiveRain = effectiveRain;
    }

    public Double getWaterDeficit() {
        return waterDeficit;
    }

    public void setWaterDeficit(Double waterDeficit) {
        this.waterDeficit = waterDeficit;
    }

    public Double getWaterDeficitPer() {
        return waterDeficitPer;
    }

    public void setWaterDeficitPer(Double waterDeficitPer) {
        this.waterDeficitPer = waterDeficitPer;
    }

    public Double getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(Double newBalance) {
        this.newBalance = newBalance;
    }

    public Double getNewRootZoneDeficit() {
        return newRootZoneDeficit;
    }

    public void setNewRootZoneDeficit(Double newRootZoneDeficit) {
        this.newRootZoneDeficit = newRootZoneDeficit;
    }

    public Double getAccumulatedEtc() {
        return accumulatedEtc;
    }

    public void setAccumulatedEtc(Double accumulatedEtc) {
        this.accumulatedEtc = accumulatedEtc;
    }



}
