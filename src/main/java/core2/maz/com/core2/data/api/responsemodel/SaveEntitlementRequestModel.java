/*
 * Request body whose snake-case field names are the keys sent. It has only the default constructor
 * and setters, so the caller fills each field it needs. product_id and bundle_token identify what
 * was bought, and cid identifies the item. locale_id is an int and stays 0 until set, while the
 * strings stay null.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Saves a store purchase as an entitlement. Kept in a set until the server confirms it.
 */
public class SaveEntitlementRequestModel {
    private String product_id;
    private String bundle_token;
    private String platform;
    private String cid;
    private int locale_id;
    private String language;

    public String getProduct_id() { return product_id; }

    public void setProduct_id(String product_id) { this.product_id = product_id; }

    public String getBundle_token() { return bundle_token; }

    public void setBundle_token(String bundle_token) { this.bundle_token = bundle_token; }

    public String getPlatform() { return platform; }

    public void setPlatform(String platform) { this.platform = platform; }

    public String getCid() { return cid; }

    public void setCid(String cid) { this.cid = cid; }

    public int getLocale_id() { return locale_id; }

    public void setLocale_id(int locale_id) { this.locale_id = locale_id; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }
}
