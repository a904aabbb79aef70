/*
 * Holds an untyped item, six display strings, a numeric tag, the view-type identifier and a
 * tap-effect flag for a sensor option row. Each value is stored and returned as given, and the six
 * texts are separate fields, so a caller fills them one by one. The tag can be written but has no
 * getter. The tap effect starts hidden.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Option row for a Davis sensor with six texts and an untyped item; the tap effect is hidden by
 * default.
 */
public class ListItemOptionDavisSensor {

    /**
     * Declared as Object, so the reader must cast it back; a cast to the wrong type throws
     * ClassCastException where it is made, not when the item is set.
     */
    Object item;

    /**
     * All six text fields start as null and are never derived from the item; a caller has to keep
     * them in step with it.
     */
    String firstText;

    String secondText;

    String thirdText;

    String fourthText;

    String fifthText;

    String sixthText;

    /**
     * Write-only through the public API: setTag exists but no getTag, so only code in list_setup
     * can read it.
     */
    Integer tag;

    Integer type = R.integer.list_item_option_davis_sensor;

    /**
     * Starts true, so the tap effect is hidden unless changed.
     */
    Boolean hideTapEffect = true;

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public String getFifthText() {
        return fifthText;
    }

    public void setFifthText(String fifthText) {
        this.fifthText = fifthText;
    }

    public String getSixthText() {
        return sixthText;
    }

    public void setSixthText(String sixthText) {
        this.sixthText = sixthText;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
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
}
