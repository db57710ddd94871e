// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): a received VMAP timeline.
package com.velnodex.android.xml;

public class VmapPayload {
    private final String xml;

    public VmapPayload(String xml) { this.xml = xml; }

    public String getXml() { return xml; }
}
