/*
 * Nine colour strings for the guide, each read by field name and null when its key is absent. The
 * class does no parsing, so whatever text the feed sends is kept. A reader that converts the
 * strings to colours must handle null or malformed values itself.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Colours of the TV guide grid.
 */
public class EPG {
    private String timelineDividerColor;
    private String timeDisplayColor;
    private String channelColor;
    private String channelLabelColor;
    /**
     * activeProgramColor and inactiveProgramColor are independent, so a feed that sets only one
     * leaves the other null.
     */
    private String activeProgramColor;
    private String inactiveProgramColor;
    private String borderColor;
    /**
     * Separate from timeDisplayColor, so the marker and the time text can use different colours.
     */
    private String timeMarkerColor;
    /**
     * Kept apart from channelLabelColor, so programme labels and channel labels can differ.
     */
    private String programLabelColor;

    public String getTimelineDividerColor() { return timelineDividerColor; }

    public void setTimelineDividerColor(String timelineDividerColor) { this.timelineDividerColor = timelineDividerColor; }

    public String getTimeDisplayColor() { return timeDisplayColor; }

    public void setTimeDisplayColor(String timeDisplayColor) { this.timeDisplayColor = timeDisplayColor; }

    public String getChannelColor() { return channelColor; }

    public void setChannelColor(String channelColor) { this.channelColor = channelColor; }

    public String getChannelLabelColor() { return channelLabelColor; }

    public void setChannelLabelColor(String channelLabelColor) { this.channelLabelColor = channelLabelColor; }

    public String getActiveProgramColor() { return activeProgramColor; }

    public void setActiveProgramColor(String activeProgramColor) { this.activeProgramColor = activeProgramColor; }

    public String getInactiveProgramColor() { return inactiveProgramColor; }

    public void setInactiveProgramColor(String inactiveProgramColor) { this.inactiveProgramColor = inactiveProgramColor; }

    public String getBorderColor() { return borderColor; }

    public void setBorderColor(String borderColor) { this.borderColor = borderColor; }

    public String getTimeMarkerColor() { return timeMarkerColor; }

    public void setTimeMarkerColor(String timeMarkerColor) { this.timeMarkerColor = timeMarkerColor; }

    public String getProgramLabelColor() { return programLabelColor; }

    public void setProgramLabelColor(String programLabelColor) { this.programLabelColor = programLabelColor; }
}
