/*
 * PreviewManager's finish calls this after stopPlayer has already released the player and reset
 * the views.
 */
package core2.maz.com.core2.managers;

/**
 * Told when a header preview fails or ends, so the screen shows its cover image again.
 */
public interface ShowCoverInterface {
    void onPreviewLoadErrorOrFinished();
}
