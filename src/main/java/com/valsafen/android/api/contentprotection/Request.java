/*
 * Mutable request passed to an integration's onLicenseRequest hook. Every field can be read or
 * replaced. A new instance targets the given URL as a POST with no headers and an empty body.
 */
package com.valsafen.android.api.contentprotection;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to a license or certificate server, which an integration may change before it is sent.
 */
public class Request {
    private String url;
    private RequestMethod method = RequestMethod.POST;
    /**
     * Starts as an empty mutable HashMap, so headers can be added without calling setHeaders
     * first.
     */
    private Map<String, String> headers = new HashMap<>();
    private byte[] body = new byte[0];

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public RequestMethod getMethod() { return method; }

    public void setMethod(RequestMethod method) { this.method = method; }

    /**
     * Returns the field itself rather than a copy, so changes to the returned map change this
     * request.
     */
    public Map<String, String> getHeaders() { return headers; }

    /**
     * Replaces the map reference; whatever map is passed is then used as is.
     */
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }

    public byte[] getBody() { return body; }

    public void setBody(byte[] body) { this.body = body; }
}
