/*
 * Serializable, so it is written out with any object that holds it; lang is kept as sent, with no
 * check of its format.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A subtitle track of a video: the file URL and its language code.
 */
public class CaptionModel implements java.io.Serializable {
    private String url;
    private String lang;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getLang() { return lang; }

    public void setLang(String lang) { this.lang = lang; }
}
