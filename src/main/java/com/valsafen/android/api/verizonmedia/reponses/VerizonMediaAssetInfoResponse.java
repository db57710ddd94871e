/*
 * Describes the asset info of a Verizon Media asset: id, duration, description, boundaries,
 * thumbnail resolutions, and movie and TV ratings.
 */
package com.valsafen.android.api.verizonmedia.reponses;

import com.valsafen.android.api.verizonmedia.reponses.assetinfo.Boundary;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.ThumbnailResolution;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.VerizonMediaAssetMovieRating;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.VerizonMediaAssetTvRating;
import java.util.List;

/**
 * The asset info of a Verizon Media asset.
 */
public interface VerizonMediaAssetInfoResponse {
    String getAsset();

    double getDuration();

    String getDescription();

    List<Boundary> getBoundaries();

    List<ThumbnailResolution> getThumbnails();

    VerizonMediaAssetMovieRating getMovieRating();

    VerizonMediaAssetTvRating getTvRating();
}
