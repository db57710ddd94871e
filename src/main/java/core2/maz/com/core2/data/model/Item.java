/*
 * Extends BaseItemResponseModel, whose getType decides isDfpAd, so one class serves both catalogue
 * rows and ad slots in a section list. Image fields hold what the data gives. width and height
 * read 0 when absent. epgTempDuration, startTime and endTime hold 0 until their setters are
 * called.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

import core2.maz.com.core2.data.api.responsemodel.BaseItemResponseModel;

/**
 * A catalogue item as the feed gives it, plus the times the EPG works out for it (seconds).
 */
public class Item extends BaseItemResponseModel implements ItemNAd {
    private String summary;
    private String image;
    private String imageAltTag;
    /** Widths the image server has for image, for picking the best fit. */
    private ArrayList<Integer> sizes;
    /**
     * Like height, 0 when the size is not given.
     */
    private int width;
    private int height;
    private long epgTempDuration;
    private long startTime;
    private long endTime;

    /** Ad slots come in the feed as items of type "ad". */
    @Override
    public boolean isDfpAd() {
        // Calling equalsIgnoreCase on the constant means a null type gives false instead of
        // throwing, and "AD" or "Ad" also counts as an ad.
        return "ad".equalsIgnoreCase(getType());
    }

    public String getSummary() { return summary; }

    public void setSummary(String summary) { this.summary = summary; }

    public String getImage() { return image; }

    public void setImage(String image) { this.image = image; }

    public String getImageAltTag() { return imageAltTag; }

    public void setImageAltTag(String imageAltTag) { this.imageAltTag = imageAltTag; }

    public ArrayList<Integer> getSizes() { return sizes; }

    public void setSizes(ArrayList<Integer> sizes) { this.sizes = sizes; }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public long getEpgTempDuration() { return epgTempDuration; }

    public void setEpgTempDuration(long epgTempDuration) { this.epgTempDuration = epgTempDuration; }

    public long getStartTime() { return startTime; }

    public void setStartTime(long startTime) { this.startTime = startTime; }

    public long getEndTime() { return endTime; }

    public void setEndTime(long endTime) { this.endTime = endTime; }
}
