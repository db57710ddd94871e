/*
 * Chooses what a tap on a locked menu item shows, using the GenericUtilsKt popup and interstitial
 * helpers.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.Context;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;

/**
 * What a tap on a locked item shows.
 */
public class CtaUtils {

    private CtaUtils() {
    }

    /**
     * A region-blocked item explains that; a TVOD item opens its interstitial, where it can be
     * bought or rented; any other locked item shows the locked message.
     */
    public static void handleLockedItemClickMessage(Context context, Menu menu) {
        // A non-Activity context, such as the application context, or a null menu shows nothing.
        // The region check comes first, so it wins even in TVOD apps.
        if (!(context instanceof Activity) || menu == null) return;
        Activity activity = (Activity) context;
        if (menu.isNotAvailableInYourRegion()) {
            GenericUtilsKt.presentExpiredOrNotAvailableRegionPopUp(activity, false, false, true);
        } else if (AppConstants.isTvodApp()) {
            GenericUtilsKt.launchInterstitialScreen(activity, menu, null, Integer.MIN_VALUE, false);
        } else {
            GenericUtilsKt.presentExpiredOrNotAvailableRegionPopUp(activity, true, false, false);
        }
    }
}
