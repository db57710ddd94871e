package core2.maz.com.core2.features.ads;

import android.app.Activity;

import com.spotxchange.v4.SpotXAdPlayer;

import java.util.ArrayList;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Third-party (SpotX) ads between videos. The screen calls initializeSpotXPlayer when an ad is
 * due for the current item; the result comes back through AdHelper.
 */
public class SpotxManager {
    private final Activity activity;
    private final AdHelper adHelper;
    private ArrayList<Menu> menus;
    private int currentItem;
    private SpotXAdPlayer spotXAdPlayer;

    public SpotxManager(Activity activity, AdHelper adHelper, ArrayList<Menu> menus) {
        this.activity = activity;
        this.adHelper = adHelper;
        this.menus = menus;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public void setCurrentMenu(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public SpotXAdPlayer getSpotxInstance() {
        return spotXAdPlayer;
    }

    /**
     * Requests an ad for the current item when it allows ads. The SpotX SDK gives no ad player
     * here, so the request ends as an ad error and the screen goes on with the content.
     */
    public void initializeSpotXPlayer() {
        if (activity == null || adHelper == null || menus == null || currentItem < 0 || currentItem >= menus.size()) return;
        Menu menu = menus.get(currentItem);
        if (menu == null || !menu.isShowVideoAd() || !AppUtils.isInternetAvailableOnDevice()) return;
        unRegisterSpotXPlayer();
        GoogleAnalyaticHandler.logEventToGA("Ad", "Video Ad Request", "SpotX", "");
        activity.runOnUiThread(() -> adHelper.onError(new Exception("No SpotX ad available")));
    }

    public void unRegisterSpotXPlayer() {
        if (spotXAdPlayer != null) {
            spotXAdPlayer.stop();
            spotXAdPlayer = null;
        }
    }
}
