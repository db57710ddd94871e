/*
 * Three nullable strings, one per language code: en, es and pt. The class has no fallback, so a
 * language without its key gives null.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The help email address by language.
 */
public class Email {
    private String en;
    private String es;
    private String pt;

    public String getEn() { return en; }

    public void setEn(String en) { this.en = en; }

    public String getEs() { return es; }

    public void setEs(String es) { this.es = es; }

    public String getPt() { return pt; }

    public void setPt(String pt) { this.pt = pt; }
}
