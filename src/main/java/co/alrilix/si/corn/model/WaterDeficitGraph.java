/*
 * Holds one set of water amounts and percentages alongside three view-height values, all boxed and
 * null until set, with plain getters and setters. The class does no scaling or conversion, so each
 * height is whatever value the caller stored, with no link to its matching amount.
 */
package co.alrilix.si.corn.model;

public class WaterDeficitGraph {
    /**
     * waterDeficitIn and waterDeficitPer are stored independently, and nothing here checks that
     * they describe the same deficit.
     */
    Double waterDeficitIn;
    Double rainObserved;
    Double effectiveIrrigation;
    Double effectiveRain;
    Double waterDeficitPer;
    /**
     * The three view heights are not derived from rainObserved, effectiveIrrigation or
     * waterDeficitIn, so changing an amount leaves its height stale until the caller sets it
     * again.
     */
    Double rainViewHeight;
    Double irrigationViewHeight;
    Double waterDeficitViewHeight;

    public Double getWaterDeficitViewHeight() {
        return waterDeficitViewHeight;
    }

    public void setWaterDeficitViewHeight(Double waterDeficitViewHeight) {
        this.waterDeficitViewHeight = waterDeficitViewHeight;
    }

    public Double getIrrigationViewHeight() {
        return irrigationViewHeight;
    }

    public void setIrrigationViewHeight(Double irrigationViewHeight) {
        this.irrigationViewHeight = irrigationViewHeight;
    }

    public Double getRainViewHeight() {
        return rainViewHeight;
    }

    public void setRainViewHeight(Double rainViewHeight) {
        this.rainViewHeight = rainViewHeight;
    }

    public Double getWaterDeficitPer() {
        return waterDeficitPer;
    }

    public void setWaterDeficitPer(Double waterDeficitPer) {
        this.waterDeficitPer = waterDeficitPer;
    }

    public Double getWaterDeficitIn() {
        return waterDeficitIn;
    }

    public void setWaterDeficitIn(Double waterDeficitIn) {
        this.waterDeficitIn = waterDeficitIn;
    }

    public Double getRainObserved() {
        return rainObserved;
    }

    public void setRainObserved(Double rainObserved) {
        this.rainObserved = rainObserved;
    }

    public Double getEffectiveIrrigation() {
        return effectiveIrrigation;
    }

    public void setEffectiveIrrigation(Double effectiveIrrigation) {
        this.effectiveIrrigation = effectiveIrrigation;
    }

    public Double getEffectiveRain() {
        return effectiveRain;
    }

    public void setEffectiveRain(Double effectiveRain) {
        this.effectiveRain = effectiveRain;
    }
}
