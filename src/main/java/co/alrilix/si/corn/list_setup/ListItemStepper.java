/*
 * Mutable holder for a stepper-style row with one label, a current value with a unit string,
 * minimum, default, maximum and step values, a decimals string, a tag and a type code defaulting
 * to the R.integer.list_item_stepper resource ID. hideTapEffect starts false; the other fields
 * start null.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

public class ListItemStepper {

    String firstText;

    /**
     * The numeric fields are boxed Doubles that start null, and unboxing any of them into a double
     * before its setter runs throws NullPointerException. No setter relates value to the bounds or
     * the step: setValue(-3.0) after setMinimumValue(0.0) is kept as -3.0.
     */
    Double value;

    String unity;

    Double minimumValue;

    Double defaultValue;

    Double maximumValue;

    Double stepValue;

    /**
     * Held as a String and passed back unchanged; this class does not parse or check it.
     */
    String decimals;

    Integer type = R.integer.list_item_stepper;

    Boolean hideTapEffect = false;

    Integer tag;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getUnity() {
        return unity;
    }

    public void setUnity(String unity) {
        this.unity = unity;
    }

    public Double getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(Double minimumValue) {
        this.minimumValue = minimumValue;
    }

    public Double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Double getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(Double maximumValue) {
        this.maximumValue = maximumValue;
    }

    public Double getStepValue() {
        return stepValue;
    }

    public void setStepValue(Double stepValue) {
        this.stepValue = stepValue;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }
}
