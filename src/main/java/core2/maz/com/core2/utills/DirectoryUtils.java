/*
 * Builds the path of the API detail log under a Logs folder and resolves it against the app's
 * external directory through FileManager.
 */
package core2.maz.com.core2.utills;

import java.io.File;

import core2.maz.com.core2.managers.FileManager;

/**
 * Where debug files live in the app's external folder.
 */
public class DirectoryUtils {
    /** The API request and response log, sent from the debug screen. */
    public static final String API_DETAIL_LOG_FILE = "Logs" + File.separator + "api_detail_log.txt";

    private DirectoryUtils() {
    }

    /** The log file (it may not exist yet), or null without external storage. */
    public static File getApiDetailLogFileObject() {
        return FileManager.getFileOnExternalDirectory(API_DETAIL_LOG_FILE);
    }
}
