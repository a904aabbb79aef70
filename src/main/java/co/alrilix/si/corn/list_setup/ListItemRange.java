/*
 * Carries one range row: a label, an enabled flag, a current value with its maximum, a layout type
 * key and a tap-effect flag. Only type and hideTapEffect have setters.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Row with a text and a progress bar showing value against maximumValue.
 */
public class ListItemRange {

    String firstText;

    Boolean enabled = true;

    /**
     * Boxed Double with no default or setter, so it stays null until a class in this package
     * assigns it directly.
     */
    Double value;

    Double maximumValue;

    Integer type = R.integer.list_item_range;

    Boolean hideTapEffect = true;

    public String getFirstText() {
        return firstText;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Double getValue() {
        return value;
    }

    public Double getMaximumValue() {
        return maximumValue;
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
