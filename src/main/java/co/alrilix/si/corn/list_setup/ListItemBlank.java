/*
 * Holds only a type code, defaulting to the R.integer.list_item_blank resource ID, and a
 * hideTapEffect flag that starts true; it carries no text, tag or payload.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

public class ListItemBlank {

    Integer type = R.integer.list_item_blank;

    Boolean hideTapEffect = true;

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
