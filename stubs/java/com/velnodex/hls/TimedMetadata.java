// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): the stream's ID3 ad markers: media id, sequence, type and duration, or a programme-time tag.
package com.velnodex.hls;

public class TimedMetadata {
    private final String mediaId;
    private final String sequence;
    private final String type;
    private final String duration;
    private final String programmeTime;
    private final float playhead;

    private TimedMetadata(String mediaId, String sequence, String type, String duration, String programmeTime, float playhead) {
        this.mediaId = mediaId;
        this.sequence = sequence;
        this.type = type;
        this.duration = duration;
        this.programmeTime = programmeTime;
        this.playhead = playhead;
    }

    public static TimedMetadata createFromId3Tags(String ymid, String yseq, String ytyp, String ydur) {
        return new TimedMetadata(ymid, yseq, ytyp, ydur, null, 0f);
    }

    public static TimedMetadata createFromId3Tags(String yprg, float playhead) {
        return new TimedMetadata(null, null, null, null, yprg, playhead);
    }

    public String getMediaId() { return mediaId; }
    public String getSequence() { return sequence; }
    public String getType() { return type; }
    public String getDuration() { return duration; }
    public String getProgrammeTime() { return programmeTime; }
    public float getPlayhead() { return playhead; }
}
