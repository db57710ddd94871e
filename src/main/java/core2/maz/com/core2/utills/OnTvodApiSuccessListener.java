/*
 * Success passes the license url, stream url, token, an error text and the video and episode ids
 * in a single call.
 */
package core2.maz.com.core2.utills;

/**
 * Result of a TVOD stream or download URL request. onError gets the user's maximum number of
 * concurrent streams when the server refuses one more (HTTP 403).
 */
public interface OnTvodApiSuccessListener {
    void onSuccess(String licenseUrl, String url, String token, String error, String videoId, String episodeNumber);

    void onError(int maxStreams);
}
