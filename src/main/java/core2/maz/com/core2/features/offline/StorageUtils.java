/*
 * Measures usable space in the app's external ".Videos" folder and compares it with a fixed
 * threshold before a TVOD download. When the space falls short, it shows an alert that includes
 * the space left.
 */
package core2.maz.com.core2.features.offline;

import android.text.format.Formatter;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.UiUtil;

/**
 * Checks that a TVOD download fits on the device.
 */
public class StorageUtils {
    /** A video download needs this much free space to start. */
    static final long MIN_FREE_BYTES = 500L * 1024 * 1024;

    /**
     * Example: with 400 MB usable this returns false, while exactly 500 MiB passes because the
     * test is >=.
     */
    public static boolean checkIfStorageIsAvailableTvod() {
        return freeBytes() >= MIN_FREE_BYTES;
    }

    private static long freeBytes() {
        File folder = FileManager.getFolderOnExternalDirectory(".Videos");
        // A missing folder counts as zero bytes, so the check fails and the alert reports zero.
        return folder == null ? 0 : folder.getUsableSpace();
    }

    /** Tells the user the download can't start, with the space left. */
    public static void handleFullStorage(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) return;
        String free = Formatter.formatShortFileSize(activity, freeBytes());
        UiUtil.showAlertDialogWithListener(activity, activity.getString(R.string.kNotAvailableForDownloadTitle),
                activity.getString(R.string.text_some_error_occurred) + " (" + free + ")", activity.getString(R.string.kOk), null);
    }
}
