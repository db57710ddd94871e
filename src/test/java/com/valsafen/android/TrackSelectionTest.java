/*
 * Checks that track changes made through the player API are sent to the page as scripts, and that
 * the matching page events update the Java track objects. Tracks are added as the page would add
 * them. The video track arrives through an addtrack event on player.videoTracks, the subtitle
 * track through the valsafenJavaTextTracks interface. Each JSON carries a jsObjectRefId. Later
 * scripts and events address the track or cue with that number, as trackMirroringMap.get(id) or
 * cueMirroringMap.get(id).
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.EnterEvent;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackListImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackSelectionTest {
    /**
     * One video track mirrored as 1, with two qualities: uid 10 at height 360 and uid 11 at height
     * 1080.
     */
    private static final String VIDEO_TRACK = "{\"jsObjectRefId\":1,\"track\":{\"kind\":\"main\",\"id\":\"v1\",\"uid\":5,"
            + "\"label\":\"Video\",\"language\":\"und\",\"enabled\":true,\"qualities\":["
            + "{\"uid\":10,\"id\":\"q1\",\"bandwidth\":800000,\"height\":360,\"width\":640},"
            + "{\"uid\":11,\"id\":\"q2\",\"bandwidth\":3000000,\"height\":1080,\"width\":1920}]}}";
    /**
     * A disabled WebVTT subtitle track mirrored as 2. It holds one cue, c1, from 1 to 3 s, whose
     * page object is mirrored as 3.
     */
    private static final String SUBTITLE_TRACK = "{\"jsObjectRefId\":2,\"cueObjectRefIdMappings\":[{\"id\":\"c1\",\"jsObjectRefId\":3}],"
            + "\"track\":{\"kind\":\"subtitles\",\"id\":\"t1\",\"uid\":7,\"label\":\"English\",\"language\":\"en\","
            + "\"mode\":\"disabled\",\"readyState\":2,\"type\":\"webvtt\","
            + "\"cues\":[{\"id\":\"c1\",\"startTime\":1,\"endTime\":3,\"content\":\"Hello\"}],\"activeCues\":[]}}";

    @Test
    public void targetVideoQualityIsSentToThePageAndFollowsItsEvent() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        Player player = h.view.getPlayer();
        h.event("player.videoTracks", "addtrack", VIDEO_TRACK);
        MediaTrack<VideoQuality> track = player.getVideoTracks().getItem(0);
        List<VideoQuality> changes = new ArrayList<>();
        track.addEventListener(VideoTrackEventTypes.TARGETQUALITYCHANGEDEVENT, e -> changes.add(e.getQuality()));

        track.setTargetQuality(track.getQualities().getItem(1));
        // The target quality is sent by uid, so choosing item 1 puts [11] in the script, addressed
        // to track 1 through its mirror map entry.
        assertEquals("valsafenSdkUtils.setTargetQuality(valsafenEventProcessors.trackMirroringMap.get(1),[11])", h.lastScript());

        // The page answers with targetqualitychanged naming uid 11. The track resolves this to its
        // 1080-high quality, reports it as the target and passes it to listeners.
        h.event("valsafenEventProcessors.trackMirroringMap.get(1)", "targetqualitychanged", "{\"qualities\":[{\"uid\":11}]}");
        assertEquals(1080, track.getTargetQuality().getHeight());
        assertEquals(11, changes.get(0).getUid());
    }

    @Test
    public void subtitleModeIsSentToThePageAndFollowsItsChangeEvent() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        Player player = h.view.getPlayer();
        ((TextTrackListImpl) h.shadow.getJavascriptInterface("valsafenJavaTextTracks")).handleAddTextTrackEvent(SUBTITLE_TRACK);
        // The track list is read only after idling past the interface call.
        h.idle();
        TextTrack subtitles = player.getTextTracks().getItem(0);

        subtitles.setMode(TextTrackMode.SHOWING);
        // Setting the mode becomes a property assignment on the mirrored page track, with the mode
        // in lower case.
        assertEquals("valsafenEventProcessors.trackMirroringMap.get(2).mode = 'showing'", h.lastScript());
        // The change event carries the new mode and the active cues by id; c1 is matched to the
        // cue added with the track.
        h.event("valsafenEventProcessors.trackMirroringMap.get(2)", "change",
                "{\"track\":{\"mode\":\"showing\",\"readyState\":2,\"activeCues\":[{\"id\":\"c1\"}]}}");
        assertEquals(TextTrackMode.SHOWING, subtitles.getMode());
        assertEquals("c1", subtitles.getActiveCues().getItem(0).getId());
    }

    @Test
    public void removingTheOnlyListenerOfACueRemovesThePageListener() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        ((TextTrackListImpl) h.shadow.getJavascriptInterface("valsafenJavaTextTracks")).handleAddTextTrackEvent(SUBTITLE_TRACK);
        h.idle();
        // This cue is the one the track JSON mapped to page object 3 in cueObjectRefIdMappings.
        TextTrackCue cue = h.view.getPlayer().getTextTracks().getItem(0).getCues().getItem(0);
        EventListener<EnterEvent> listener = e -> { };

        cue.addEventListener(TextTrackCueEventTypes.ENTER, listener);
        cue.removeEventListener(TextTrackCueEventTypes.ENTER, listener);
        // As with player listeners, removing the cue's only ENTER listener ends in a
        // removeSdkEventListener script. The script names the cue both as an object and as a
        // quoted expression.
        assertEquals("valsafenSdkUtils.removeSdkEventListener('enter',valsafenEventProcessors.cueMirroringMap.get(3),"
                + "\"valsafenEventProcessors.cueMirroringMap.get(3)\");", h.lastScript());
    }
}
