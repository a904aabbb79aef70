/*
 * Holds a display string, an editable second string, a numeric tag and the view-type identifier
 * for a centred input row, with the tap effect hidden by default. The second text and the tag have
 * getters and setters, while the first text has only a getter.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Centred text input row (the field name): the second text is the typed value.
 */
public class ListItemInputCentered {

    /**
     * There is no setter, so this stays null unless code in list_setup assigns the package-private
     * field directly.
     */
    String firstText;

    String secondText;

    /**
     * Null until setTag runs; the class stores it and never reads it.
     */
    Integer tag;

    Integer type = R.integer.list_item_input_centered;

    Boolean hideTapEffect = true;

    public String getFirstText() {
        return firstText;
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
