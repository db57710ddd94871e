// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): an image resource of a non-linear creative.
package com.velnodex.android.hls.analytic.advert;

public class StaticResource extends Resource {
    public StaticResource(String url) { super(url); }
}
