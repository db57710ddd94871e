/*
 * Reasons a bridge call can fail, passed to onError together with free-text details;
 * SegmentDownloader reports every failure as UNKNOWN.
 */
package com.valsafen.android.internal.bridge;

public enum BridgeError {
    SERIALIZE_ERROR, UNKNOWN
}
