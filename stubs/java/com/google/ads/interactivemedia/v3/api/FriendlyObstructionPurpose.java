// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): why a view overlays an ad.
package com.google.ads.interactivemedia.v3.api;

public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER
}
