/*
 * A feed node model that carries layout, access and display settings and links to its children
 * (menus) and, once set, a parent. Equality and hashing go by the inherited identifier only, so
 * two copies of the same item from different feed loads count as one in sets and lists. The
 * thumbnail orientation falls back from the item to a parent passed in, and the transient fields
 * are runtime state set by other code rather than feed data.
 */
package core2.maz.com.core2.data.model;

import android.text.TextUtils;

import java.util.ArrayList;

import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * A node of the app feed: a section, a series, a season or a playable item. Children are in
 * menus; parent is set when the feed is indexed (AppFeedManager) or by the screen that builds it.
 */
public class Menu extends Item {
    private String feedTitle;
    private String layout;
    private String thumbOrientation;
    private String published;
    private String customUrl;
    private String mazIDSectionType;
    private String previewAltTag;
    private ArrayList<Integer> previewSizes;
    /**
     * Null when no access rules were set, which SaveUtils.isLocked treats as not locked in TVOD
     * apps.
     */
    private MenuAccess menuAccess;
    /**
     * Children; stays null until setMenus is called, so code that walks the tree must check for
     * null.
     */
    private ArrayList<Menu> menus;
    /** Not stored with the menu (the parent holds its children, so it would loop); looked up again. */
    private transient Menu parent;
    /** Seconds since the epoch; 0 when the download never expires. */
    private long expires_at;
    private boolean lastViewed;
    private boolean notAvailableInYourRegion;
    private boolean special;
    private boolean registerWall;
    private boolean shareLink;
    /** Set once the EPG times were shifted to local time, so they are not shifted twice. */
    private transient boolean convertedToUtc;

    public String getFeedTitle() { return feedTitle; }

    public void setFeedTitle(String feedTitle) { this.feedTitle = feedTitle; }

    public String getLayout() { return layout; }

    public void setLayout(String layout) { this.layout = layout; }

    public String getThumbOrientation() { return thumbOrientation; }

    public void setThumbOrientation(String thumbOrientation) { this.thumbOrientation = thumbOrientation; }

    /** The item's own orientation code, else its parent's (see getOrientationCode). */
    public int getThumbnailOrientationCode(Menu parent) {
        // Uses the parent passed in, not the parent field, and the two may differ. Example: own
        // orientation empty and parent's set, the parent's value is used; both empty,
        // getOrientationCode gets the empty or null string.
        String orientation = thumbOrientation;
        if (TextUtils.isEmpty(orientation) && parent != null) orientation = parent.getThumbOrientation();
        return GenericUtilsKt.getOrientationCode(orientation);
    }

    public String getPublished() { return published; }

    public void setPublished(String published) { this.published = published; }

    public String getCustomUrl() { return customUrl; }

    public void setCustomUrl(String customUrl) { this.customUrl = customUrl; }

    public String getMazIDSectionType() { return mazIDSectionType; }

    public void setMazIDSectionType(String mazIDSectionType) { this.mazIDSectionType = mazIDSectionType; }

    public String getPreviewAltTag() { return previewAltTag; }

    public void setPreviewAltTag(String previewAltTag) { this.previewAltTag = previewAltTag; }

    public ArrayList<Integer> getPreviewSizes() { return previewSizes; }

    public void setPreviewSizes(ArrayList<Integer> previewSizes) { this.previewSizes = previewSizes; }

    public MenuAccess getMenuAccess() { return menuAccess; }

    public void setMenuAccess(MenuAccess menuAccess) { this.menuAccess = menuAccess; }

    public ArrayList<Menu> getMenus() { return menus; }

    public void setMenus(ArrayList<Menu> menus) { this.menus = menus; }

    public Menu getParent() { return parent; }

    public void setParent(Menu parent) { this.parent = parent; }

    public long getExpires_at() { return expires_at; }

    public void setExpires_at(long expires_at) { this.expires_at = expires_at; }

    public boolean isLastViewed() { return lastViewed; }

    public void setLastViewed(boolean lastViewed) { this.lastViewed = lastViewed; }

    public boolean isNotAvailableInYourRegion() { return notAvailableInYourRegion; }

    public void setNotAvailableInYourRegion(boolean notAvailable) { this.notAvailableInYourRegion = notAvailable; }

    public boolean isSpecial() { return special; }

    public void setSpecial(boolean special) { this.special = special; }

    public boolean isRegisterWall() { return registerWall; }

    public void setRegisterWall(boolean registerWall) { this.registerWall = registerWall; }

    public boolean isShareLink() { return shareLink; }

    public void setShareLink(boolean shareLink) { this.shareLink = shareLink; }

    public boolean getConvertedToUtc() { return convertedToUtc; }

    public void setConvertedToUtc(boolean convertedToUtc) { this.convertedToUtc = convertedToUtc; }

    /** Menus are the same item when their identifiers match (lists of them are kept in sets). */
    @Override
    public boolean equals(Object other) {
        // The same instance is always equal, even with no identifier.
        if (this == other) return true;
        // An item without an identifier equals only itself; subclasses of Menu pass the instanceof
        // test too.
        if (!(other instanceof Menu) || getIdentifier() == null) return false;
        // The comparison is case-sensitive, unlike the cid and identifier match in
        // SaveUtils.isSaved.
        return getIdentifier().equals(((Menu) other).getIdentifier());
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: menus with the same identifier hash alike, and without one the
        // identity hash keeps each instance distinct, as equals does.
        return getIdentifier() == null ? System.identityHashCode(this) : getIdentifier().hashCode();
    }
}
