/*
 * Shows a delayed, fading video preview over a header cover. The constructor only schedules start
 * on a main-looper Handler. start builds an ExoPlayer whose listener calls show on READY and
 * finish on ENDED or an error. stopPlayer is the single teardown: it cancels a pending start,
 * releases the player and restores the views, and finish adds the callback to the screen. The
 * isPreviewInBG flag is read at start, show and finish, so a backgrounded screen neither begins a
 * preview nor gets its cover callback.
 */
package core2.maz.com.core2.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Plays an item's preview in the page header: after startDelayMs the preview starts (muted when
 * asked) and, once it plays, fades in over the cover in fadeMs. When it fails or ends, the player
 * is released and the screen is told to show its cover again.
 */
public class PreviewManager {
    private final Activity activity;
    private final StyledPlayerView playerView;
    private final View valsaFenView;
    private final View coverView;
    private final TextView noImageView;
    private final ShowCoverInterface showCoverInterface;
    private final long fadeMs;
    /**
     * Bound to the main looper, so the delayed start, and the player built inside it, run on the
     * UI thread that ExoPlayer and the views need.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null before the delayed start runs and again after stopPlayer.
     */
    private ExoPlayer player;
    private boolean isPreviewInBG;

    public PreviewManager(Activity activity, Context context, StyledPlayerView playerView, View valsaFenView, View coverView,
                          TextView noImageView, String url, String cid, boolean mute, long startDelayMs, long fadeMs,
                          ShowCoverInterface showCoverInterface) {
        this.activity = activity;
        this.playerView = playerView;
        this.valsaFenView = valsaFenView;
        this.coverView = coverView;
        this.noImageView = noImageView;
        this.fadeMs = fadeMs;
        this.showCoverInterface = showCoverInterface;
        // If stopPlayer runs before the delay ends, its removeCallbacksAndMessages cancels this
        // task. For example, with startDelayMs 1000 and a stop after 500 ms, no player is ever
        // built.
        handler.postDelayed(() -> start(context, url, cid, mute), startDelayMs);
    }

    private void start(Context context, String url, String cid, boolean mute) {
        // The checks run when the delayed task fires, not when it was scheduled, so a screen that
        // went to the background or started finishing during the delay skips the preview.
        if (isPreviewInBG || playerView == null || activity.isFinishing()) return;
        player = new ExoPlayer.Builder(context).build();
        // Volume 0 silences the output while the audio track still plays.
        if (mute) player.setVolume(0f);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // READY can come again after buffering, so show may be called several times; its
                // visibility guard keeps the fade from restarting.
                if (state == Player.STATE_READY) show();
                else if (state == Player.STATE_ENDED) finish();
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                finish();
            }
        });
        playerView.setUseController(false);
        playerView.setPlayer(player);
        // When cid is null, the URL doubles as the media id.
        player.setMediaItem(new MediaItem.Builder().setUri(url).setMediaId(cid == null ? url : cid).build());
        // Playing is requested before prepare, so playback begins as soon as enough is buffered,
        // which is what produces the READY state.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    private void show() {
        // An already visible player view means the fade has happened, so a later READY is ignored.
        if (isPreviewInBG || playerView.getVisibility() == View.VISIBLE) return;
        if (valsaFenView != null) valsaFenView.setVisibility(View.GONE);
        if (noImageView != null) noImageView.setVisibility(View.GONE);
        // Alpha is set to 0 before the view becomes visible, so it never flashes at full opacity
        // before the fade.
        playerView.setAlpha(0f);
        playerView.setVisibility(View.VISIBLE);
        playerView.animate().alpha(1f).setDuration(fadeMs).start();
        // The cover fades out over the same duration, giving a crossfade; stopPlayer puts its
        // alpha back to 1.
        if (coverView != null) coverView.animate().alpha(0f).setDuration(fadeMs).start();
    }

    private void finish() {
        stopPlayer();
        // Teardown always happens; only the screen callback is held back while in the background.
        if (!isPreviewInBG && showCoverInterface != null) showCoverInterface.onPreviewLoadErrorOrFinished();
    }

    /** Stops and releases the preview and shows the cover. */
    public void stopPlayer() {
        // A null token removes every pending callback and message, including the delayed start.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            // Nulling the field makes a second stopPlayer call skip the release.
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView.setVisibility(View.GONE);
        }
        // Undoes the cover fade from show, so the cover is fully visible again.
        if (coverView != null) coverView.setAlpha(1f);
    }

    /** A preview in the background neither starts nor reports its end. */
    public void setIsPreviewInBG(boolean isPreviewInBG) {
        // Only affects later start, show and finish calls; it does not stop a preview that is
        // already playing.
        this.isPreviewInBG = isPreviewInBG;
    }
}
