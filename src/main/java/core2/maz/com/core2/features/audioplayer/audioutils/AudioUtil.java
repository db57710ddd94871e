package core2.maz.com.core2.features.audioplayer.audioutils;

import android.app.Activity;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the audio player: the play queue, lock and metering checks, labels and durations.
 */
public class AudioUtil {

    /** The queue played from the saved list: the audio items from the tapped one on. */
    public static ArrayList<Menu> getSaveAudioMenus(ArrayList<Menu> menus, int index) {
        return getAudioMenusFrom(menus, index);
    }

    /** The queue played from search results: the audio items from the tapped one on. */
    public static ArrayList<Menu> getSearchAudioMenus(ArrayList<Menu> menus, int index) {
        return getAudioMenusFrom(menus, index);
    }

    private static ArrayList<Menu> getAudioMenusFrom(ArrayList<Menu> menus, int index) {
        ArrayList<Menu> audios = new ArrayList<>();
        if (menus == null) return audios;
        for (int i = Math.max(index, 0); i < menus.size(); i++) {
            Menu menu = menus.get(i);
            if (menu != null && "audio".equalsIgnoreCase(menu.getType())) audios.add(menu);
        }
        return audios;
    }

    /** An item is locked when its parent section is locked and not bought; TVOD judges the item itself. */
    public static boolean isLocked(String identifier) {
        if (AppConstants.isTvodApp()) {
            Menu item = AppFeedManager.getItem(identifier);
            return item != null && item.getMenuAccess() != null && item.getMenuAccess().getMenuAccessBundleModel() != null
                    && !GenericUtilsKt.isItemFreeToWatch(item)
                    && !GenericUtilsKt.isTvodItemPurchased(item.getMenuAccess().getMenuAccessBundleModel());
        }
        Menu parent = AppFeedManager.getParent(identifier);
        return parent != null && PurchaseHelper.getInstance().isLocked(parent);
    }

    /** The publish date (epoch seconds) as "MMM dd, yyyy", or "" when the item has none. */
    public static String getDateLabel(Menu menu) {
        if (menu == null || AppUtils.isEmpty(menu.getPublished())) return "";
        try {
            long millis = Long.parseLong(menu.getPublished().trim()) * 1000L;
            return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The feed duration of an item in milliseconds. */
    public static long getTimeRemaining(String duration) {
        return AppUtils.getTimeInSeconds(duration, true) * 1000L;
    }

    /**
     * A locked item plays under metering only while free views remain; otherwise the user is told
     * the free views are used up.
     */
    public static boolean isMeteringConditionVerify(Activity activity, String identifier, int index, String type) {
        if (!MeteringManager.isMeteringExist() || MeteringManager.getRemaningFreeAccessCount() > 0) return true;
        if (activity != null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.this_content_is_locked, Toast.LENGTH_SHORT).show());
        }
        return false;
    }

    /** The colour of the audio seek bar: the feed's primary button colour, else its primary colour. */
    public static String getButtonColor() {
        String color = GenericUtilsKt.getPrimaryButtonColor();
        if (AppUtils.isEmpty(color) && CachingManager.getAppFeed() != null) {
            color = CachingManager.getAppFeed().getPrimaryColor();
        }
        return color;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
