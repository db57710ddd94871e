/*
 * Event emitted for an ad break list. Unlike the single-ad-break event, the ad break here is built
 * fresh from the event payload instead of being handed in. FACTORY is the only way to create an
 * instance. It needs the parent list, whose player event dispatcher the new ad break receives, and
 * the JavaScript executor, which is passed on to it.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakListEvent;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdBreak;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdBreakImpl;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdBreakListImpl;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdBreaks;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdsEventFactory;

import java.util.Date;

import org.json.JSONObject;

/**
 * Default implementation of {@link VerizonMediaAdBreakListEvent}.
 */
public class VerizonMediaAdBreakListEventImpl extends AbstractVerizonMediaEvent implements VerizonMediaAdBreakListEvent {

    public static final VerizonMediaAdsEventFactory<VerizonMediaAdBreakListEvent> FACTORY = new VerizonMediaAdsEventFactory<VerizonMediaAdBreakListEvent>() {
        @Override
        public VerizonMediaAdBreakListEvent createEvent(JavaScriptExecutor javaScriptExecutor, DefaultEventType<VerizonMediaAdBreakListEvent, VerizonMediaAdBreakListImpl> eventType, JSONObject eventJSON, VerizonMediaAdBreakListImpl parent) {
            // The entire event JSON, not a sub-object, is re-serialized as the ad break source. A
            // null parent would throw NullPointerException when its dispatcher is read.
            VerizonMediaAdBreakImpl adBreak = VerizonMediaAdBreaks.createVerizonMediaAdBreak(parent.getPlayerEventDispatcher(), eventJSON.toString(), javaScriptExecutor);
            return new VerizonMediaAdBreakListEventImpl(eventType, EventUtils.extractEventDate(eventJSON), adBreak);
        }
    };

    /**
     * Holds the ad break created by the factory, one new object per event.
     */
    private VerizonMediaAdBreakImpl adBreak;

    @Override
    public VerizonMediaAdBreak getAdBreak() {
        return adBreak;
    }

    private VerizonMediaAdBreakListEventImpl(EventType eventType, Date eventDate, VerizonMediaAdBreakImpl adBreak) {
        super(eventType, eventDate);
        this.adBreak = adBreak;
    }

}
