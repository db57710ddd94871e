/*
 * Fetches the app feed JSON over HTTP, saves it as a file in the app's files folder and hands the
 * parsed Feed to CachingManager. indexFeed then walks the feed's section tree into the maps that
 * getItem, getParent and getMenus read. All maps are static and shared by every caller for the
 * life of the process. The download maps start from what PersistentManager kept, so progress and
 * state survive a restart.
 */
package core2.maz.com.core2.data.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.workmanager.WorkerHelperKt;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.GenericUtilsKt;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Loads the app feed (from the server, keeping a copy on the device) and answers lookups in it:
 * an item by identifier, its parent and its children. Also holds the download state maps
 * (progress %, state 1002 downloading / 1003 paused / 1004 done, URL) by cid.
 */
public class AppFeedManager {
    private static final String TAG = "AppFeedManager";
    private static final String FEED_FILE = "app_feed.json";

    /**
     * First menu seen for each identifier; a later duplicate leaves the earlier object in place.
     */
    private static final HashMap<String, Menu> itemMap = new HashMap<>();
    private static final HashMap<String, ArrayList<Menu>> menusMap = new HashMap<>();
    /** Child identifier to parent identifier. */
    public static HashMap<String, String> parentMap = new HashMap<>();
    /** Title of the section on screen, for analytics. */
    public static String sectionTitle = "";

    /**
     * Loaded once, when the class loads; a null from storage becomes an empty map, so lookups
     * never need a null check.
     */
    public static HashMap<String, Integer> progressMap = orEmpty(PersistentManager.getDownloadProgressMap());
    public static HashMap<String, Integer> downloadStateMap = orEmpty(PersistentManager.getDownloadStateMap());
    public static HashMap<String, String> downloadURLMap = orEmpty(PersistentManager.getDownloadURLsMap());

    private static <K, V> HashMap<K, V> orEmpty(HashMap<K, V> map) {
        return map == null ? new HashMap<>() : map;
    }

    /**
     * Keeps the policy answer and gives the key the feed is fetched with: the signature, or the
     * locale and language when the answer has none.
     */
    public static String storeDataInSharedPreference(SignatureResponseModel response) {
        PersistentManager.setSignatureInfo(response);
        // TextUtils.isEmpty counts both null and an empty string as no signature. Example:
        // locale_id 5 and language en give the key 5-en.
        if (!TextUtils.isEmpty(response.getSignature())) return response.getSignature();
        return response.getLocale_id() + "-" + GenericUtilsKt.getAppLanguage(response);
    }

    /**
     * Fetches the feed for key and makes it the app's feed; blocks, so it runs off the main thread.
     * A failed fetch keeps the feed already held. On a refresh an unchanged feed is left as it is.
     */
    public static void getAppFeed(String key, boolean isRefresh) {
        String url = Uri.parse(AppConstants.getBaseUrl() + "/feeds/" + AppConstants.APP_ID).buildUpon()
                .appendQueryParameter("key", key).build().toString();
        try {
            Response<ResponseBody> response = MazConnectAPIClient.getRequest().getAppFeed(url).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "feed " + response.code());
                return;
            }
            String json = response.body().string();
            // Skips the parse only on a refresh whose text equals the saved file while a feed is
            // already cached. A first load with the same text still parses, so a cold start gets a
            // cached Feed.
            if (isRefresh && json.equals(readAppFeed()) && CachingManager.getAppFeed() != null) return;
            Feed feed = new Gson().fromJson(json, Feed.class);
            // Gson gives null for an empty body, which is dropped here before anything is written.
            if (feed == null) return;
            // The file is written before the cache is set. If the write throws, the catch below
            // ends the call and the new feed is not used.
            writeAppFeed(json);
            CachingManager.setAppFeed(feed);
            Context context = MyApplication.getAppContext();
            if (context != null) { // the tab icons of this feed, and the meter for it
                WorkerHelperKt.callDownloadWorker(context);
                WorkerHelperKt.callMeterSyncWorker(context);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "feed", e);
        }
    }

    /** The stored feed JSON, or "" when there is none. */
    public static String readAppFeed() {
        File file = feedFile();
        if (file == null || !file.exists()) return "";
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static void writeAppFeed(String json) throws IOException {
        File file = feedFile();
        if (file != null) Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static File feedFile() {
        Context context = MyApplication.getAppContext();
        return context == null ? null : new File(context.getFilesDir(), FEED_FILE);
    }

    /** Rebuilds the lookups from the feed's sections and sets each menu's parent. */
    public static synchronized void indexFeed(Feed feed) {
        // Clearing first drops the entries of a previous feed before the new tree is walked. The
        // method is synchronized so that two rebuilds don't interleave.
        itemMap.clear();
        menusMap.clear();
        if (feed != null && feed.getSections() != null) index(feed.getSections(), null);
    }

    private static void index(ArrayList<Menu> menus, Menu parent) {
        for (Menu menu : menus) {
            // A null menu, or one without an identifier, is skipped together with all its
            // children, since they can't be keyed.
            if (menu == null || menu.getIdentifier() == null) continue;
            if (parent != null) {
                // Top-level sections get no parent; each deeper menu points to the menu that lists
                // it.
                menu.setParent(parent);
                parentMap.put(menu.getIdentifier(), parent.getIdentifier());
            }
            // When the same item sits in two rows, getItem returns the one met first in the
            // depth-first walk, while parentMap ends with the row met last.
            if (!itemMap.containsKey(menu.getIdentifier())) itemMap.put(menu.getIdentifier(), menu);
            if (menu.isDynamicList()) DynamicListUtils.addDynamicListCid(menu); // its list is fetched by cid
            if (menu.getMenus() != null) {
                menusMap.put(menu.getIdentifier(), menu.getMenus());
                index(menu.getMenus(), menu);
            }
        }
    }

    public static Menu getItem(String identifier) {
        return identifier == null ? null : itemMap.get(identifier);
    }

    public static Menu getParent(String identifier) {
        String parentId = identifier == null ? null : parentMap.get(identifier);
        return parentId == null ? null : itemMap.get(parentId);
    }

    /** The children of a menu (of a user list, the items fetched for its cid), or null when it has none. */
    public static ArrayList<Menu> getMenus(String identifier) {
        Menu menu = getItem(identifier);
        if (menu != null && menu.isDynamicList()) {
            // A user list's members come from the cache by cid, not from the feed; a HashSet keeps
            // no order, so the list order isn't fixed.
            HashSet<Menu> list = CachingManager.getDynamicList(menu.getCid());
            return list == null ? null : new ArrayList<>(list);
        }
        ArrayList<Menu> menus = identifier == null ? null : menusMap.get(identifier);
        return menus == null ? null : new ArrayList<>(menus); // a copy: adapters refill their lists from it
    }

    /** Every menu under a menu (its rows and their items), depth first; empty when none. */
    public static ArrayList<Menu> getModularMenuList(String identifier) {
        ArrayList<Menu> list = new ArrayList<>();
        // Only the top goes through getMenus, so a dynamic list is expanded only when it is the
        // given menu. Example: rows R1 holding A and B, then R2, give R1, A, B, R2.
        addDescendants(getMenus(identifier), list);
        return list;
    }

    private static void addDescendants(ArrayList<Menu> menus, ArrayList<Menu> list) {
        if (menus == null) return;
        for (Menu menu : menus) {
            list.add(menu);
            addDescendants(menu.getMenus(), list);
        }
    }

    /** Whether the item is itself one of the feed's top-level sections. */
    public static boolean isContentAsSection(String identifier) {
        // Scans the cached feed's top level directly, not the index, so it works before indexFeed
        // has run.
        Feed feed = CachingManager.getAppFeed();
        if (identifier == null || feed == null || feed.getSections() == null) return false;
        for (Menu section : feed.getSections()) {
            if (section != null && identifier.equals(section.getIdentifier())) return true;
        }
        return false;
    }
}
