/*
 * Reads a bundled asset completely into a string.
 */
package com.valsafen.android.internal.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    /**
     * The asset's text (UTF-8), or an empty string when it can't be read.
     */
    public static String readAsset(String assetPath, Context context) {
        // try-with-resources closes the asset stream on every path, including errors.
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops when read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding all the bytes at once keeps multi-byte UTF-8 characters intact even when
            // they were split across two buffer reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
