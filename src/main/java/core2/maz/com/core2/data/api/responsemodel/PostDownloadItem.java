/*
 * One entry of PostDownloadModel.items. The constructor sets all three ids, and season_cid or
 * series_cid can be null for an item outside a season or series. The snake-case names are the keys
 * sent.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A downloaded item with its season and series, if any.
 */
public class PostDownloadItem {
    private String cid;
    private String season_cid;
    private String series_cid;

    public PostDownloadItem(String cid, String season_cid, String series_cid) {
        this.cid = cid;
        this.season_cid = season_cid;
        this.series_cid = series_cid;
    }

    public String getCid() { return cid; }

    public void setCid(String cid) { this.cid = cid; }

    public String getSeason_cid() { return season_cid; }

    public void setSeason_cid(String season_cid) { this.season_cid = season_cid; }

    public String getSeries_cid() { return series_cid; }

    public void setSeries_cid(String series_cid) { this.series_cid = series_cid; }
}
