/*
 * Holds a prompt string, a numeric tag and the view-type identifier for a selection row, with the
 * tap effect shown by default. The tag is stored but never read inside the class.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * One-line prompt row to pick a Metos station; the tag tells whether one is chosen.
 */
public class ListItemOptionSelectMetosSensor {

    String firstText;

    /**
     * Starts null; unboxing it to an int before setTag runs throws NullPointerException.
     */
    Integer tag;

    Integer type = R.integer.list_item_select_metos_sensor;

    /**
     * False by default, unlike the many rows here that start hidden.
     */
    Boolean hideTapEffect = false;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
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
