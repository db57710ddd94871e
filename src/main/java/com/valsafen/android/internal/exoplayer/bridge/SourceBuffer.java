/*
 * Exposes one media track's buffer to JavaScript through both JavascriptInterface annotations, so
 * script can feed segments, query buffered ranges and control the track. Each call delegates to
 * the TrackWrapper, and append and endOfStream also call update on the SourceController so it can
 * react to the changed buffer. Timestamp offsets cross the bridge with the opposite sign of the
 * wrapper's sample offset. An ended flag is kept here until reset.
 */
package com.valsafen.android.internal.exoplayer.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.valsafen.android.internal.exoplayer.AudioTrackFormat;
import com.valsafen.android.internal.exoplayer.SourceController;
import com.valsafen.android.internal.exoplayer.TrackWrapper;
import com.valsafen.android.internal.exoplayer.VideoTrackFormat;
import com.valsafen.android.internal.exoplayer.util.TimeRange2;
import com.valsafen.android.internal.util.MediaSegment;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.exoplayer2.C;
import com.valsafen.exoplayer2.Format;

public class SourceBuffer {

  private static final String TAG = "ExoSourceBuffer";

  private final TrackWrapper trackWrapper;
  private final SourceController theoMediaSource;

  private boolean ended;

  SourceBuffer(
      final TrackWrapper trackWrapper,
      final SourceController theoMediaSource) {
    this.trackWrapper = trackWrapper;
    this.theoMediaSource = theoMediaSource;
    this.ended = false;
  }

  private boolean isVideoTrack() {
    return trackWrapper.getTrackType() == C.TRACK_TYPE_VIDEO;
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public void append(String segmentJson, long bufferedStartUs, long bufferedEndUs,
      boolean isInit) {
    try {
      MediaSegment segment = MediaSegment.fromJson(segmentJson);
      TimeRange2 bufferedTimeRange = TimeRange2.fromMicroSeconds(bufferedStartUs, bufferedEndUs);
      trackWrapper.append(segment, bufferedTimeRange, isInit);
      theoMediaSource.update();
    } catch (Exception e) {
      throw e;
    }
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public void appendInitializer(String segmentJson) {
    try {
      MediaSegment segment = MediaSegment.fromJson(segmentJson);
      trackWrapper.appendInitializer(segment);
    } catch (Throwable e) {
      throw e;
    }
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public String buffered() {
    return GsonManager.toJson(trackWrapper.getBuffered());
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public void endOfStream() {
    trackWrapper.endOfStream();
    ended = true;
    theoMediaSource.update();
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public long getTimestampOffsetInUs() {
    // Negation of the stored sample offset, mirroring setTimestampOffsetInUs: setting 2000000
    // stores -2000000, and this returns 2000000 again.
    return -trackWrapper.getSampleOffsetUs();
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public boolean isEnded() {
    return ended;
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public void remove(long bufferedStartUs, long bufferedEndUs) {
    try {
      TimeRange2 bufferedTimeRange = TimeRange2.fromMicroSeconds(bufferedStartUs, bufferedEndUs);
      trackWrapper.remove(bufferedTimeRange);
    } catch (Exception e) {
      throw e;
    }
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public void reset() {
    // Clears both the buffered data and the ended flag, so endOfStream can be signalled again
    // afterwards.
    trackWrapper.resetData();
    ended = false;
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public void setActiveFormat(String formatJson) {
    String id = trackWrapper.getTrackId();
    Format exoFormat;
    if (isVideoTrack()) {
      VideoTrackFormat videoFormat = new Gson().fromJson(formatJson, VideoTrackFormat.class);
      exoFormat = videoFormat.toExoFormat(id);
    } else {
      AudioTrackFormat audioFormat = new Gson().fromJson(formatJson, AudioTrackFormat.class);
      exoFormat = audioFormat.toExoFormat(id);
    }
    trackWrapper.switchQuality(exoFormat);
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public void setTimestampOffsetInUs(long timestampOffsetUs) {
    trackWrapper.setSampleOffsetUs(-timestampOffsetUs);
  }

  @JavascriptInterface
  @org.xwalk.core.JavascriptInterface
  public void unload() {
    trackWrapper.unload();
  }
}
