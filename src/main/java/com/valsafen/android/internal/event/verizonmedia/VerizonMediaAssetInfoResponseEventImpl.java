/*
 * Event that delivers a parsed asset info response. FACTORY pulls the response sub-object out of
 * the event JSON and turns it into a VerizonMediaAssetInfoImpl with Gson. It hands that object,
 * with the event date, to the private constructor, and getResponse exposes it as the public
 * response interface.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAssetInfoResponseEvent;
import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaAssetInfoResponse;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.verizonmedia.InternalVerizonMediaEvent;
import com.valsafen.android.internal.verizonmedia.VerizonMediaEventFactory;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaAssetInfoImpl;

import java.util.Date;

import org.json.JSONObject;

/**
 * Default implementation of {@link VerizonMediaAssetInfoResponseEvent}.
 */
public class VerizonMediaAssetInfoResponseEventImpl extends AbstractVerizonMediaResponseEvent implements VerizonMediaAssetInfoResponseEvent {

    public static final VerizonMediaEventFactory<VerizonMediaAssetInfoResponseEvent> FACTORY = new VerizonMediaEventFactory<VerizonMediaAssetInfoResponseEvent>() {
        @Override
        public VerizonMediaAssetInfoResponseEvent createEvent(JavaScriptExecutor javaScriptExecutor, DefaultEventType<VerizonMediaAssetInfoResponseEvent, InternalVerizonMediaEvent> eventType, JSONObject eventJSON, InternalVerizonMediaEvent parent) {
            // Wrapped in SafeJsonObject for the key lookup; the original eventJSON is still used
            // for the date below.
            SafeJsonObject eventSafeJSON = new SafeJsonObject(eventJSON);
            // The org.json sub-object is serialized back to text, and GsonManager then builds the
            // implementation class from that string, so the event carries a typed object rather
            // than raw JSON.
            VerizonMediaAssetInfoImpl response = GsonManager.fromJson(eventSafeJSON.getJSONObject("response").toString(), VerizonMediaAssetInfoImpl.class);
            return new VerizonMediaAssetInfoResponseEventImpl(eventType, EventUtils.extractEventDate(eventJSON), response);
        }
    };

    /**
     * One parsed response per event, set once by the constructor.
     */
    private VerizonMediaAssetInfoImpl response;

    @Override
    public VerizonMediaAssetInfoResponse getResponse() {
        return response;
    }

    private VerizonMediaAssetInfoResponseEventImpl(EventType<VerizonMediaAssetInfoResponseEvent> eventType, Date eventDate, VerizonMediaAssetInfoImpl response) {
        super(eventType, eventDate);
        this.response = response;
    }

}
