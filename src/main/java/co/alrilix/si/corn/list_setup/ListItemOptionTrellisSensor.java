/*
 * Mutable holder for a list row with an untyped payload object, four text slots, a tag and a type
 * code defaulting to the R.integer.list_item_option_trellis_sensor resource ID. hideTapEffect
 * starts true; every other field is null until set.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

public class ListItemOptionTrellisSensor {

    /**
     * Declared as Object, so any value is accepted and the reader has to cast it; a mismatched
     * cast fails with ClassCastException at the reader.
     */
    Object item;

    String firstText;

    String secondText;

    String thirdText;

    String fourthText;

    Integer tag;

    Integer type = R.integer.list_item_option_trellis_sensor;

    Boolean hideTapEffect = true;

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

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

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
