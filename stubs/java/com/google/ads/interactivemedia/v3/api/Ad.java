// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): an ad the SDK reports; the SDK or a test supplies it.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getAdId();
    AdPodInfo getAdPodInfo();
    String getAdSystem();
    String getAdvertiserName();
    java.util.List<CompanionAd> getCompanionAds();
    String getCreativeId();
    String getCreativeAdId();
    String getDealId();
    String getDescription();
    double getDuration();
    String getTitle();
    int getVastMediaHeight();
    int getVastMediaWidth();
    int getVastMediaBitrate();
    String[] getAdWrapperIds();
    String[] getAdWrapperSystems();
    String[] getAdWrapperCreativeIds();
    UniversalAdId[] getUniversalAdIds();
    String getContentType();
    int getWidth();
    int getHeight();
    double getSkipTimeOffset();
    String getSurveyUrl();
    String getTraffickingParameters();
    boolean isLinear();
}
