/*
 * Extends both NonLinearAd and LinearAd, so one object exposes a duration as well as a
 * click-through and resource URI. It adds IMA and VAST details: the ad system, the creative id,
 * the wrapper id, system and creative lists, the media bitrate, the universal ad ids and the
 * trafficking parameters.
 */
package com.valsafen.android.api.ads;

import java.util.List;

/**
 * An ad served through Google IMA; its type tells whether it is linear or not.
 */
public interface GoogleImaAd extends NonLinearAd, LinearAd {
    String getAdSystem();

    String getCreativeId();

    List<String> getWrapperAdIds();

    List<String> getWrapperAdSystems();

    List<String> getWrapperCreativeIds();

    int getVastMediaBitrate();

    List<UniversalAdId> getUniversalAdIds();

    String getTraffickingParameters();
}
