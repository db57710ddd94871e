/*
 * Event carrying a ping response, kept as raw JSON text. FACTORY extracts the response sub-object
 * from the event JSON, serializes it to a string and passes it with the event date to the private
 * constructor. Unlike the asset info and preplay events, nothing is mapped onto a typed object, so
 * callers of getResponse parse the text themselves.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaPingResponseEvent;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.verizonmedia.InternalVerizonMediaEvent;
import com.valsafen.android.internal.verizonmedia.VerizonMediaEventFactory;

import java.util.Date;

import org.json.JSONObject;

/**
 * Default implementation of {@link VerizonMediaPingResponseEvent}.
 */
public class VerizonMediaPingResponseEventImpl extends AbstractVerizonMediaResponseEvent implements VerizonMediaPingResponseEvent {

    public static final VerizonMediaEventFactory<VerizonMediaPingResponseEvent> FACTORY = new VerizonMediaEventFactory<VerizonMediaPingResponseEvent>() {
        @Override
        public VerizonMediaPingResponseEvent createEvent(JavaScriptExecutor javaScriptExecutor, DefaultEventType<VerizonMediaPingResponseEvent, InternalVerizonMediaEvent> eventType, JSONObject eventJSON, InternalVerizonMediaEvent parent) {
            SafeJsonObject eventSafeJSON = new SafeJsonObject(eventJSON);
            JSONObject responseJSON = eventSafeJSON.getJSONObject("response");
            // toString on the extracted object yields JSON text of only the response part, not the
            // whole event.
            return new VerizonMediaPingResponseEventImpl(eventType, EventUtils.extractEventDate(eventJSON), responseJSON.toString());
        }
    };

    /**
     * Serialized JSON of the response object.
     */
    private String response;

    @Override
    public String getResponse() {
        return response;
    }

    private VerizonMediaPingResponseEventImpl(EventType<VerizonMediaPingResponseEvent> eventType, Date eventDate, String response) {
        super(eventType, eventDate);
        this.response = response;
    }

}
