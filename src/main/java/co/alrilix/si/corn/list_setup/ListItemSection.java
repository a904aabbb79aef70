package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Section header row with a title; a second text and an enabled flag are read by the field
 * screens. The tap effect is hidden by default.
 */
public class ListItemSection {

    String firstText;

    String secondText;

    Boolean enabled = true;

    Integer type = R.integer.list_item_section;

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

    public Boolean getEnabled() {
        return enabled;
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
