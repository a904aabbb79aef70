/*
 * Holds the data one about row needs: four display strings, a web address, a view-type identifier
 * and a tap-effect flag. Values go in through the setters, or by direct assignment from code in
 * list_setup since the fields are package-private, and the getters return them as stored; nothing
 * is checked or derived. The tap effect starts shown, where many sibling row classes start it
 * hidden.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * About row with four texts and a web site opened on tap.
 */
public class ListItemAbout {

    String firstText;

    String secondText;

    String thirdText;

    String fourthText;

    /**
     * Kept as a plain string with no format check; it reads back as null until setWebsite or
     * package code assigns it.
     */
    String website;

    /**
     * R.integer.list_item_about is the generated resource identifier, not the integer value stored
     * under that resource, autoboxed into an Integer.
     */
    Integer type = R.integer.list_item_about;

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

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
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
