/*
 * Base for the license callbacks: it turns an HTTP POST into a blocking call that returns the
 * whole reply as bytes, and it supplies the provisioning request that every subclass shares.
 * Subclasses implement executeKeyRequest and send each key request through post with their own URL
 * and headers.
 */
package com.valsafen.android.internal.exoplayer.drm;

import com.valsafen.android.internal.util.http.HttpConnection;
import com.valsafen.exoplayer2.drm.ExoMediaDrm;
import com.valsafen.exoplayer2.drm.MediaDrmCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class PostDrmCallback implements MediaDrmCallback {

    /**
     * Opens the connection, sends a body only when data is non-null, and buffers the full reply in
     * memory. A null requestProperties map is replaced by an empty one. The finally block closes
     * the connection whether receiving succeeds or throws.
     */
    protected byte[] post(String url, byte[] data, Map<String, String> requestProperties) throws IOException {
        HttpConnection connection = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Map<String, String> properties = requestProperties == null ? new HashMap<>() : requestProperties;
            connection = new HttpConnection("POST", new URL(url), properties);
            connection.open();
            if (data != null) {
                connection.send(new ByteArrayInputStream(data));
            }
            connection.receive(byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {
        // The signed request bytes are decoded with the platform default charset and appended
        // after '&' to the default URL. No body is sent, so all provisioning data travels in the
        // URL.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return post(url, null, null);
    }
}
