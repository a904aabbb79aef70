/*
 * Carries the row that shows a timezone label, with an integer tag, a layout type key and a
 * tap-effect flag that is off by default.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Row showing the chosen timezone; a tap opens the timezone list.
 */
public class ListItemSelectTimezone {

    String firstText;

    /**
     * Boxed and null until setTag is called; no range is checked on the value.
     */
    Integer tag;

    Integer type = R.integer.list_item_select_timezone;

    Boolean hideTapEffect = false;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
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
