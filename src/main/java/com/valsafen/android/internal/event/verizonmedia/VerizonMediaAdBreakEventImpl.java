/*
 * Event that wraps one ad break, created only through FACTORY because the constructor is private.
 * The caller hands the factory an ad break that is already built. The factory takes the timestamp
 * from the event JSON via EventUtils and stores both values. getAdBreak returns the stored object
 * as the public interface type.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakEvent;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdBreak;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdBreakEventFactory;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdBreakImpl;

import java.util.Date;

import org.json.JSONObject;

/**
 * Default implementation of {@link VerizonMediaAdBreakEvent}.
 */
public class VerizonMediaAdBreakEventImpl extends AbstractVerizonMediaEvent implements VerizonMediaAdBreakEvent {

    public static final VerizonMediaAdBreakEventFactory<VerizonMediaAdBreakEvent> FACTORY = new VerizonMediaAdBreakEventFactory<VerizonMediaAdBreakEvent>() {
        @Override
        public VerizonMediaAdBreakEvent createEvent(JavaScriptExecutor javaScriptExecutor, DefaultEventType<VerizonMediaAdBreakEvent, VerizonMediaAdBreakImpl> eventType, JSONObject eventJSON, VerizonMediaAdBreakImpl adBreak) {
            // The JSON supplies only the date here. The executor goes unused because the ad break
            // arrives ready-made.
            return new VerizonMediaAdBreakEventImpl(eventType, EventUtils.extractEventDate(eventJSON), adBreak);
        }
    };

    /**
     * Assigned once in the constructor and not changed afterwards by this class.
     */
    private VerizonMediaAdBreakImpl adBreak;

    @Override
    public VerizonMediaAdBreak getAdBreak() {
        return adBreak;
    }

    private VerizonMediaAdBreakEventImpl(EventType<VerizonMediaAdBreakEvent> eventType, Date eventDate, VerizonMediaAdBreakImpl adBreak) {
        super(eventType, eventDate);
        this.adBreak = adBreak;
    }

}
