/*
 * Plain holder of two strings, each null when the key is absent. It is Serializable, so it can be
 * carried inside Java-serialized objects.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Who serves a live stream (for example "jw_player") and the URL to poll for it.
 */
public class LiveStreamProvider implements java.io.Serializable {
    private String type;
    private String url;

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
