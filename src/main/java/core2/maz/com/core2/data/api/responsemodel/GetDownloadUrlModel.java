/*
 * Request body built in one step through the constructor; the setters allow later changes. Field
 * names are the JSON keys, hence locale_id. Default Gson omits null fields, so a null cid,
 * locale_id, language or platform is simply not sent.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Asks for the download URL of one item.
 */
public class GetDownloadUrlModel {
    private String cid;
    /**
     * A boxed Integer, so it can be null instead of 0.
     */
    private Integer locale_id;
    private String language;
    /**
     * Free text, with no check against a fixed set.
     */
    private String platform;

    public GetDownloadUrlModel(String cid, Integer locale_id, String language, String platform) {
        this.cid = cid;
        this.locale_id = locale_id;
        this.language = language;
        this.platform = platform;
    }

    public String getCid() { return cid; }

    public void setCid(String cid) { this.cid = cid; }

    public Integer getLocale_id() { return locale_id; }

    public void setLocale_id(Integer locale_id) { this.locale_id = locale_id; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }

    public String getPlatform() { return platform; }

    public void setPlatform(String platform) { this.platform = platform; }
}
