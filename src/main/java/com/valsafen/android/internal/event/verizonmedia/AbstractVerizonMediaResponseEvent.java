/*
 * Intermediate base for response events; it extends the raw AbstractVerizonMediaEvent and only
 * passes the type and date upward.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;

import java.util.Date;

public abstract class AbstractVerizonMediaResponseEvent extends AbstractVerizonMediaEvent {

    AbstractVerizonMediaResponseEvent(EventType eventType, Date eventDate) {
        super(eventType, eventDate);
    }

}
