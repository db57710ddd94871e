/*
 * Lets the audio service ask the screen showing its player which item it shows, and push to it the
 * current item, play state, completion, lock and metering changes, and requests to collapse or
 * remove the player.
 */
package core2.maz.com.core2.features.audioplayer;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;

/**
 * What AudioPlayerService tells the screen that shows the audio player.
 */
public interface AudioServiceCallbacks {
    String getCurrentItemIdentifier();

    void setAudioModel(CurrentAudio currentAudio);

    void completeItemProgress(String identifier);

    void getPlayerState(boolean isPlaying);

    void removePlayerView(boolean isAnimate);

    void collapseFullPlayerView();

    void updateViewMetering(Menu menu);

    void lockPlayer(Menu menu);
}
