/*
 * Mutable holder for a list row with four text slots, a Field object, a tag and a type code
 * defaulting to the R.integer.list_item_detail resource ID. hideTapEffect starts true; the texts,
 * field and tag stay null until their setters run. Its members match ListItemDetailLarge one for
 * one, and apart from the class itself only the default type code tells the two apart.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;

public class ListItemDetail {

    String firstText;

    String secondText;

    String thirdText;

    String fourthText;

    /**
     * Held by reference; setField does not copy it, so later changes to that Field object are seen
     * through getField.
     */
    Field field;

    Integer tag;

    Integer type = R.integer.list_item_detail;

    Boolean hideTapEffect =true;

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
