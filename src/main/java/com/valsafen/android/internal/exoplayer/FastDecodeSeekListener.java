package com.valsafen.android.internal.exoplayer;

import android.view.Surface;

import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.decoder.DecoderCounters;
import com.valsafen.exoplayer2.video.VideoRendererEventListener;

/**
 * Listens for {@link VideoRendererEventListener} callbacks (more specifically
 * onVideoDecoderInitialized and onVideoSizeChanged calls) in order to perform a seek back and forth
 * after the video decoder has been initialized.
 */
public class FastDecodeSeekListener implements VideoRendererEventListener {

  private ExoPlayer2 player;
  private boolean needsSeekBackForFastDecode = false;

  public FastDecodeSeekListener(ExoPlayer2 player) {
    this.player = player;
  }

  @Override
  public void onVideoEnabled(DecoderCounters decoderCounters) {
    //not required
  }

  /**
   * Arms the seek pair. The next video size change after decoder initialization triggers it.
   */
  @Override
  public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    needsSeekBackForFastDecode = true;
  }

  @Override
  public void onVideoInputFormatChanged(Format format) {
    // A format change before any size change cancels the pending seek pair.
    needsSeekBackForFastDecode = false;
  }

  @Override
  public void onDroppedFrames(int count, long elapsedMs) {
    //not required
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    // The flag is cleared first, so the seek pair runs at most once per decoder initialization. At
    // position 5000 it seeks to 4999, then back to 5000. At position 0 the first target is -1.
    if (needsSeekBackForFastDecode) {
      needsSeekBackForFastDecode = false;
      final long pos = player.getCurrentPosition();

      // seek back and forth around the current position
      player.seekTo(pos - 1);
      player.seekTo(pos);
    }
  }

  @Override
  public void onRenderedFirstFrame(Surface surface) {
    //not required
  }

  @Override
  public void onVideoDisabled(DecoderCounters decoderCounters) {
    //not required
  }
}
