/*
 * Deletes a file, or a folder tree depth-first, ignoring failures.
 */
package com.valsafen.android.internal.util;

import java.io.File;

public class FileUtils {
    /**
     * Deletes a file, or a folder with its content.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        // listFiles is null for a plain file, which ends the recursion. Children are deleted first
        // because a folder that is not empty can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
