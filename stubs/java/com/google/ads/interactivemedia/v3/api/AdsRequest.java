// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): a client-side ad request for a VAST/VMAP tag.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
    private String adTagUrl;
    private String adsResponse;

    public String getAdTagUrl() { return adTagUrl; }
    public void setAdTagUrl(String adTagUrl) { this.adTagUrl = adTagUrl; }
    public void setAdsResponse(String adsResponse) { this.adsResponse = adsResponse; }
}
