/*
 * Holds one organisation's name, website text, website URL, type string and image, each written
 * through a setter.
 */
package co.alrilix.si.corn.model;

import android.graphics.Bitmap;

/**
 * An organisation shown on the about screen.
 */
public class Organization {
    private String name;
    private String website;
    private String websiteUrl;
    private String type;
    /**
     * Keeps the Bitmap reference it is given; this class neither copies nor recycles it.
     */
    private Bitmap image;

    public void setName(String name) {
        this.name = name;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
