/*
 * Tests the player's server-side ad insertion paths: a source whose ssai integration is velnodex,
 * Google DAI driven through DaiStreamManagerBridge, and ID3 ad markers on a live velnodex stream.
 * fake builds interface stubs with java.lang.reflect.Proxy, so the DAI manager can be handed
 * ad-SDK objects with chosen answers. Each test marks the page ready first. It then acts through
 * the player or a page bridge, idles the harness and checks the state or the last script run on
 * the page.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.velnodex.SessionChangedEvent;
import com.valsafen.android.api.event.velnodex.VelnodexEventTypes;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackListImpl;
import com.valsafen.android.internal.source.dai.DaiStreamManagerBridge;
import com.valsafen.android.internal.source.dai.GoogleDaiManager;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.velnodex.android.hls.analytic.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsaiTest {

    @Test
    public void velnodexSourceStartsASessionAndPlaysItsUrl() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        Player player = h.view.getPlayer();
        List<SessionChangedEvent> changes = new ArrayList<>();
        // Collects every SESSIONCHANGED event; a single setSource must produce exactly one.
        player.getVelnodex().addEventListener(VelnodexEventTypes.SESSIONCHANGED, changes::add);
        SourceDescription source = GsonManager.fromJson("{\"sources\":[{\"src\":\"https://ssai.example.test/live/master.m3u8\","
                + "\"ssai\":{\"integration\":\"velnodex\",\"streamType\":\"live\",\"logLevel\":{}}}]}", SourceDescription.class);

        player.setSource(source);
        // Runs the queued work before the session state and the collected events are checked.
        h.idle();

        assertEquals(Session.State.INITIALISED, player.getVelnodex().getActiveSession().getState());
        assertEquals(1, changes.size());
        // The player's source keeps the src that was given.
        assertEquals("https://ssai.example.test/live/master.m3u8", player.getSource().getSources().get(0).getSrc());
    }

    @Test
    public void aSessionChangedListenerThatRemovesItselfLeavesTheNextOneCalled() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        Player player = h.view.getPlayer();
        List<SessionChangedEvent> changes = new ArrayList<>();
        // This listener removes itself while the event is being dispatched. The listener added
        // after it must still receive that same event.
        player.getVelnodex().addEventListener(VelnodexEventTypes.SESSIONCHANGED, new EventListener<SessionChangedEvent>() {
            @Override
            public void handleEvent(SessionChangedEvent event) {
                player.getVelnodex().removeEventListener(VelnodexEventTypes.SESSIONCHANGED, this);
            }
        });
        player.getVelnodex().addEventListener(VelnodexEventTypes.SESSIONCHANGED, changes::add);

        player.setSource(GsonManager.fromJson("{\"sources\":[{\"src\":\"https://ssai.example.test/live/master.m3u8\","
                + "\"ssai\":{\"integration\":\"velnodex\",\"streamType\":\"live\",\"logLevel\":{}}}]}", SourceDescription.class));
        h.idle();

        // Exactly one event shows the second listener was neither skipped by the removal nor
        // called twice.
        assertEquals(1, changes.size());
    }

    /**
     * Builds a Proxy for an interface from name and answer pairs. A call to any method with a
     * matching name returns its answer, whatever the arguments. Other methods return 0.0 for
     * double, 0 for int, false for boolean and null otherwise. For example, fake(CuePoint.class,
     * "getStartTime", 100.0) answers 100.0 to getStartTime and null to any getter returning an
     * object.
     */
    private static <T> T fake(Class<T> type, Object... namesAndAnswers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (int i = 0; i < namesAndAnswers.length; i += 2) {
                if (method.getName().equals(namesAndAnswers[i])) return namesAndAnswers[i + 1];
            }
            Class<?> r = method.getReturnType();
            return r == double.class ? (Object) 0.0 : r == int.class ? (Object) 0 : r == boolean.class ? (Object) false : null;
        }));
    }

    @Test
    public void googleDaiSendsStreamErrorsAndAdProgressToThePage() throws ReflectiveOperationException {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        // The bridge registered under the name daiBridge is fetched from the shadow. Its private
        // daiManager field is read by reflection so the test can call the GoogleDaiManager
        // callbacks directly.
        DaiStreamManagerBridge bridge = (DaiStreamManagerBridge) h.shadow.getJavascriptInterface("daiBridge");
        Field manager = DaiStreamManagerBridge.class.getDeclaredField("daiManager");
        manager.setAccessible(true);
        GoogleDaiManager dai = (GoogleDaiManager) manager.get(bridge);

        // A live stream request by asset key. After idling, the test expects the DAI container
        // view to exist and the page to have received an onError script.
        bridge.requestStream("{\"integration\":\"google-dai\",\"availabilityType\":\"live\",\"assetKey\":\"k1\",\"apiKey\":\"a\"}");
        h.idle();
        assertNotNull(h.view.findViewById(R.id.theo_dai_container));
        assertTrue(h.lastScript(), h.lastScript().startsWith("daiAndroidEventHandler.onError("));

        // Progress for the ad period: a 60 s break, a 30 s period and a 10 s ad. The period
        // duration 30.0 and the duration 10.0 are later found in the script.
        AdProgressInfo progress = fake(AdProgressInfo.class, "getAdBreakDuration", 60.0, "getAdPeriodDuration", 30.0, "getDuration", 10.0);
        CuePoint cue = fake(CuePoint.class, "getStartTime", 100.0);
        // The stream answers 130.0 to every content-to-stream time mapping and gives the cue
        // starting at 100.0 as the previous cue point.
        StreamManager stream = fake(StreamManager.class, "getAdProgressInfo", progress, "getCuePoints", Collections.emptyList(),
                "getStreamId", "s1", "getStreamTimeForContentTime", 130.0, "getPreviousCuePointForStreamTime", cue);
        // Hands the fake stream manager to the DAI manager as a loaded event; the event carries no
        // ads manager.
        dai.onAdsManagerLoaded(new AdsManagerLoadedEvent() {
            @Override public AdsManager getAdsManager() { return null; }
            @Override public StreamManager getStreamManager() { return stream; }
        });
        // An AD_PERIOD_STARTED event with no ad must reach the page as onAdEvent, with the
        // progress values read from the fake stream manager.
        dai.onAdEvent(new AdEvent() {
            @Override public AdEventType getType() { return AdEventType.AD_PERIOD_STARTED; }
            @Override public Ad getAd() { return null; }
        });
        String sent = h.lastScript();
        assertTrue(sent, sent.startsWith("daiAndroidEventHandler.onAdEvent('AD_PERIOD_STARTED', "));
        assertTrue(sent, sent.contains("\"adPeriodDuration\":30.0") && sent.contains("\"duration\":10.0"));
        // For a requested time of 100.0, with the previous cue point also starting at 100.0, the
        // bridge answers with the string "100.0".
        assertEquals("100.0", bridge.requestSnapbackSeekTime(100.0));
    }

    /**
     * Builds one ID3 cue JSON spanning 10 to 10.1 s, whose content holds a frame id and text. The
     * values are inserted unescaped, so they must not contain quotes.
     */
    private static String id3Cue(String id, String key, String text) {
        return "{\"id\":\"" + id + "\",\"startTime\":10,\"endTime\":10.1,\"content\":{\"id\":\"" + key + "\",\"text\":\"" + text + "\"}}";
    }

    @Test
    public void id3AdMarkersOfALiveStreamShowTheAdUi() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        h.view.getPlayer().setSource(GsonManager.fromJson("{\"sources\":[{\"src\":\"https://ssai.example.test/live/master.m3u8\","
                + "\"ssai\":{\"integration\":\"velnodex\",\"streamType\":\"live\",\"logLevel\":{}}}]}", SourceDescription.class));
        h.idle();

        ((TextTrackListImpl) h.shadow.getJavascriptInterface("valsafenJavaTextTracks")).handleAddTextTrackEvent(
                "{\"jsObjectRefId\":4,\"cueObjectRefIdMappings\":[],\"track\":{\"kind\":\"metadata\",\"id\":\"id3\",\"uid\":9,"
                + "\"label\":\"\",\"language\":\"\",\"mode\":\"hidden\",\"readyState\":2,\"type\":\"id3\",\"activeCues\":[],\"cues\":["
                + id3Cue("m1", "YMID", "ad-7") + "," + id3Cue("m2", "YSEQ", "1:1") + "," + id3Cue("m3", "YTYP", "S") + ","
                + id3Cue("m4", "YDUR", "15") + "]}}");
        // The added text track is given time to be created before its cue event is raised.
        h.idle();
        // Cue m1 is entered on the track mirrored as 4, the jsObjectRefId given in the track JSON
        // above.
        h.event("valsafenEventProcessors.trackMirroringMap.get(4)", "entercue", "{\"cue\":{\"id\":\"m1\"}}");

        // The exact script is asserted, the empty list included.
        assertEquals("velnoDexUiBridge.showUiFor([])", h.lastScript());
    }
}
