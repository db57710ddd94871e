/*
 * Value object for one audio quality. The shared bandwidth, codecs, id, uid and name are held by
 * BaseQuality, and this class adds only the sampling rate.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;

public class AudioQualityImpl extends BaseQuality implements AudioQuality {

    private long audioSamplingRate;

    /**
     * Package-private, so code outside this package gets instances from AudioQualityFactory. The
     * factory passes 0 when the JSON has no sampling rate.
     */
    AudioQualityImpl(long bandwidth, String codecs, String id, int uid, String name, long audioSamplingRate) {
        super(bandwidth, codecs, id, uid, name);
        this.audioSamplingRate = audioSamplingRate;
    }

    @Override
    public long getAudioSamplingRate() {
        return audioSamplingRate;
    }

    @Override
    public String toString() {
        return "AudioQualityImpl{" +
                "audioSamplingRate=" + audioSamplingRate +
                ", bandwidth=" + getBandwidth() +
                ", codecs='" + getCodecs() +
                ", id=" + getId() +
                ", uid=" + getUid() +
                ", name='" + getName() +
                '}';
    }

}
