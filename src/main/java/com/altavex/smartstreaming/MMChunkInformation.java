/*
 * Mutable holder of boxed fields, each null until set, passed to reportChunkRequest and
 * getQBRChunk.
 */
package com.altavex.smartstreaming;

/**
 * One media chunk: its bitrate, track and time span in ms, and its URL.
 */
public class MMChunkInformation {
    public Integer bitrate;
    public Integer trackIdx;
    public Integer sequence;
    public Long startTime;
    public Long duration;
    public String resourceURL;
}
