// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the container of client-side ads with the player that plays them.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer extends BaseDisplayContainer {
    private final VideoAdPlayer player;

    AdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
        super(adContainer);
        this.player = player;
    }
}
