/*
 * Mutable holder for one list row: an untyped payload object, one line of text, an optional tag
 * and a type code. The fields are package-private, so code in this package can read and write them
 * directly as well as through the accessors.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;

public class ListItemAction {

    Object item;

    String firstText;

    Integer tag;

    /**
     * Defaults to the Android resource ID R.integer.list_item_action, not the value stored in that
     * resource; setType replaces it with any Integer, null included.
     */
    Integer type = R.integer.list_item_action;

    Boolean hideTapEffect = false;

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

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }
}
