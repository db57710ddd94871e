/*
 * Bean read by field name. The font strings are only names, and turning them into an asset or a
 * system family is left to the reader. A null means the key was absent, and headerColor is kept as
 * sent.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The feed's fonts (file names under assets/fonts or system family names) and the section
 * header style.
 */
public class FontSettings {
    private String primary;
    private String secondary;
    private String header;
    private String headerColor;
    /**
     * Primitive boolean, false when absent. Its getter is getHeaderCaps rather than isHeaderCaps,
     * and Gson uses the field name headerCaps either way.
     */
    private boolean headerCaps;

    public String getPrimary() { return primary; }

    public void setPrimary(String primary) { this.primary = primary; }

    public String getSecondary() { return secondary; }

    public void setSecondary(String secondary) { this.secondary = secondary; }

    public String getHeader() { return header; }

    public void setHeader(String header) { this.header = header; }

    public String getHeaderColor() { return headerColor; }

    public void setHeaderColor(String headerColor) { this.headerColor = headerColor; }

    public boolean getHeaderCaps() { return headerCaps; }

    public void setHeaderCaps(boolean headerCaps) { this.headerCaps = headerCaps; }
}
