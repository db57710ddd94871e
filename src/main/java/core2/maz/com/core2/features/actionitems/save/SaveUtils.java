/*
 * Handles the save icon of items: whether the feature shows at all, whether an item counts as
 * saved, and the tap that saves or unsaves it. A tap checks lock and login rules only when saving,
 * then updates the list cached in CachingManager, downloads or deletes the offline audio file,
 * calls the TVOD or Maz API, logs to analytics and finally refreshes the calling fragment. The
 * class keeps no state of its own.
 */
package core2.maz.com.core2.features.actionitems.save;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudio;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.search.SearchFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * Saving items to the user's list (and removing them). TVOD apps keep the list on the TVOD server
 * by cid, the others on the Maz server by identifier; the cached list is updated at once. A saved
 * audio item's file is downloaded for offline listening and deleted when the item is unsaved.
 */
public class SaveUtils {

    /** The save feature shows only when the feed has a saved-items section. */
    private static boolean isSaveEnabled() {
        // The flag set by DynamicListUtils short-circuits the section scan.
        if (DynamicListUtils.hasSaveSection) return true;
        // No feed or no sections yet means no save feature.
        if (CachingManager.getAppFeed() == null || CachingManager.getAppFeed().getSections() == null) return false;
        for (Menu section : CachingManager.getAppFeed().getSections()) {
            if (MazIdUtils.isMazIdFeedTypeSave(section)) return true;
        }
        return false;
    }

    public static void hideSaveIcon(ImageView saveIcon) {
        // Sets visibility both ways, unlike hideSaveLayout, so a recycled icon is shown again when
        // saving is on.
        if (saveIcon != null) saveIcon.setVisibility(isSaveEnabled() ? View.VISIBLE : View.GONE);
    }

    public static void hideSaveLayout(View saveLayout) {
        // Only ever hides; it never makes the layout visible again.
        if (saveLayout != null && !isSaveEnabled()) saveLayout.setVisibility(View.GONE);
    }

    public static boolean isSaved(Menu menu) {
        ArrayList<Menu> saved = CachingManager.getSaveItemList();
        if (menu == null || saved == null) return false;
        for (Menu item : saved) {
            // TVOD items match by cid, others by identifier, both ignoring case; a null key on the
            // item asked about never matches.
            if (AppConstants.isTvodApp() ? menu.getCid() != null && menu.getCid().equalsIgnoreCase(item.getCid())
                    : menu.getIdentifier() != null && menu.getIdentifier().equalsIgnoreCase(item.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    /** A TVOD item that is no longer in the feed, found in the saved list. */
    public static Menu getSavedItemInCaseOfTvod(String identifier) {
        ArrayList<Menu> saved = CachingManager.getSaveItemList();
        if (identifier == null || saved == null) return null;
        for (Menu item : saved) {
            // Either key may match, case-sensitively; the first such item in list order is
            // returned.
            if (identifier.equals(item.getIdentifier()) || identifier.equals(item.getCid())) return item;
        }
        return null;
    }

    /** Shows the filled icon for a saved item (the feed's icons, downloaded by DownloadWorker). */
    public static void handleSaveStatus(Menu menu, ImageView saveIcon, Context context) {
        if (saveIcon == null) return;
        boolean saved = isSaved(menu);
        saveIcon.setSelected(saved);
        File icon = FileManager.getFileOnExternalDirectory(saved ? "saved_filled_images" + File.separator + "saved_filled.png"
                : "saved_images" + File.separator + "saved.png");
        // With no file the current image stays; if decoding fails, decodeFile gives null and the
        // image is cleared.
        if (icon != null) saveIcon.setImageBitmap(BitmapFactory.decodeFile(icon.getAbsolutePath()));
    }

    /** A save tap on a row of a section list: longTag is the row's identifier. */
    public static void onSaveMenuItemClick(Context context, Fragment fragment, ArrayList<ItemNAd> items, String longTag, boolean isArticleOpen) {
        if (items == null || longTag == null) return;
        for (int i = 0; i < items.size(); i++) {
            // The first row whose identifier equals longTag exactly is used; rows that are not
            // Menu are skipped.
            if (items.get(i) instanceof Menu && longTag.equals(((Menu) items.get(i)).getIdentifier())) {
                // isArticleOpen fills the isFromPlayer slot, so the analytics source is "Player"
                // when an article is open; login skip is never pre-set here.
                onSavedIconClickEvent(context, fragment, new SaveActionItem((Menu) items.get(i), i, false, false, false, isArticleOpen));
                return;
            }
        }
    }

    /**
     * Saves or removes the item. Locked items can't be saved, and a user who is not logged in may
     * save only when the log-in settings allow skipping it.
     */
    public static void onSavedIconClickEvent(Context context, Fragment fragment, SaveActionItem action) {
        Menu menu = action.getMenu();
        if (context == null || menu == null) return;
        // Captured before any change: it picks add or remove and the analytics action.
        boolean saved = isSaved(menu);
        // The lock and login checks run only when adding; removing is always allowed.
        if (!saved) {
            if (isLocked(menu)) {
                Toast.makeText(context, R.string.feed_locked_save_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            // Skipping is allowed by default: it is refused only when the first-save settings
            // exist and say no.
            boolean allowSkip = CachingManager.getLoginUiMetaData() == null || CachingManager.getLoginUiMetaData().getFirstSaveResponseModel() == null
                    || CachingManager.getLoginUiMetaData().getFirstSaveResponseModel().isAllowSkip();
            // Blocked only when all three hold: not logged in, skip refused, and the user has not
            // already skipped for this save.
            if (!PersistentManager.isUserAuthenticationDone() && !allowSkip && !action.isLoginSkipped()) {
                Toast.makeText(context, R.string.text_save_article_login, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Type "audio" in any case and a non-empty content URL are both needed for the download or
        // delete.
        boolean isAudio = "audio".equalsIgnoreCase(menu.getType()) && !AppUtils.isEmpty(menu.getContentUrl());
        if (saved) {
            GenericUtilsKt.refreshCacheSavedItems(menu);
            if (isAudio) SaveDeleteUtils.deleteAudioFile(menu);
            // TVOD removal needs a cid; without one only the cache and file are updated.
            if (AppConstants.isTvodApp() && menu.getCid() != null) {
                TvodApiManager.INSTANCE.deleteTvodItem(menu.getCid());
                DynamicListUtils.removeFavoritesList(menu.getCid());
            }
        } else {
            // Falls back to a new list when none is cached, and stores it back so the cache holds
            // it either way.
            ArrayList<Menu> list = CachingManager.getSaveItemList() != null ? CachingManager.getSaveItemList() : new ArrayList<>();
            // Index 0 puts the newest save first; the item is not already present since isSaved
            // was false.
            list.add(0, menu);
            CachingManager.setSaveItemList(list);
            // A saved podcast is kept under Audios/ for offline listening.
            if (isAudio) new DownloadAudio(menu.getIdentifier(), menu.getContentUrl(), true, context).execute();
            if (AppConstants.isTvodApp()) {
                TvodApiManager.INSTANCE.saveTvodItem(menu.getCid());
                DynamicListUtils.addToFavoritesList(menu);
            } else {
                ApiManager.callSaveArticleApi(menu.getIdentifier());
            }
        }
        // The label joins source and title, e.g. a search save of "Ep 1" logs "Search | Ep 1".
        GoogleAnalyaticHandler.logEventToGA("Save", saved ? "Unsave Item" : "Save Item", action.getSource() + " | " + menu.getTitle(), "");
        if (fragment instanceof InterstitialFragment) {
            ((InterstitialFragment) fragment).handleSaveStatus(menu);
        } else if (fragment instanceof RecyclerFragment) {
            ((RecyclerFragment) fragment).notifyAdapter();
        } else if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).notifyAdapter(menu, action.getPosition());
        }
    }

    private static boolean isLocked(Menu menu) {
        if (AppConstants.isTvodApp()) {
            // A TVOD item is locked only when it has bundles and is neither free to watch nor
            // covered by a purchased bundle; no access data means not locked.
            return menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null
                    && !GenericUtilsKt.isItemFreeToWatch(menu)
                    && !GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel());
        }
        // Other apps judge the lock on the parent found through the feed index; an item with no
        // indexed parent is never locked.
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        return parent != null && PurchaseHelper.getInstance().isLocked(parent);
    }
}
