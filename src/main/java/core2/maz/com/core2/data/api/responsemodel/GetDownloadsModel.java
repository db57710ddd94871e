/*
 * Request body filled through setters. page is a boxed Integer, so an unset page is null and,
 * under default Gson, is left out of the JSON rather than sent as 0.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Asks for one page of the user's downloads.
 */
public class GetDownloadsModel {
    private Integer locale_id;
    private String language;
    private Integer page;

    public Integer getLocale_id() { return locale_id; }

    public void setLocale_id(Integer locale_id) { this.locale_id = locale_id; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }

    public Integer getPage() { return page; }

    public void setPage(Integer page) { this.page = page; }
}
