/*
 * Callbacks through which SpotxManager reports ad loading, errors and group completion to the
 * playing screen.
 */
package core2.maz.com.core2.features.ads;

import com.spotxchange.v4.SpotXAdPlayer;

/**
 * What SpotxManager reports to the screen playing the content.
 */
public interface AdHelper {
    /** An ad player is ready (adError null), or loading failed. */
    void onLoadedAds(SpotXAdPlayer adsManager, Exception adError);

    void onComplete();

    void onSkip();

    void onError(Exception error);

    void onGroupComplete();
}
