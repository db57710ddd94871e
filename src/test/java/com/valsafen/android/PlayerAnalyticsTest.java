/*
 * Covers two analytics paths. The first drives the agamaBridge interface as the page would: it
 * initialises a session, passes device metadata and starts an ABR session. It then pauses the view
 * and expects both a background notice to the page and the device id in shared preferences. The
 * second uses MMSmartStreamingExo2 directly on an ExoPlayer owned by the app. It checks that the
 * reported player states turn into the SDK's player state and buffering count.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.altavex.qubit.ep.ContentMetadata;
import com.altavex.smartstreaming.MMPlayerState;
import com.altavex.smartstreaming.MMQBRMode;
import com.altavex.smartstreaming.MMSmartStreaming;
import com.altavex.smartstreaming.MMSmartStreamingExo2;
import com.altavex.smartstreaming.MMSmartStreamingInitializationStatus;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerAnalyticsTest {

    @Test
    public void agamaSessionKeepsTheDeviceIdAndTellsThePageWhenTheAppGoesToBackground() throws Exception {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        // The bridge is held as Object, and its methods are invoked by name through call(), so the
        // test never names the bridge's class.
        Object agama = h.shadow.getJavascriptInterface("agamaBridge");
        // The config value is a single string whose settings are separated by newlines, written as
        // \n escapes inside the JSON.
        call(agama, "initialise", "{\"config\":\"emp_service=https://emp.example.test\\nreport_interval=60\"}");
        call(agama, "signalDeviceMetadata", "dev-1", "4.12.4", "2026-12-14");
        call(agama, "abrSession", "{\"src\":\"https://cdn.example.test/a.mpd\",\"type\":\"dash\"}", "{\"asset\":\"a1\",\"streamType\":\"vod\"}");

        h.view.onPause();
        assertEquals("agamaUpwardBridge.goingToBackground();", h.lastScript());
        // The device id given to signalDeviceMetadata is expected to be stored under
        // AGAMA_DEVICE_ID in the AGAMA_SHARED_FILE preferences.
        assertEquals("dev-1", h.view.getContext().getSharedPreferences("AGAMA_SHARED_FILE", Context.MODE_PRIVATE).getString("AGAMA_DEVICE_ID", null));
    }

    /**
     * Picks the first public method, inherited ones included, with the given name and argument
     * count. Overloads with the same count are not told apart, and every argument is passed as a
     * String, so a parameter of any other type makes invoke fail.
     */
    private static void call(Object target, String name, String... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target, (Object[]) args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void altaVexSessionOfTheAppsExoPlayerReportsItsState() {
        Application app = RuntimeEnvironment.getApplication();
        ExoPlayer exo = new ExoPlayer.Builder(app).build();
        // Registration comes before getInstance and setContext, and all three come before the
        // session is initialized.
        MMSmartStreamingExo2.registerMMSmartStreaming("ExoPlayer_Mobile", "customer-1", "subscriber", "domain", "premium", "NA", false);
        MMSmartStreamingExo2 sdk = MMSmartStreamingExo2.getInstance();
        sdk.setContext(app);
        List<MMSmartStreamingInitializationStatus> statuses = new ArrayList<>();
        ContentMetadata metadata = new ContentMetadata();
        metadata.assetName = "Asset";

        // The status callback collects every initialization status. Only the first is checked, and
        // it must be Success.
        sdk.initializeSession(exo, MMQBRMode.QBRModeDisabled, "https://cdn.example.test/a.m3u8", null, "a1", "Asset", "v1",
                (id, status, message) -> statuses.add(status), metadata.getJsonObject(), false);
        // Buffering and then ready, both with playWhenReady true, must count one buffering event
        // and leave the state PLAYING.
        sdk.reportPlayerState(true, Player.STATE_BUFFERING);
        sdk.reportPlayerState(true, Player.STATE_READY);

        assertEquals(MMSmartStreamingInitializationStatus.Success, statuses.get(0));
        assertEquals("a1", MMSmartStreaming.getInstance().getSessionValue("assetId"));
        assertEquals(MMPlayerState.PLAYING, MMSmartStreaming.getInstance().getPlayerState());
        assertEquals(1, MMSmartStreaming.getInstance().getBufferingCount());
        // With playWhenReady false and STATE_ENDED, the state must move to STOPPED.
        sdk.reportPlayerState(false, Player.STATE_ENDED);
        assertEquals(MMPlayerState.STOPPED, MMSmartStreaming.getInstance().getPlayerState());
        // Releases the player built above so its resources do not outlive the test.
        exo.release();
    }
}
