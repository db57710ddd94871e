// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): a received VAST document.
package com.velnodex.android.xml;

public class VastPayload {
    private final String xml;

    public VastPayload(String xml) { this.xml = xml; }

    public String getXml() { return xml; }
}
