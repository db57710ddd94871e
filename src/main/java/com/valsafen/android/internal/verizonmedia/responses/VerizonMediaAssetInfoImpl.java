/*
 * Holds the asset info of one asset as a read-only value: the constructor takes every field and
 * the getters hand them back. Flags arrive as ints, and the boolean getters treat any nonzero
 * value as true. getDescription reads desc and getThumbnails reads thumbs, so the interface names
 * differ from the field names.
 */
package com.valsafen.android.internal.verizonmedia.responses;

import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaAssetInfoResponse;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.Boundary;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.ThumbnailResolution;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.VerizonMediaAssetMovieRating;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.VerizonMediaAssetTvRating;
import java.util.HashMap;
import java.util.List;

/**
 * The asset info of a Verizon Media asset, as its JSON gives it.
 */
public class VerizonMediaAssetInfoImpl implements VerizonMediaAssetInfoResponse {
    private final String asset;
    private final int audioOnly;
    private final List<Boundary> boundaries;
    private final String desc;
    private final double duration;
    private final int error;
    private final String externalId;
    private final int isAd;
    private final int maxSlice;
    /**
     * A raw HashMap, so its keys and values carry no type and callers must cast them.
     */
    private final HashMap meta;
    private final VerizonMediaAssetMovieRating movieRating;
    private final String owner;
    private final String posterUrl;
    private final List<Integer> rates;
    private final int ratingFlags;
    private final double sliceDur;
    private final String thumbPrefix;
    private final List<ThumbnailResolution> thumbs;
    private final VerizonMediaAssetTvRating tvRating;

    /**
     * Every argument is stored as given. The lists and the map are kept by reference, so later
     * changes the caller makes to them show through the getters, and nulls pass through unchecked.
     */
    public VerizonMediaAssetInfoImpl(String asset, int audioOnly, List<Boundary> boundaries, String desc, double duration, int error,
            String externalId, int isAd, int maxSlice, HashMap meta, VerizonMediaAssetMovieRating movieRating, String owner, String posterUrl,
            List<Integer> rates, int ratingFlags, double sliceDur, String thumbPrefix, List<ThumbnailResolution> thumbs,
            VerizonMediaAssetTvRating tvRating) {
        this.asset = asset;
        this.audioOnly = audioOnly;
        this.boundaries = boundaries;
        this.desc = desc;
        this.duration = duration;
        this.error = error;
        this.externalId = externalId;
        this.isAd = isAd;
        this.maxSlice = maxSlice;
        this.meta = meta;
        this.movieRating = movieRating;
        this.owner = owner;
        this.posterUrl = posterUrl;
        this.rates = rates;
        this.ratingFlags = ratingFlags;
        this.sliceDur = sliceDur;
        this.thumbPrefix = thumbPrefix;
        this.thumbs = thumbs;
        this.tvRating = tvRating;
    }

    @Override public String getAsset() { return asset; }
    @Override public double getDuration() { return duration; }
    @Override public String getDescription() { return desc; }
    @Override public List<Boundary> getBoundaries() { return boundaries; }
    @Override public List<ThumbnailResolution> getThumbnails() { return thumbs; }
    @Override public VerizonMediaAssetMovieRating getMovieRating() { return movieRating; }
    @Override public VerizonMediaAssetTvRating getTvRating() { return tvRating; }
    /**
     * Any nonzero int means true: 1 or -1 gives true, and only 0 gives false.
     */
    public boolean isAudioOnly() { return audioOnly != 0; }
    public boolean isAd() { return isAd != 0; }
    /**
     * Returned as the raw int; no meaning is given to its values here.
     */
    public int getError() { return error; }
    public String getExternalId() { return externalId; }
    public String getOwner() { return owner; }
    public String getPosterUrl() { return posterUrl; }
    public List<Integer> getRates() { return rates; }
}
