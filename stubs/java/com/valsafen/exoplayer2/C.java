// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: constants.
package com.valsafen.exoplayer2;

import java.util.UUID;

public final class C {
    public static final UUID WIDEVINE_UUID = com.google.android.exoplayer2.C.WIDEVINE_UUID;
    public static final long TIME_UNSET = com.google.android.exoplayer2.C.TIME_UNSET;
    public static final int SELECTION_FLAG_DEFAULT = com.google.android.exoplayer2.C.SELECTION_FLAG_DEFAULT;
    public static final int SELECTION_REASON_UNKNOWN = com.google.android.exoplayer2.C.SELECTION_REASON_UNKNOWN;
    public static final int TRACK_TYPE_AUDIO = com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO;
    public static final int TRACK_TYPE_VIDEO = com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO;

    private C() { }
}
