/*
 * Mutable holder for a list row with one text line, an IrrigationType object, a tag, an index and
 * a type code defaulting to the R.integer.list_item_text_option_irrigation_type resource ID.
 * hideTapEffect starts false; the other fields are null until set.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.IrrigationType;

public class ListItemTextOptionIrrigationType {

    String firstText;

    IrrigationType irrigationType;

    Integer tag;

    /**
     * Separate from tag; both are boxed Integers that start null, and neither is checked against
     * any range here.
     */
    Integer index;

    Integer type = R.integer.list_item_text_option_irrigation_type;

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

    public IrrigationType getIrrigationType() {
        return irrigationType;
    }

    public void setIrrigationType(IrrigationType irrigationType) {
        this.irrigationType = irrigationType;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
