/*
 * Mutable set of public string fields that getJsonObject turns into a new JSONObject on every
 * call, so a change made after a call shows up only in later calls.
 */
package com.altavex.qubit.ep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metadata of the content a session plays; jsonObject gives the fields that are set, under their own names.
 */
public class ContentMetadata {
    public String assetName;
    public String assetId;
    public String videoId;
    public String seriesTitle;
    public String episodeNumber;
    public String genre;
    public String contentType;
    public String drmProtection;

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();
        // putOpt leaves out a key whose value is null, so with only genre set the result holds
        // just "genre".
        try {
            json.putOpt("assetName", assetName);
            json.putOpt("assetId", assetId);
            json.putOpt("videoId", videoId);
            json.putOpt("seriesTitle", seriesTitle);
            json.putOpt("episodeNumber", episodeNumber);
            json.putOpt("genre", genre);
            json.putOpt("contentType", contentType);
            json.putOpt("drmProtection", drmProtection);
        } catch (JSONException e) {
            // The checked JSONException is wrapped as unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
