package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Text input row: the second text is the hint and the tag tells the screen which value the input
 * holds.
 */
public class ListItemInput {

    String secondText;

    Integer tag;

    Integer type = R.integer.list_item_input;

    Boolean hideTapEffect = true;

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
