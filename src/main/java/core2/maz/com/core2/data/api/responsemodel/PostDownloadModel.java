/*
 * Request body listing downloaded items with a locale id and language. The constructor takes every
 * field and stores the list as given, not copied. locale_id is a primitive int, so it can never be
 * null and is always sent.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

/**
 * Tells the server which items were downloaded.
 */
public class PostDownloadModel {
    private List<PostDownloadItem> items;
    private int locale_id;
    private String language;

    public PostDownloadModel(List<PostDownloadItem> items, int locale_id, String language) {
        this.items = items;
        this.locale_id = locale_id;
        this.language = language;
    }

    public List<PostDownloadItem> getItems() { return items; }

    public void setItems(List<PostDownloadItem> items) { this.items = items; }

    public int getLocale_id() { return locale_id; }

    public void setLocale_id(int locale_id) { this.locale_id = locale_id; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }
}
