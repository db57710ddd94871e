// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the DRM session manager of one scheme; newWidevineInstance builds
// ExoPlayer's DefaultDrmSessionManager over a fork MediaDrmCallback.
package com.valsafen.exoplayer2.drm;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.Collections;
import java.util.UUID;

public class DrmSessionManager<T> {
    public final com.google.android.exoplayer2.drm.DrmSessionManager exo;
    private final UUID uuid;

    public DrmSessionManager(UUID uuid, com.google.android.exoplayer2.drm.DrmSessionManager exo) {
        this.uuid = uuid;
        this.exo = exo;
    }

    public static DrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(final MediaDrmCallback callback) {
        com.google.android.exoplayer2.drm.MediaDrmCallback exoCallback = new com.google.android.exoplayer2.drm.MediaDrmCallback() {
            @Override
            public byte[] executeProvisionRequest(UUID uuid, com.google.android.exoplayer2.drm.ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
                try {
                    return callback.executeProvisionRequest(uuid, new ExoMediaDrm.ProvisionRequest(request.getData(), request.getDefaultUrl()));
                } catch (Exception e) {
                    throw fail(request.getDefaultUrl(), e);
                }
            }

            @Override
            public byte[] executeKeyRequest(UUID uuid, com.google.android.exoplayer2.drm.ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
                try {
                    return callback.executeKeyRequest(uuid, new ExoMediaDrm.KeyRequest(request.getData(), request.getLicenseServerUrl()));
                } catch (Exception e) {
                    throw fail(request.getLicenseServerUrl(), e);
                }
            }
        };
        return new DrmSessionManager<>(com.google.android.exoplayer2.C.WIDEVINE_UUID, new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(com.google.android.exoplayer2.C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .build(exoCallback));
    }

    private static MediaDrmCallbackException fail(String url, Exception e) {
        DataSpec spec = new DataSpec.Builder().setUri(url == null ? "" : url).build();
        return new MediaDrmCallbackException(spec, spec.uri, Collections.emptyMap(), 0, e);
    }

    /** Whether content with this DRM data can get a session here: it must carry data of this manager's scheme. */
    public boolean canAcquireSession(DrmInitData drmInitData) {
        // Only a scheme UUID match counts here; ExoPlayer's DefaultDrmSessionManager also accepts
        // lone common PSSH data and rejects some encryption scheme types, such as cbcs below API
        // 25.
        for (int i = 0; i < drmInitData.getSchemeDataCount(); i++) {
            if (drmInitData.get(i).matches(uuid)) return true;
        }
        return false;
    }
}
