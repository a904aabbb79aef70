/*
 * Mutable holder for a list row with three text slots, a Field object, a tag and a type code
 * defaulting to the R.integer.list_item_field resource ID. Unlike the detail rows, hideTapEffect
 * starts false here. Fields left unset read back as null.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;

public class ListItemField {

    String firstText;

    String secondText;

    String thirdText;

    Field field;

    Integer tag;

    /**
     * Holds a resource ID by default; setType overwrites it with any Integer, including null, and
     * nothing restores the default afterwards.
     */
    Integer type = R.integer.list_item_field;

    Boolean hideTapEffect = false;

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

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

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }
}
