/*
 * Mutable holder for a list row with five text slots, an optional tag and a type code defaulting
 * to the R.integer.list_item_contact resource ID. Every field starts null except type and
 * hideTapEffect, which starts false, so code reading the text getters has to allow for null. The
 * fields are package-private and can also be set directly from this package.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

public class ListItemContact {

    String firstText;

    String secondText;

    String thirdText;

    String fourthText;

    String fifthText;

    /**
     * Boxed Integer, so it stays null until setTag is called; unboxing it into an int before then
     * throws NullPointerException.
     */
    Integer tag;

    Integer type = R.integer.list_item_contact;

    Boolean hideTapEffect = false;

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

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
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

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }
}
