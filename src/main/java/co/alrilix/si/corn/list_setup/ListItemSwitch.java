/*
 * Carries a switch row's label, layout type key and tap-effect flag; this class holds no on/off
 * state.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Switch row with a label.
 */
public class ListItemSwitch {

    String firstText;

    Integer type = R.integer.list_item_switch;

    /**
     * Defaults to true, so the tap effect stays off unless setHideTapEffect(false) is called.
     */
    Boolean hideTapEffect = true;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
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
