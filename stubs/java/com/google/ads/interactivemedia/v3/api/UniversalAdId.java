// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): a VAST universal ad id.
package com.google.ads.interactivemedia.v3.api;

public interface UniversalAdId {
    String getAdIdRegistry();
    String getAdIdValue();
}
