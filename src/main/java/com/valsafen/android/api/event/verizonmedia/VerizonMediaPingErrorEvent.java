/*
 * Carries the failure as a plain String from getError, not as an exception object.
 */
package com.valsafen.android.api.event.verizonmedia;

/**
 * A ping failed.
 */
public interface VerizonMediaPingErrorEvent extends VerizonMediaEvent {
    String getError();
}
