/*
 * Carries the ping answer as a plain String from getResponse.
 */
package com.valsafen.android.api.event.verizonmedia;

/**
 * A ping answered.
 */
public interface VerizonMediaPingResponseEvent extends VerizonMediaEvent {
    String getResponse();
}
