/*
 * Lists the movie ratings, each keeping the exact rating text it stands for; the enum itself
 * offers no lookup from that text.
 */
package com.valsafen.android.api.verizonmedia.reponses.assetinfo;

/**
 * The movie rating of an asset, by the rating text of the asset info.
 */
public enum VerizonMediaAssetMovieRating {
    NOT_AVAILABLE("-1"),
    G("G"),
    PG("PG"),
    PG_13("PG-13"),
    R("R"),
    NC_17("NC-17"),
    NOT_RATED("NR");

    private final String rating;

    VerizonMediaAssetMovieRating(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }
}
