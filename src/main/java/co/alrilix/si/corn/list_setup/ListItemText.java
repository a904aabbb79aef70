/*
 * Carries a text row: the string, flags for enabled and multi-line display, a layout type key and
 * a tap-effect flag.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Plain text row that can be greyed out or span several lines.
 */
public class ListItemText {

    String firstText;

    /**
     * enabled starts true and multilineText starts false. Neither has a setter here; being
     * package-private, both can be assigned from this package.
     */
    Boolean enabled = true;

    Boolean multilineText = false;

    Integer type = R.integer.list_item_text;

    Boolean hideTapEffect = true;

    public String getFirstText() {
        return firstText;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getMultilineText() {
        return multilineText;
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
