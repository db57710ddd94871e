/*
 * Describes one thumbnail resolution.
 */
package com.valsafen.android.api.verizonmedia.reponses.assetinfo;

/**
 * One resolution of an asset's thumbnails.
 */
public interface ThumbnailResolution {
    String getPrefix();

    int getWidth();

    int getHeight();
}
