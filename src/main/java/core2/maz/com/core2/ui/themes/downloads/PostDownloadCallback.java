/*
 * Callback pair for the request that registers a download with the server: success, or an error
 * message.
 */
package core2.maz.com.core2.ui.themes.downloads;

/**
 * Told whether the server registered a download (it counts against the user's download limit).
 */
public interface PostDownloadCallback {
    void onSuccess();

    void onError(String error);
}
