/*
 * Deletes the offline audio file downloaded for a saved item, rebuilding its path from the item's
 * identifier and content URL.
 */
package core2.maz.com.core2.features.actionitems.save;

import java.io.File;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;

/**
 * Removes what was stored on the device for a saved item.
 */
public class SaveDeleteUtils {

    /** Deletes Audios/<identifier>.<extension of the content URL> (DownloadAudio's file). */
    public static boolean deleteAudioFile(Menu menu) {
        if (menu == null || menu.getContentUrl() == null) return false;
        String url = menu.getContentUrl();
        // Text after the last dot; e.g. a URL ending in /ep.mp3 gives "mp3" and the file
        // Audios/<identifier>.mp3.
        String extension = url.substring(url.lastIndexOf('.') + 1);
        File file = FileManager.getFileOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + extension);
        return file != null && file.delete();
    }
}
