/*
 * Builds the event raised when a video track is removed from a track list, from a JSON payload
 * through FACTORY or from a known track through create. Unlike the add event, the payload path
 * builds no new track. It reads the uid from the payload's nested track object and asks the list
 * for its matching track, so the event carries whatever object getMatchingTrack returns. Both
 * paths finish in a private constructor that passes the type, date and track to
 * AbstractTrackListEvent.
 */
package com.valsafen.android.internal.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class VideoListRemoveTrackEvent extends AbstractTrackListEvent<RemoveTrackEvent, MediaTrack<VideoQuality>> implements RemoveTrackEvent {

  /**
   * Expects a payload whose uid is nested under a "track" key, not at the top level.
   */
  public static final EventFactory<RemoveTrackEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> FACTORY = new EventFactory<RemoveTrackEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>>() {
    @Override
    public RemoveTrackEvent createEvent(final JavaScriptExecutor jsExecutor,
                                        final DefaultEventType<RemoveTrackEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> eventType,
                                        final JSONObject json,
                                        AbstractTrackList<AbstractMediaTrack<VideoQuality>> videoTracks) {
      SafeJsonObject safeJsonObject = new SafeJsonObject(json);
      // Wraps the nested object in a second SafeJsonObject so its uid can be read with getInt.
      SafeJsonObject trackObj = new SafeJsonObject(safeJsonObject.getJSONObject("track"));
      // For example, a payload of {"track":{"uid":3}} leads to getMatchingTrack(3) on the list
      // that received the event.
      final AbstractMediaTrack<VideoQuality> videoTrack = videoTracks.getMatchingTrack(trackObj.getInt("uid"));
      return new VideoListRemoveTrackEvent(eventType, EventUtils.extractEventDate(json), videoTrack);
    }
  };

  /**
   * Uses the fixed REMOVETRACK type and the current time for a track the caller already holds.
   */
  public static VideoListRemoveTrackEvent create(MediaTrack<VideoQuality> track) {
    return new VideoListRemoveTrackEvent(VideoTrackListEventTypes.REMOVETRACK, new Date(), track);
  }

  /**
   * Private, so every instance comes from FACTORY or create.
   */
  private VideoListRemoveTrackEvent(EventType<RemoveTrackEvent> eventType, Date timeStamp, MediaTrack<VideoQuality> track) {
    super(eventType, timeStamp, track);
  }

  @Override
  public String toString() {
    // Wraps the base class description in a prefix that marks this as the video list remove event.
    return CacheStrings.concat(StringBuilderFactory.create("video.list.RemoveTrackEvent{ "), super.toString(), " }");
  }

}
