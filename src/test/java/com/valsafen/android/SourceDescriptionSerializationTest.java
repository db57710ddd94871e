/*
 * Robolectric tests of a player source description built in code: serialising it to JSON with
 * GsonManager and rebuilding it through SourceDescriptionFactory must give an equal object. They
 * also check that a DRM block stored under contentProtection is read as DRM. Two sources differing
 * only in a DRM token must be unequal. Nested properties of Youbora analytics options must survive
 * being read from JSON.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.addescription.GoogleImaAdDescription;
import com.valsafen.android.api.source.analytics.YouboraOptions;
import com.valsafen.android.api.source.drm.preintegration.DRMTodayConfiguration;
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration;
import com.valsafen.android.internal.source.SourceDescriptionFactory;
import com.valsafen.android.internal.util.gson.GsonManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Robolectric provides a working org.json and Android classes, which a plain JVM unit test would
 * lack; a bare Application keeps app start-up out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SourceDescriptionSerializationTest {

    /**
     * One DASH source with KeyOS Widevine DRM (a license URL and a customdata header) plus one IMA
     * ad at offset 30, so a round trip crosses the DRM, header, ad and type fields.
     */
    private static SourceDescription drmSourceWithAd() {
        TypedSource typed = new TypedSource.Builder("https://cdn.example.test/movie.mpd")
                .type(SourceType.DASH)
                .drm(new KeyOSDRMConfiguration.Builder()
                        .widevine(new KeyOSKeySystemConfiguration.Builder("https://license.example.test/widevine")
                                .headers(Collections.singletonMap("customdata", "token")).build())
                        .build())
                .build();
        return new SourceDescription.Builder(typed)
                .ads(Collections.singletonList(new GoogleImaAdDescription.Builder("https://ads.example.test/vast.xml").timeOffset("30").build()))
                .build();
    }

    @Test
    public void sourceDescriptionSurvivesTheRoundTripWithDrmAndAds() throws Exception {
        SourceDescription source = drmSourceWithAd();
        // SourceType.DASH must be written as its MIME string, application/dash+xml, in
        // sources[0].type.
        String json = GsonManager.toJson(source);
        assertEquals("application/dash+xml", new JSONObject(json).getJSONArray("sources").getJSONObject(0).getString("type"));
        // Equality of the rebuilt description means every nested field, including DRM and ads,
        // came back the same.
        assertEquals(source, SourceDescriptionFactory.createSourceDescription(new JSONObject(json)));
    }

    @Test
    public void contentProtectionOfACastPayloadIsReadAsDrm() throws Exception {
        SourceDescription source = drmSourceWithAd();
        JSONObject json = new JSONObject(GsonManager.toJson(source));
        JSONObject typed = json.getJSONArray("sources").getJSONObject(0);
        // JSONObject.remove returns the removed value, so the serialised drm object moves
        // unchanged under the contentProtection key.
        typed.put("contentProtection", typed.remove("drm"));
        assertEquals(source.getSources().get(0).getDrm(),
                SourceDescriptionFactory.createSourceDescription(json).getSources().get(0).getDrm());
    }

    /** Two sources whose pre-integration DRM differs only in its token are not the same source. */
    @Test
    public void sourcesWhoseDrmTokensDifferAreNotEqual() {
        // DRMTodayConfiguration's equality includes its token, so "old" and "new" make the two
        // sources differ although both have the same URL and no key system settings.
        TypedSource first = new TypedSource.Builder("https://cdn.example.test/movie.mpd").drm(new DRMTodayConfiguration("old", null, null)).build();
        TypedSource second = new TypedSource.Builder("https://cdn.example.test/movie.mpd").drm(new DRMTodayConfiguration("new", null, null)).build();
        assertNotEquals(first, second);
    }

    @Test
    public void youboraOptionsKeepTheirNestedProperties() {
        String json = "{\"sources\":[{\"src\":\"https://cdn.example.test/a.m3u8\"}],\"analytics\":[{\"integration\":\"youbora\","
                + "\"accountCode\":\"account\",\"content.metadata\":{\"title\":\"Film\"}}]}";
        // The analytics entry is read straight by Gson into SourceDescription, and index 0 must
        // come back as YouboraOptions.
        YouboraOptions youbora = (YouboraOptions) GsonManager.fromJson(json, SourceDescription.class).getAnalytics().get(0);
        // The dotted key content.metadata stays one key whose value is a map, not a path split at
        // the dot.
        assertEquals(Collections.singletonMap("title", "Film"), youbora.get("content.metadata"));
    }
}
