/*
 * Builds the event raised when a video track list changes, from a JSON payload through FACTORY or
 * from a known track through create. The payload path looks up an existing track in the list by a
 * uid that LiteEventUtils extracts, rather than reading a nested track object as the remove event
 * does. The event date comes from the same JSON. Both paths pass the type, date and track through
 * the private constructor to AbstractTrackListEvent.
 */
package com.valsafen.android.internal.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.list.TrackListChangeEvent;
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
import com.valsafen.android.internal.util.LiteEventUtils;

import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class VideoListTrackListChangeEvent extends AbstractTrackListEvent<TrackListChangeEvent, MediaTrack<VideoQuality>> implements TrackListChangeEvent {

  /**
   * Dotted path to a JavaScript function under the valsafenEventProcessors object, kept as a
   * public constant.
   */
  public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.mediatrack_list_ChangeEvent_processor";

  /**
   * Reads the date first, then resolves the track against the list passed in, so the result
   * depends on that list's current contents.
   */
  public static final EventFactory<TrackListChangeEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> FACTORY = new EventFactory<TrackListChangeEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>>() {
    @Override
    public TrackListChangeEvent createEvent(final JavaScriptExecutor jsExecutor,
                                            final DefaultEventType<TrackListChangeEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> eventType,
                                            final JSONObject json,
                                            AbstractTrackList<AbstractMediaTrack<VideoQuality>> videoTracks) {
      final Date eventDate = EventUtils.extractEventDate(json);
      // LiteEventUtils reads the uid from the payload layout it handles, and the list maps that
      // uid to one of its own tracks.
      final AbstractMediaTrack<VideoQuality> track = videoTracks.getMatchingTrack(LiteEventUtils.extractLiteEventTrackUid(json));
      return new VideoListTrackListChangeEvent(eventType, eventDate, track);
    }
  };

  /**
   * Uses the fixed TRACKLISTCHANGE type and the current time for a track the caller supplies.
   */
  public static VideoListTrackListChangeEvent create(MediaTrack<VideoQuality> track) {
    return new VideoListTrackListChangeEvent(VideoTrackListEventTypes.TRACKLISTCHANGE, new Date(), track);
  }

  /**
   * Private, so FACTORY and create are the only ways to make this event.
   */
  private VideoListTrackListChangeEvent(EventType<TrackListChangeEvent> eventType, Date timeStamp, MediaTrack<VideoQuality> track) {
    super(eventType, timeStamp, track);
  }

  @Override
  public String toString() {
    // Wraps the base class description in a prefix that marks this as the video list change event.
    return CacheStrings.concat(StringBuilderFactory.create("video.list.TrackListChangeEvent{ "), super.toString(), " }");
  }

}
