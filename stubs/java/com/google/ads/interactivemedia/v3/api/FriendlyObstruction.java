// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): a view that overlays an ad on purpose.
package com.google.ads.interactivemedia.v3.api;

public interface FriendlyObstruction {
    android.view.View getView();
    FriendlyObstructionPurpose getPurpose();
    String getDetailedReason();
}
