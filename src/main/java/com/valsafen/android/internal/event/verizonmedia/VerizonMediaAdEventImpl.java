/*
 * Event that carries one ad, built only through FACTORY since the constructor is private. The
 * factory receives the ad object already resolved by its caller and ignores the executor. It takes
 * the timestamp from the event JSON via EventUtils and stores both values. getAd returns the ad
 * typed as the public VerizonMediaAd interface.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdEvent;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAd;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdEventFactory;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdImpl;

import java.util.Date;

import org.json.JSONObject;

/**
 * Default implementation of {@link VerizonMediaAdEvent}.
 */
public class VerizonMediaAdEventImpl extends AbstractVerizonMediaEvent implements VerizonMediaAdEvent {

    public static final VerizonMediaAdEventFactory<VerizonMediaAdEvent> FACTORY = new VerizonMediaAdEventFactory<VerizonMediaAdEvent>() {
        @Override
        public VerizonMediaAdEvent createEvent(JavaScriptExecutor javaScriptExecutor, DefaultEventType<VerizonMediaAdEvent, VerizonMediaAdImpl> eventType, JSONObject eventJSON, VerizonMediaAdImpl ad) {
            // Only the date is read from the JSON; nothing in the payload is checked against the
            // supplied ad.
            return new VerizonMediaAdEventImpl(eventType, EventUtils.extractEventDate(eventJSON), ad);
        }
    };

    private VerizonMediaAdImpl ad;

    @Override
    public VerizonMediaAd getAd() {
        return ad;
    }

    private VerizonMediaAdEventImpl(EventType eventType, Date eventDate, VerizonMediaAdImpl ad) {
        super(eventType, eventDate);
        this.ad = ad;
    }

}
