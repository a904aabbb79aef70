/*
 * Mutable holder for a list row with four text slots, a Field object, a tag and a type code
 * defaulting to the R.integer.list_item_forecast resource ID. hideTapEffect starts true, and the
 * other fields stay null until set. It has the same members as ListItemDetail; apart from the
 * class itself, only the default type code differs.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;

public class ListItemForecast {

    String firstText;

    String secondText;

    String thirdText;

    String fourthText;

    /**
     * Stored by reference; setField does not copy the Field, so changes made to it elsewhere
     * appear through getField.
     */
    Field field;

    Integer tag;

    Integer type = R.integer.list_item_forecast;

    Boolean hideTapEffect = true;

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

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }
}
