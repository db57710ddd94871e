// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): the click-through of a creative.
package com.velnodex.android.hls.analytic.advert;

public class VideoClicks {
    private final String clickThroughUrl;

    public VideoClicks(String clickThroughUrl) { this.clickThroughUrl = clickThroughUrl; }

    public String getClickThroughUrl() { return clickThroughUrl; }
}
