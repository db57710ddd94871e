// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): the resource a non-linear creative shows.
package com.velnodex.android.hls.analytic.advert;

public class Resource {
    private final String url;

    public Resource(String url) { this.url = url; }

    public String getUrl() { return url; }
}
