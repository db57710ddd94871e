/*
 * Mutable holder whose bitrate list starts empty; setPresentationInformation stores the object
 * itself.
 */
package com.altavex.smartstreaming;

/**
 * What the stream offers: whether it is live, its duration in ms and its representations' bitrates.
 */
public class MMPresentationInfo {
    public boolean isLive;
    public Long duration;
    public java.util.List<Integer> representationBitrates = new java.util.ArrayList<>();
}
