/*
 * Stores each segment in its own file through one shared instance. Reads and writes open the
 * segment's file, the length is the file size cast to int, discarding deletes the file, and the
 * added and removed-from-track hooks do nothing.
 */
package com.valsafen.android.internal.exoplayer;

import com.valsafen.android.internal.util.FileUtils;
import com.valsafen.android.internal.util.MediaSegment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSegmentStorage extends SegmentStorage {

    private static SegmentStorage singleTon = new FileSegmentStorage();

    public static SegmentStorage getCachedSegmentStorage() {
        return FileSegmentStorage.singleTon;
    }

    protected InputStream openInputStream(MediaSegment segment) throws IOException {
        return new FileInputStream(segment.getFile());
    }

    public OutputStream getOutputStream(MediaSegment segment) throws IOException {
        // FileOutputStream truncates an existing file, so rewriting a segment replaces its
        // previous contents.
        return new FileOutputStream(segment.getFile());
    }

    public int getSegmentLength(MediaSegment segment) {
        return (int) segment.getFile().length();
    }

    public void onSegmentDiscarded(MediaSegment segment) {
        FileUtils.deleteFile(segment.getFile());
    }

    protected void onSegmentAdded(MediaSegment segment) {
    }

    public void onSegmentRemovedFromTrack(MediaSegment segment) {
    }
}
