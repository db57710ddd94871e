// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): what a session reports about its ads.
package com.velnodex.android.hls.analytic;

import com.velnodex.android.hls.analytic.advert.AdBreak;
import com.velnodex.android.hls.analytic.advert.Advert;
import com.velnodex.android.xml.VastPayload;
import com.velnodex.android.xml.VmapPayload;

public interface AnalyticEventListener {
    void onAdvertBreakStart(AdBreak adBreak);
    void onAdvertBreakEnd(AdBreak adBreak);
    void onAdvertStart(Advert advert);
    void onAdvertEnd(Advert advert);
    void onTimelineUpdateReceived(VmapPayload vmapPayload);
    void onTrackingUrlCalled(Advert advert, String event, String trackingUrl);
    void onVastReceived(VastPayload vastPayload);
}
