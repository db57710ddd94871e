/*
 * Holds one segment's description, which Gson reads from JSON into the private fields. The class
 * derives the URI and the file when those fields are absent. extractIdFromUri is the reverse of
 * getUri for the default URI form.
 */
package com.valsafen.android.internal.util;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.File;

/**
 * A media segment the page hands to the native side, as JSON {id, uri, file}. The page fetches
 * it back at its uri, https://valsafen.segment/<id>, which the segment interceptor serves; a
 * segment kept on disk lives in file (default: the temp folder's valsafen-segments/<id>).
 */
public class MediaSegment {
    private static final String SEGMENT_HOST = "valsafen.segment";
    private static final Gson GSON = new Gson();

    private String id;
    private String uri;
    private String file;

    public static MediaSegment fromJson(String json) {
        return GSON.fromJson(json, MediaSegment.class);
    }

    /**
     * The segment id of a segment URI, or null for any other URI.
     */
    public static String extractIdFromUri(Uri uri) {
        if (uri == null || !SEGMENT_HOST.equals(uri.getHost()) || uri.getLastPathSegment() == null) {
            return null;
        }
        return uri.getLastPathSegment();
    }

    public String getId() {
        return id;
    }

    public Uri getUri() {
        // An explicit uri wins; otherwise id is appended as an encoded path segment.
        return uri != null ? Uri.parse(uri) : new Uri.Builder().scheme("https").authority(SEGMENT_HOST).appendPath(id).build();
    }

    public File getFile() {
        File f = file != null ? new File(file) : new File(new File(System.getProperty("java.io.tmpdir"), "valsafen-segments"), id);
        // Creating the folder here lets callers open the file for writing straight away, on every
        // call.
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        return f;
    }
}
