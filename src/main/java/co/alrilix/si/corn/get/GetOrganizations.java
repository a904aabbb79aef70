/*
 * Builds a fixed list of ten organizations from app resources and installs it as the shared
 * organization list in AppDelegate. It runs on the calling thread and makes no network request.
 * get first swaps in an empty list and then appends each entry, so calling it again rebuilds the
 * list rather than adding duplicates. Each entry takes a name, a website label and a website URL
 * from string resources, a logo decoded from a mipmap resource, and the type "R".
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.graphics.BitmapFactory;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Organization;
import co.alrilix.si.corn.util.AppDelegate;

import java.util.ArrayList;

/**
 * Unlike the tasks beside it, this is a plain class, not an AsyncTask, so its work finishes before
 * get returns.
 */
public class GetOrganizations {
    /**
     * This is the process-wide singleton whose organization list get replaces, so any screen that
     * reads it sees the new list once get returns.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * The context passed to get is kept here after the call, and each resource lookup below goes
     * through it.
     */
    Context mContext;

    /**
     * The context must be able to resolve the app's resources, because every string and image
     * below comes from it.
     */
    public void get(Context context){
        mContext = context;

        // A fresh list is installed before the adds below, so get never appends to a list built by
        // an earlier call.
        appDelegate.setOrganizations(new ArrayList<Organization>());
        Organization ifas = new Organization();
        ifas.setName(mContext.getString(R.string.UFIFAS));
        ifas.setWebsite(mContext.getString(R.string.IFAS_website));
        ifas.setWebsiteUrl(mContext.getString(R.string.IFAS_website_url));
        // BitmapFactory.decodeResource returns null if the image can't be decoded, so an
        // organization may end up with a null image. Each of the ten logos is decoded at full size
        // on the calling thread.
        ifas.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.uf_logo));
        // Each of the ten entries gets the same type, "R".
        ifas.setType("R");
        Organization agroclimate = new Organization();
        agroclimate.setName(mContext.getString(R.string.agroclimate));
        agroclimate.setWebsite(mContext.getString(R.string.agroclimate_website));
        agroclimate.setWebsiteUrl(mContext.getString(R.string.agroclimate_website_url));
        agroclimate.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.agroclimate_logo));
        agroclimate.setType("R");
        Organization uga = new Organization();
        uga.setName(mContext.getString(R.string.UGA));
        uga.setWebsite(mContext.getString(R.string.UGA_website));
        uga.setWebsiteUrl(mContext.getString(R.string.UGA_website_url));
        uga.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.uga_logo));
        uga.setType("R");
        Organization usda = new Organization();
        usda.setName(mContext.getString(R.string.USDA));
        usda.setWebsite(mContext.getString(R.string.USDA_website));
        usda.setWebsiteUrl(mContext.getString(R.string.USDA_website_url));
        usda.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.usda_logo));
        usda.setType("R");
        Organization nifa = new Organization();
        nifa.setName(mContext.getString(R.string.NIFA));
        nifa.setWebsite(mContext.getString(R.string.NIFA_website));
        nifa.setWebsiteUrl(mContext.getString(R.string.NIFA_website_url));
        nifa.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.nifa_logo));
        nifa.setType("R");
        Organization nws = new Organization();
        nws.setName(mContext.getString(R.string.NWS));
        nws.setWebsite(mContext.getString(R.string.NWS_website));
        nws.setWebsiteUrl(mContext.getString(R.string.NWS_website_url));
        nws.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.nws_logo));
        nws.setType("R");
        Organization fawn = new Organization();
        fawn.setName(mContext.getString(R.string.FAWN));
        fawn.setWebsite(mContext.getString(R.string.FAWN_website));
        fawn.setWebsiteUrl(mContext.getString(R.string.FAWN_website_url));
        fawn.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.fawn_logo));
        fawn.setType("R");
        Organization aemn = new Organization();
        aemn.setName(mContext.getString(R.string.AEMN));
        aemn.setWebsite(mContext.getString(R.string.AEMN_website));
        aemn.setWebsiteUrl(mContext.getString(R.string.AEMN_website_url));
        aemn.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.aemn_logo));
        aemn.setType("R");
        Organization darksky = new Organization();
        darksky.setName(mContext.getString(R.string.darksky));
        darksky.setWebsite(mContext.getString(R.string.darksky_website));
        darksky.setWebsiteUrl(mContext.getString(R.string.darksky_website_url));
        darksky.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.darksky_logo));
        darksky.setType("R");
        Organization alrilix = new Organization();
        alrilix.setName(mContext.getString(R.string.alrilix));
        alrilix.setWebsite(mContext.getString(R.string.alrilix_website));
        alrilix.setWebsiteUrl(mContext.getString(R.string.alrilix_website_url));
        alrilix.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_alrilix_logo));
        alrilix.setType("R");

        // The list keeps the order of these adds, not the order the objects were built, so the
        // second organization built ends up first and the first one built ends up second.
        appDelegate.getOrganizations().add(agroclimate);
        appDelegate.getOrganizations().add(ifas);
        appDelegate.getOrganizations().add(uga);
        appDelegate.getOrganizations().add(usda);
        appDelegate.getOrganizations().add(nifa);
        appDelegate.getOrganizations().add(nws);
        appDelegate.getOrganizations().add(fawn);
        appDelegate.getOrganizations().add(aemn);
        appDelegate.getOrganizations().add(darksky);
        appDelegate.getOrganizations().add(alrilix);
    }
}
