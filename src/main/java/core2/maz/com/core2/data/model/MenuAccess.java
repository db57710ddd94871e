/*
 * Holds an item's access rules as read from the feed; SaveUtils reads its bundle list to decide
 * whether a TVOD item is locked.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel;

/**
 * Access rules of an item: free access time (timed, seconds), its store product, the access
 * period (startsAt, endsAt) and the TVOD bundles that unlock it.
 */
public class MenuAccess implements Serializable {
    /**
     * An int, not a flag: getTimed and isTimed both return it unchanged.
     */
    private int timed;
    private IAP iap;
    /**
     * Kept as text; nothing here parses or checks the period.
     */
    private String startsAt;
    private String endsAt;
    /**
     * Null when no bundles were set; SaveUtils then treats a TVOD item as not locked.
     */
    private ArrayList<MenuAccessBundleModel> menuAccessBundleModel;

    public int getTimed() { return timed; }

    /** Kotlin writes timed as isTimed. */
    public int isTimed() { return timed; }

    public void setTimed(int timed) { this.timed = timed; }

    public IAP getIap() { return iap; }

    public void setIap(IAP iap) { this.iap = iap; }

    public String getStartsAt() { return startsAt; }

    public void setStartsAt(String startsAt) { this.startsAt = startsAt; }

    public String getEndsAt() { return endsAt; }

    public void setEndsAt(String endsAt) { this.endsAt = endsAt; }

    public ArrayList<MenuAccessBundleModel> getMenuAccessBundleModel() { return menuAccessBundleModel; }

    public void setMenuAccessBundleModel(ArrayList<MenuAccessBundleModel> model) { this.menuAccessBundleModel = model; }
}
