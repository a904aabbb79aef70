/*
 * Holds the data for one organization row: a text, a bitmap, a layout type key and a tap-effect
 * flag. firstText and image have no setters here; being package-private, they can be assigned
 * directly from this package.
 */
package co.alrilix.si.corn.list_setup;

import android.graphics.Bitmap;

import co.alrilix.si.corn.R;

/**
 * Organization row with a centred logo and one text.
 */
public class ListItemOrganizationCentered {

    String firstText;

    Bitmap image;

    /**
     * Defaults to the ID that R generates for an integer resource, not that resource's value;
     * setType overwrites it.
     */
    Integer type = R.integer.list_item_organization_centered;

    Boolean hideTapEffect = true;

    public String getFirstText() {
        return firstText;
    }

    public Bitmap getImage() {
        return image;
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
