/*
 * Holds a label string and a value string for an option row, with the view-type identifier and a
 * tap-effect flag that starts hidden. Both strings are independent and unchecked, and each reads
 * back as null until set.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Option row with a label and a value.
 */
public class ListItemOption {

    String firstText;

    /**
     * Any string is accepted, including null or empty; no check ties this value to firstText.
     */
    String secondText;

    Integer type = R.integer.list_item_option;

    /**
     * True by default; call setHideTapEffect(false) to show the tap effect.
     */
    Boolean hideTapEffect = true;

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
