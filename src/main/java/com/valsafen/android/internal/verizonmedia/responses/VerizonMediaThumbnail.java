/*
 * Gson sets the fields by name. A missing width or height reads as 0, and a missing prefix reads
 * as null.
 */
package com.valsafen.android.internal.verizonmedia.responses;

import com.valsafen.android.api.verizonmedia.reponses.assetinfo.ThumbnailResolution;

/**
 * A thumbnail resolution of the asset info (Gson: prefix, width, height).
 */
public class VerizonMediaThumbnail implements ThumbnailResolution {
    private String prefix;
    private int width;
    private int height;

    @Override public String getPrefix() { return prefix; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
}
