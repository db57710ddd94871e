/*
 * Abstract store for segment bytes. getSegmentStorage returns the in-memory ExoWebInterceptors
 * session that registered the segment's id, and falls back to the shared file storage when no
 * session has.
 */
package com.valsafen.android.internal.exoplayer;

import com.valsafen.android.internal.util.MediaSegment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SegmentStorage {
    private static final String TAG = "OnlineSegmentStorage";

    public static synchronized SegmentStorage getSegmentStorage(MediaSegment segment) {
        SegmentStorage onlineSegmentStorage = ExoWebInterceptors.findSessionForSegment(segment);

        return onlineSegmentStorage == null ? FileSegmentStorage.getCachedSegmentStorage() : onlineSegmentStorage;
    }

    public abstract OutputStream getOutputStream(MediaSegment segment) throws IOException;

    public abstract int getSegmentLength(MediaSegment segment);

    public abstract void onSegmentDiscarded(MediaSegment segment);

    /**
     * Implementations either open the segment's file or wrap its in-memory bytes, throwing
     * IOException when the data cannot be read.
     */
    protected abstract InputStream openInputStream( MediaSegment segment) throws IOException;

    protected abstract void onSegmentAdded(MediaSegment segment);

    public abstract void onSegmentRemovedFromTrack(MediaSegment segment);
}
