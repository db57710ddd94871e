/*
 * Common quality fields: a numeric uid, bandwidth as a long, codec string, id and name.
 */
package com.valsafen.android.api.player.track.mediatrack.quality;

public interface Quality {
    int getUid();
    long getBandwidth();
    String getCodecs();
    String getId();
    String getName();
}
