/*
 * Value object for one video quality. The shared bandwidth, codecs, id, uid and name are held by
 * BaseQuality, and this class adds height, width and frame rate.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

public class VideoQualityImpl extends BaseQuality implements VideoQuality {

    private int height;
    private int width;
    /**
     * May be NaN when built from JSON without a frameRate key. NaN compares unequal to every
     * value, itself included.
     */
    private double frameRate;

    /**
     * Package-private, so code outside this package gets instances from VideoQualityFactory.
     * Height and width arrive as 0 when the JSON lacks them.
     */
    VideoQualityImpl(long bandwidth, String codecs, String id, int uid, String name, int height, int width, double frameRate) {
        super(bandwidth, codecs, id, uid, name);
        this.height = height;
        this.width = width;
        this.frameRate = frameRate;
    }

    @Override
    public double getFrameRate() {
        return frameRate;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "VideoQualityImpl{" +
                "height=" + height +
                ", width=" + width +
                ", frameRate=" + frameRate +
                ", bandwidth=" + getBandwidth() +
                ", codecs='" + getCodecs() +
                ", id=" + getId() +
                ", uid=" + getUid() +
                ", name='" + getName() +
                '}';
    }

}
