package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

/**
 * Row that tells there is nothing to choose; the tap effect is hidden by default.
 */
public class ListItemTextOptionNoData {

    String firstText;

    Integer type = R.integer.list_item_text_option_no_data;

    Boolean hideTapEffect = true;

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
}
