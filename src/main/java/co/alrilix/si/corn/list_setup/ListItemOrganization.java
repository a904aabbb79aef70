/*
 * Holds a logo bitmap, two display strings, a web address, a numeric tag, the view-type identifier
 * and a tap-effect flag for an organization row, with the tap effect shown by default. Each value
 * has a getter and a setter and is stored exactly as given, with no check that the address is well
 * formed.
 */
package co.alrilix.si.corn.list_setup;

import android.graphics.Bitmap;

import co.alrilix.si.corn.R;

/**
 * Organization row with a logo, two texts and a web site opened on tap; the tag is logged.
 */
public class ListItemOrganization {

    String firstText;

    String secondText;

    /**
     * A plain string; null until set, and never checked as an address here.
     */
    String website;

    /**
     * The setter stores the caller's Bitmap reference, not a copy, so changing or recycling that
     * Bitmap elsewhere affects what this row holds.
     */
    Bitmap image;

    /**
     * Null until setTag; unboxing it to an int before then throws NullPointerException.
     */
    Integer tag;

    Integer type = R.integer.list_item_organization;

    Boolean hideTapEffect = false;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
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
