/*
 * Empty marker interface that declares no methods for implementers to supply.
 */
package com.velsarix.android.networking;

public interface NetworkTag {
}
