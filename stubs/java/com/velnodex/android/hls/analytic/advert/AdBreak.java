// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): an ad break of the stream.
package com.velnodex.android.hls.analytic.advert;

import java.util.List;

public class AdBreak {
    private final List<Advert> adverts;

    public AdBreak(List<Advert> adverts) { this.adverts = adverts; }

    public List<Advert> getAdverts() { return adverts; }

    @Override
    public String toString() { return "AdBreak of " + adverts.size(); }
}
