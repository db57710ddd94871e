// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the container of a DAI stream with the player that plays it.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public class StreamDisplayContainer extends BaseDisplayContainer {
    private final VideoStreamPlayer videoStreamPlayer;

    StreamDisplayContainer(ViewGroup adContainer, VideoStreamPlayer videoStreamPlayer) {
        super(adContainer);
        this.videoStreamPlayer = videoStreamPlayer;
    }
}
