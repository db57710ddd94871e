/*
 * Event delivering a preplay response whose concrete class depends on the response's type field.
 * FACTORY extracts the response sub-object, maps its type string through
 * VerizonMediaPreplayResponseType.from, and lets Gson build the matching VOD or live class. The
 * result goes with the event date to the private constructor, and getResponse returns it as the
 * shared base interface.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaPreplayResponseEvent;
import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaPreplayBaseResponse;
import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaPreplayResponseType;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.verizonmedia.InternalVerizonMediaEvent;
import com.valsafen.android.internal.verizonmedia.VerizonMediaEventFactory;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaLivePreplayResponse;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaPreplayBaseResponseImpl;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaVodPreplayResponse;

import java.util.Date;

import org.json.JSONObject;

/**
 * Default implementation of {@link VerizonMediaPreplayResponseEvent}.
 */
public class VerizonMediaPreplayResponseEventImpl extends AbstractVerizonMediaResponseEvent implements VerizonMediaPreplayResponseEvent {

    public static final VerizonMediaEventFactory<VerizonMediaPreplayResponseEvent> FACTORY = new VerizonMediaEventFactory<VerizonMediaPreplayResponseEvent>() {
        @Override
        public VerizonMediaPreplayResponseEvent createEvent(JavaScriptExecutor javaScriptExecutor, DefaultEventType<VerizonMediaPreplayResponseEvent, InternalVerizonMediaEvent> eventType, JSONObject eventJSON, InternalVerizonMediaEvent parent) {
            SafeJsonObject eventSafeJSON = new SafeJsonObject(eventJSON);
            JSONObject responseJSON = eventSafeJSON.getJSONObject("response");

            // The type is read from the response object, not from the top level of the event JSON.
            VerizonMediaPreplayResponseType preplayResponseType = VerizonMediaPreplayResponseType.from(new SafeJsonObject(responseJSON).getString("type"));
            // Stays null when from yields null or a constant other than VOD or LIVE, so
            // getResponse can return null.
            VerizonMediaPreplayBaseResponseImpl response = null;
            if (preplayResponseType != null) {
                switch (preplayResponseType) {
                    // Both target classes are assignable to VerizonMediaPreplayBaseResponseImpl.
                    // Gson receives the whole response text, type field included.
                    case VOD:
                        response = GsonManager.fromJson(responseJSON.toString(), VerizonMediaVodPreplayResponse.class);
                        break;
                    case LIVE:
                        response = GsonManager.fromJson(responseJSON.toString(), VerizonMediaLivePreplayResponse.class);
                        break;
                    // Any further enum constant falls through here and leaves response null.
                    default:
                        break;
                }
            }
            // The date still comes from the top-level event JSON.
            return new VerizonMediaPreplayResponseEventImpl(eventType, EventUtils.extractEventDate(eventJSON), response);
        }
    };

    /**
     * Declared as the base implementation type so one field holds either the VOD or the live
     * response.
     */
    private VerizonMediaPreplayBaseResponseImpl response;

    @Override
    public VerizonMediaPreplayBaseResponse getResponse() {
        return response;
    }

    private VerizonMediaPreplayResponseEventImpl(EventType<VerizonMediaPreplayResponseEvent> eventType, Date eventDate, VerizonMediaPreplayBaseResponseImpl response) {
        super(eventType, eventDate);
        this.response = response;
    }

}
