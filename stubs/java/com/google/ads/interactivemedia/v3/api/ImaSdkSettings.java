// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the SDK settings (none are read here).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
