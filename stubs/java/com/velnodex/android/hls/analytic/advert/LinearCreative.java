// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): the video creative of an advert.
package com.velnodex.android.hls.analytic.advert;

public class LinearCreative {
    private final VideoClicks videoClicks;

    public LinearCreative(VideoClicks videoClicks) { this.videoClicks = videoClicks; }

    public VideoClicks getVideoClicks() { return videoClicks; }
}
