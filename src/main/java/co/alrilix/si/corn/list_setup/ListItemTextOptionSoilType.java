/*
 * Mutable holder for a list row with two text lines, a SoilType object, a tag, an index and a type
 * code defaulting to the R.integer.list_item_text_option_soil_type resource ID. hideTapEffect
 * starts false and every other field is null until set.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.SoilType;

public class ListItemTextOptionSoilType {

    String firstText;

    String secondText;

    /**
     * setSoilType keeps the reference it is given, so changes to that SoilType object elsewhere
     * are visible through getSoilType.
     */
    SoilType soilType;

    Integer tag;

    /**
     * Independent of tag; both start null and are stored as given, with no range check.
     */
    Integer index;

    Integer type = R.integer.list_item_text_option_soil_type;

    Boolean hideTapEffect = false;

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

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public SoilType getSoilType() {
        return soilType;
    }

    public void setSoilType(SoilType soilType) {
        this.soilType = soilType;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }
}
