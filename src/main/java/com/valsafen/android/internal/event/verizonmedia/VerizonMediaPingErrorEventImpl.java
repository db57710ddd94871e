/*
 * Event reporting a failed ping. FACTORY reads the error text from the event JSON's error key and
 * the date via EventUtils, then passes both to the private constructor. getError returns the text
 * unchanged, with no parsing.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaPingErrorEvent;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.verizonmedia.InternalVerizonMediaEvent;
import com.valsafen.android.internal.verizonmedia.VerizonMediaEventFactory;

import java.util.Date;

import org.json.JSONObject;

/**
 * Default implementation of {@link VerizonMediaPingErrorEvent}.
 */
public class VerizonMediaPingErrorEventImpl extends AbstractVerizonMediaResponseEvent implements VerizonMediaPingErrorEvent {

    public static final VerizonMediaEventFactory<VerizonMediaPingErrorEvent> FACTORY = new VerizonMediaEventFactory<VerizonMediaPingErrorEvent>() {
        @Override
        public VerizonMediaPingErrorEvent createEvent(JavaScriptExecutor javaScriptExecutor, DefaultEventType<VerizonMediaPingErrorEvent, InternalVerizonMediaEvent> eventType, JSONObject eventJSON, InternalVerizonMediaEvent parent) {
            // The raw eventJSON is kept for EventUtils, while the safe wrapper is used only to
            // read the error key.
            SafeJsonObject eventSafeJSON = new SafeJsonObject(eventJSON);
            String error = eventSafeJSON.getString("error");
            return new VerizonMediaPingErrorEventImpl(eventType, EventUtils.extractEventDate(eventJSON), error);
        }
    };

    /**
     * Plain text of the error as sent in the event. It is stored as a string and not mapped to any
     * error type.
     */
    private String error;

    @Override
    public String getError() {
        return error;
    }

    private VerizonMediaPingErrorEventImpl(EventType<VerizonMediaPingErrorEvent> eventType, Date eventDate, String error) {
        super(eventType, eventDate);
        this.error = error;
    }

}
