/*
 * Holds the status string, the view-type identifier and a tap-effect flag for a last-update row,
 * with the tap effect hidden by default.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Section row telling when the data was last updated.
 */
public class ListItemLastUpdateSection {

    /**
     * Public code can set this but not read it, since no getter exists; readers inside list_setup
     * use the field directly.
     */
    String firstText;

    Integer type = R.integer.list_item_last_update_section;

    Boolean hideTapEffect = true;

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
