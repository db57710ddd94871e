/*
 * Holds the fields common to every media quality, all fixed at construction and returned as they
 * were given. There are no setters, so a quality never changes after it is built.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality;

import com.valsafen.android.api.player.track.mediatrack.quality.Quality;

public abstract class BaseQuality implements Quality {
    private final long bandwidth;
    private final String codecs;
    /**
     * The string id and the integer uid are kept separately, both exactly as passed.
     */
    private final String id;
    private final int uid;
    private final String name;

    protected BaseQuality(long bandwidth, String codecs, String id, int uid, String name) {
        this.bandwidth = bandwidth;
        this.codecs = codecs;
        this.id = id;
        this.uid = uid;
        this.name = name;
    }

    @Override
    public long getBandwidth() {
        return bandwidth;
    }

    @Override
    public String getCodecs() {
        return codecs;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public String getName() {
        return name;
    }
}
