/*
 * Empty interface: it declares no methods, so it adds no behaviour of its own.
 */
package com.valsafen.android.api.metrics;

public interface Metrics {
}
