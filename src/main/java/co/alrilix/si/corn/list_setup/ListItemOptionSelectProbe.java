/*
 * Holds an untyped item and two display strings for a selectable row, plus the view-type
 * identifier and a tap-effect flag that starts hidden. Only the type and tap flag have setters, so
 * the item and texts can be given values only by code in list_setup writing the package-private
 * fields.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Two-line selectable row for a Trellis probe held as an untyped item.
 */
public class ListItemOptionSelectProbe {

    /**
     * Typed as Object; callers cast it back and get ClassCastException on a wrong type.
     */
    Object item;

    /**
     * Both texts have no setter; outside list_setup they stay null.
     */
    String firstText;

    String secondText;

    Integer type = R.integer.list_item_option_select_probe;

    Boolean hideTapEffect = true;

    public Object getItem() {
        return item;
    }

    public String getFirstText() {
        return firstText;
    }

    public String getSecondText() {
        return secondText;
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
