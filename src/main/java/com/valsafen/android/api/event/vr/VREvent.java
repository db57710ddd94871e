/*
 * Base of the VR events: it binds the self type E for Event and adds no members.
 */
package com.valsafen.android.api.event.vr;

import com.valsafen.android.api.event.Event;

public interface VREvent<E> extends Event<E> {
}
