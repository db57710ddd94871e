/*
 * Resolves paths under the app's files directory, preferring external storage, and reads and
 * writes files there. Every method resolves the root anew, so a change of external storage takes
 * effect on the next call. The application context must be set before any call.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import core2.maz.com.core2.application.MyApplication;

/**
 * Files in the app's own external storage (internal storage when there is none): downloads
 * (.Videos, Audios, Pdfs, Hpubs), saved icons and the analytics log. Paths are relative to it.
 */
public class FileManager {
    private static final String ANALYTICS_FILE = "AnalyticsLogs.txt";

    private static File root() {
        Context context = MyApplication.getAppContext();
        // getExternalFilesDir gives null when external storage is not available; then internal
        // storage is used.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The file at path, or null when it does not exist. */
    public static File getFileOnExternalDirectory(String path) {
        File file = new File(root(), path);
        // Callers get null rather than a File that is not there.
        return file.exists() ? file : null;
    }

    /** The folder at path, created when missing. */
    public static File getFolderOnExternalDirectory(String path) {
        File folder = new File(root(), path);
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    public static boolean checkIfFolderExistsOnExternalDirectory(String path) {
        return new File(root(), path).exists();
    }

    /** Saves a bitmap as PNG in folder and gives its path, or null when it could not be saved. */
    public static String getImagePath(Bitmap bitmap, String fileName, String folder) {
        if (bitmap == null) return null;
        File file = new File(getFolderOnExternalDirectory(folder), fileName);
        // An existing file of the same name is overwritten; the stream closes even when
        // compressing fails.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The whole text of a file, or "" when there is none. */
    public static String readStream(File file) {
        if (file == null || !file.exists()) return "";
        try {
            // The bytes are read as UTF-8; a read error gives "" like a missing file.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Appends a time-stamped line to the analytics log (sent from the debug options). */
    public static synchronized void appendTextInAnalyticsFile(String text) {
        File file = new File(root(), ANALYTICS_FILE);
        // Opened in append mode, so earlier lines are kept; synchronized so lines from several
        // threads do not interleave.
        try (FileWriter writer = new FileWriter(file, true)) {
            // Each line is the local time, a space and the text; a write error is only printed.
            writer.append(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())).append(' ').append(text).append('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
