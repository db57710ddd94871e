/*
 * Lists the TV ratings, each keeping the exact rating text it stands for; the enum itself offers
 * no lookup from that text.
 */
package com.valsafen.android.api.verizonmedia.reponses.assetinfo;

/**
 * The TV rating of an asset, by the rating text of the asset info.
 */
public enum VerizonMediaAssetTvRating {
    NOT_AVAILABLE("-1"),
    TV_Y("TV-Y"),
    TV_Y7("TV-Y7"),
    TV_G("TV-G"),
    TV_PG("TV-PG"),
    TV_14("TV-14"),
    TV_MA("TV-MA"),
    NOT_RATED("NR");

    private final String rating;

    VerizonMediaAssetTvRating(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }
}
