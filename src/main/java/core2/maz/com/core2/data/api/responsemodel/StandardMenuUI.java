/*
 * Three colours kept as the raw strings the feed sends. Nothing here parses, checks or defaults
 * them, so a missing key reaches the caller as null.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Colours of the settings ("more") screen.
 */
public class StandardMenuUI {
    private String backgroundColor;
    private String detailFontColor;
    private String itemFontColor;

    public String getBackgroundColor() { return backgroundColor; }

    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }

    public String getDetailFontColor() { return detailFontColor; }

    public void setDetailFontColor(String detailFontColor) { this.detailFontColor = detailFontColor; }

    public String getItemFontColor() { return itemFontColor; }

    public void setItemFontColor(String itemFontColor) { this.itemFontColor = itemFontColor; }
}
