/*
 * Carries one selectable row: a label, the Field it refers to, a layout type key and a tap-effect
 * flag that leaves the effect shown by default.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;

/**
 * Selectable row for one Field.
 */
public class ListItemSelect {

    String firstText;

    Field field;

    Integer type = R.integer.list_item_select;

    Boolean hideTapEffect = false;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Field getField() {
        return field;
    }

    /**
     * Stores the given Field reference itself, so later edits to that Field are visible through
     * getField.
     */
    public void setField(Field field) {
        this.field = field;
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
