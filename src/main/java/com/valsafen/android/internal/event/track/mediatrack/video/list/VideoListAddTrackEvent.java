/*
 * Builds the event raised when a video track is added to a track list, either from a JSON payload
 * through FACTORY or from an existing MediaTrack through create. For payloads, the track object
 * itself is built here from the JSON by VideoTrackFactory, wired to the list's event dispatcher
 * and to the list. The resulting event holds that track through AbstractTrackListEvent, with its
 * type and timestamp.
 */
package com.valsafen.android.internal.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.player.track.mediatrack.VideoTrackFactory;
import com.valsafen.android.internal.player.track.mediatrack.VideoTrackImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class VideoListAddTrackEvent extends AbstractTrackListEvent<AddTrackEvent, MediaTrack<VideoQuality>> implements AddTrackEvent {

  /**
   * The payload describes a new track, so it is turned into a new track object instead of being
   * looked up in the list.
   */
  public static final EventFactory<AddTrackEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> FACTORY = new EventFactory<AddTrackEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>>() {
    @Override
    public AddTrackEvent createEvent(final JavaScriptExecutor jsExecutor,
                                    final DefaultEventType<AddTrackEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> eventType,
                                    final JSONObject json,
                                    AbstractTrackList<AbstractMediaTrack<VideoQuality>> videoTracks) {

      // Wraps the raw JSON in SafeJsonObject because VideoTrackFactory takes that type. The raw
      // json is still used afterwards to read the date.
      SafeJsonObject safeJsonObject = new SafeJsonObject(json);
      // Passes the list's player event dispatcher and the list itself, so the created track is
      // linked to the list that raised the event.
      final VideoTrackImpl videoTrack = VideoTrackFactory.createVideoTrack(jsExecutor, videoTracks.getPlayerEventDispatcher(), videoTracks, safeJsonObject);
      return new VideoListAddTrackEvent(eventType, EventUtils.extractEventDate(json), videoTrack);
    }
  };

  /**
   * Wraps a track the caller already has, using the fixed ADDTRACK type and the current time.
   */
  public static VideoListAddTrackEvent create(MediaTrack<VideoQuality> track) {
    return new VideoListAddTrackEvent(VideoTrackListEventTypes.ADDTRACK, new Date(), track);
  }

  /**
   * Private, so FACTORY and create are the only ways to make this event.
   */
  private VideoListAddTrackEvent(EventType<AddTrackEvent> eventType, Date timeStamp, MediaTrack<VideoQuality> track) {
    super(eventType, timeStamp, track);
  }

  @Override
  public String toString() {
    // Wraps the base class description in a prefix that marks this as the video list add event.
    return CacheStrings.concat(StringBuilderFactory.create("video.list.AddTrackEvent{ "), super.toString(), " }");
  }

}
