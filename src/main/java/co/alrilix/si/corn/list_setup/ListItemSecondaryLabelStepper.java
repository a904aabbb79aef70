/*
 * Mutable holder for a stepper-style row: two labels, a current value with a unit string, minimum,
 * default, maximum and step values, a decimals string, a tag and a type code defaulting to the
 * R.integer.list_item_secondary_label_stepper resource ID. It has the same members as
 * ListItemStepper plus secondText. hideTapEffect starts false, and every other field is null until
 * set.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

public class ListItemSecondaryLabelStepper {

    String firstText;

    String secondText;

    /**
     * Each setter stores its Double as given, and no setter here relates value to minimumValue,
     * maximumValue or stepValue; for example setValue(12.5) after setMaximumValue(10.0) still
     * leaves getValue returning 12.5.
     */
    Double value;

    String unity;

    Double minimumValue;

    Double defaultValue;

    Double maximumValue;

    Double stepValue;

    /**
     * A String, not a number; it is stored and returned unchanged without being parsed here.
     */
    String decimals;

    Integer type = R.integer.list_item_secondary_label_stepper;

    Boolean hideTapEffect = false;

    /**
     * Boxed Integer, null until setTag runs; unboxing it into an int before then throws
     * NullPointerException.
     */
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

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }
}
