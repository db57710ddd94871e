// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the DRM scheme data of a format, kept as ExoPlayer's.
package com.valsafen.exoplayer2.drm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class DrmInitData {
    public static final class SchemeData {
        public final com.google.android.exoplayer2.drm.DrmInitData.SchemeData exo;
        public final boolean requiresSecureDecryption;

        public SchemeData(UUID uuid, String mimeType, byte[] data) {
            this(uuid, mimeType, data, false);
        }

        public SchemeData(UUID uuid, String mimeType, byte[] data, boolean requiresSecureDecryption) {
            exo = new com.google.android.exoplayer2.drm.DrmInitData.SchemeData(uuid, mimeType, data);
            this.requiresSecureDecryption = requiresSecureDecryption;
        }

        public boolean matches(UUID uuid) {
            return exo.matches(uuid);
        }
    }

    public final com.google.android.exoplayer2.drm.DrmInitData exo;
    private final List<SchemeData> schemeData;

    public DrmInitData(SchemeData... schemeData) {
        this(Arrays.asList(schemeData));
    }

    public DrmInitData(List<SchemeData> schemeData) {
        this.schemeData = new ArrayList<>(schemeData);
        List<com.google.android.exoplayer2.drm.DrmInitData.SchemeData> list = new ArrayList<>();
        for (SchemeData d : schemeData) list.add(d.exo);
        exo = new com.google.android.exoplayer2.drm.DrmInitData(list);
    }

    public int getSchemeDataCount() {
        return schemeData.size();
    }

    public SchemeData get(int index) {
        // Indexes follow the order given, while ExoPlayer's DrmInitData sorts its scheme data, so
        // get(i) and exo.get(i) can differ.
        return schemeData.get(index);
    }
}
