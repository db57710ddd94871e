/*
 * Drives one SpotX ad player at a time for the item at currentItem in the list the screen gives.
 * initializeSpotXPlayer stops any earlier player, creates a new one with the item's key-values and
 * loads it. Its observer forwards results to AdHelper only while that player is still the current
 * one, so callbacks from a stopped player are dropped.
 */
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
    /**
     * Starts at 0; the screen calls setCurrentItem as playback moves, and an out-of-range value
     * makes initializeSpotXPlayer do nothing.
     */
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
     * Requests a SpotX ad group for the current item when it allows ads, with the item's SpotX
     * key-values; the player's load and end come back through AdHelper.
     */
    public void initializeSpotXPlayer() {
        // Any missing part or an index outside the list ends the call without a request.
        if (activity == null || adHelper == null || menus == null || currentItem < 0 || currentItem >= menus.size()) return;
        Menu menu = menus.get(currentItem);
        // No request for items that disallow video ads or when the device is offline.
        if (menu == null || !menu.isShowVideoAd() || !AppUtils.isInternetAvailableOnDevice()) return;
        unRegisterSpotXPlayer();
        GoogleAnalyaticHandler.logEventToGA("Ad", "Video Ad Request", "SpotX", "");
        SpotXAdPlayer player = new SpotXAdPlayer(activity, menu.getSpotxKvp());
        spotXAdPlayer = player;
        player.registerObserver(new SpotXAdPlayer.Observer() {
            @Override
            public void onLoaded(SpotXAdPlayer loaded, Exception error) {
                if (loaded != spotXAdPlayer) return;
                // Load errors go to onError, so onLoadedAds always gets a null error here.
                if (error == null) adHelper.onLoadedAds(loaded, null);
                else adHelper.onError(error);
            }

            @Override
            public void onGroupComplete() {
                if (player == spotXAdPlayer) adHelper.onGroupComplete();
            }
        });
        player.load();
    }

    public void unRegisterSpotXPlayer() {
        if (spotXAdPlayer != null) {
            spotXAdPlayer.stop();
            // Clearing the field makes the observer ignore late callbacks from the stopped player.
            spotXAdPlayer = null;
        }
    }
}
