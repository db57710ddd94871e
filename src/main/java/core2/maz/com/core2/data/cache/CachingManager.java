/*
 * All state lives in static fields shared by the whole process. The feed loads lazily: getAppFeed
 * parses the JSON stored by AppFeedManager with Gson and passes it to setAppFeed, which also
 * indexes it. Every feed shortcut goes through getAppFeed and returns null when there is no feed
 * or the part is missing. Saved items are kept twice, as Menu objects and as their identifiers;
 * setSaveItemList keeps the two in step and stores the identifiers through PersistentManager. Only
 * the two feed methods are synchronized; the other methods take no lock.
 */
package core2.maz.com.core2.data.cache;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Download;
import core2.maz.com.core2.data.api.responsemodel.EPG;
import core2.maz.com.core2.data.api.responsemodel.GoogleAds;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * What the app holds in memory: the app feed (read back from its stored copy after a restart), the
 * saved items, the last search result and the dynamic lists, plus shortcuts into the feed.
 */
public class CachingManager {
    /**
     * Null until set or read back from storage. While it stays null, every getAppFeed call tries
     * the read again.
     */
    private static Feed appFeed;
    private static ArrayList<Menu> saveItemList = new ArrayList<>();
    /**
     * Null until the first getSaveList call loads it from PersistentManager. setSaveItemList then
     * clears and refills this same list object.
     */
    private static ArrayList<String> saveList;
    private static ArrayList<Menu> searchResult = new ArrayList<>();
    /**
     * Keyed by cid. The field is final, so one map serves the whole process.
     */
    private static final HashMap<String, HashSet<Menu>> dynamicLists = new HashMap<>();

    public static synchronized Feed getAppFeed() {
        if (appFeed == null) {
            String json = AppFeedManager.readAppFeed();
            // Parses through setAppFeed rather than assigning, so a feed read back from storage is
            // indexed the same way as a fresh one. An empty stored string leaves appFeed null.
            if (!TextUtils.isEmpty(json)) setAppFeed(new Gson().fromJson(json, Feed.class));
        }
        return appFeed;
    }

    /** Takes a newly loaded feed and indexes its menus. */
    public static synchronized void setAppFeed(Feed feed) {
        appFeed = feed;
        AppFeedManager.indexFeed(feed);
    }

    public static LoginUiMetaData getLoginUiMetaData() {
        Feed feed = getAppFeed();
        return feed == null ? null : feed.getLoginUiMetaData();
    }

    /**
     * Chains the null checks: no feed, no login settings or no newSub all give null.
     */
    public static SubscriptionUiMetaData getSubscriptionUiMetaData() {
        LoginUiMetaData loginUiMetaData = getLoginUiMetaData();
        return loginUiMetaData == null ? null : loginUiMetaData.getNewSub();
    }

    /** The Google ads settings, which hold the CCPA contacts. */
    public static GoogleAds getCcpa() {
        Feed feed = getAppFeed();
        return feed == null ? null : feed.getGoogleAds();
    }

    /**
     * Returns null, not an empty list, when the feed or its Google ads settings are missing. A
     * present settings object may still return null keys.
     */
    public static List<String> getGoogleAdsKeys() {
        GoogleAds googleAds = getCcpa();
        return googleAds == null ? null : googleAds.getKvpKeys();
    }

    public static List<String> getVideoAdsKeys() {
        Feed feed = getAppFeed();
        // Same null rule as getGoogleAdsKeys, applied to videoAds.
        return feed == null || feed.getVideoAds() == null ? null : feed.getVideoAds().getKvpKeys();
    }

    /** The feed's VAST tag for Android (videoAds.android); null sends ads to SpotX. */
    public static String getAdTagUrl() {
        Feed feed = getAppFeed();
        VideoAds videoAds = feed == null ? null : feed.getVideoAds();
        // An empty android string counts as missing, so callers see only null or a non-empty tag.
        return videoAds == null || TextUtils.isEmpty(videoAds.getAndroid()) ? null : videoAds.getAndroid();
    }

    public static EPG getEPG() {
        Feed feed = getAppFeed();
        return feed == null ? null : feed.getEpg();
    }

    public static Download getDownload() {
        Feed feed = getAppFeed();
        return feed == null ? null : feed.getDownload();
    }

    /** Whether the subscribe call-to-action shows on this section whether it is locked or not. */
    public static boolean showGlobalCta(Menu section) {
        Feed feed = getAppFeed();
        // The section only has to be non-null. Which section it is does not change the answer,
        // which comes from the feed's globalCta flag.
        return section != null && feed != null && feed.isGlobalCta();
    }

    /**
     * A colour given as hex, with or without the leading '#' ("000000", "#ffffff", "#80ffffff").
     * Anything else gives grey, which stays visible on light and dark screens.
     */
    public static int getColor(String hex) {
        if (TextUtils.isEmpty(hex)) return Color.GRAY;
        String color = hex.trim();
        // Example: " 000000 " trims to "000000", becomes "#000000" and parses to opaque black.
        // "xyz" becomes "#xyz", parseColor throws, and grey is returned.
        if (!color.startsWith("#")) color = "#" + color;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    /** Adds a suffix such as an image size query to a URL, joining a second query with '&'. */
    public static String appendTextInUrl(String url, String text) {
        // A null or empty url comes back exactly as given.
        if (TextUtils.isEmpty(url)) return url;
        if (TextUtils.isEmpty(text)) return url;
        // Example: url "a.jpg?w=1" with text "?h=2" gives "a.jpg?w=1&h=2". With url "a.jpg" the
        // result is "a.jpg?h=2". A text without a leading '?' is always appended unchanged.
        if (url.contains("?") && text.startsWith("?")) return url + "&" + text.substring(1);
        return url + text;
    }

    public static ArrayList<Menu> getSaveItemList() {
        return saveItemList;
    }

    /** The saved items; their identifiers are kept as the save list and stored. */
    public static void setSaveItemList(ArrayList<Menu> items) {
        // A null list becomes empty. The field starts non-null and is only replaced here, so
        // getSaveItemList never returns null.
        saveItemList = items == null ? new ArrayList<>() : items;
        // Reuses the list getSaveList returns (loading it from storage first if needed), so anyone
        // holding that list sees the new identifiers.
        ArrayList<String> identifiers = getSaveList();
        identifiers.clear();
        for (Menu menu : saveItemList) {
            // Null items and items without an identifier stay in saveItemList but are left out of
            // the identifiers, so the two lists can differ in length.
            if (menu != null && menu.getIdentifier() != null) identifiers.add(menu.getIdentifier());
        }
        // Stored after every change, so the identifiers survive a restart and come back through
        // getSaveList.
        PersistentManager.saveItems(identifiers);
    }

    /** Identifiers of the saved items. */
    public static ArrayList<String> getSaveList() {
        if (saveList == null) saveList = PersistentManager.getSavedItems();
        return saveList;
    }

    public static ArrayList<Menu> getSearchResult() {
        return searchResult;
    }

    public static void setSearchResult(ArrayList<Menu> result) {
        // Null becomes an empty list, so getSearchResult never returns null.
        searchResult = result == null ? new ArrayList<>() : result;
    }

    public static void clearSeacrhResult() {
        // Replaces the list rather than clearing it, so a list a caller still holds keeps its old
        // rows.
        searchResult = new ArrayList<>();
    }

    public static HashSet<Menu> getDynamicList(String cid) {
        // Null when nothing is stored for cid.
        return dynamicLists.get(cid);
    }

    public static void setDynamicList(String cid, HashSet<Menu> items) {
        // Passing null removes the entry, after which getDynamicList returns null for that cid.
        if (items == null) dynamicLists.remove(cid);
        else dynamicLists.put(cid, items);
    }
}
