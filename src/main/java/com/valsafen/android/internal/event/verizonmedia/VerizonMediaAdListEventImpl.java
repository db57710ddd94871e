/*
 * Event for an ad list that works out which ad it concerns by matching the uid in the event JSON
 * against the ads already held in the list. FACTORY does the lookup and passes the result to the
 * private constructor, so getAd returns either the matching list entry or null.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdListEvent;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAd;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdImpl;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdListEventFactory;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdListImpl;

import java.util.Date;

import org.json.JSONObject;

/**
 * Default implementation of {@link VerizonMediaAdListEvent}.
 */
public class VerizonMediaAdListEventImpl extends AbstractVerizonMediaEvent implements VerizonMediaAdListEvent {

    public static final VerizonMediaAdListEventFactory<VerizonMediaAdListEvent> FACTORY = new VerizonMediaAdListEventFactory<VerizonMediaAdListEvent>() {
        @Override
        public VerizonMediaAdListEvent createEvent(JavaScriptExecutor javaScriptExecutor,
                                                   DefaultEventType<VerizonMediaAdListEvent, VerizonMediaAdListImpl> eventType,
                                                   JSONObject eventJSON, VerizonMediaAdListImpl adList) {
            SafeJsonObject safeEventJSON = new SafeJsonObject(eventJSON);
            VerizonMediaAdImpl ad = null;
            // Linear search: on a match the loop breaks with ad set, otherwise ad is reset to
            // null, so ad is null after the loop unless an entry matched. With uids [3, 7] and
            // event uid 7, entry 0 is rejected and entry 1 is kept. An empty list leaves ad null,
            // and with duplicate uids the first one wins.
            for (int i = 0; i < adList.length(); i++) {
                // The cast throws ClassCastException if an item is not a VerizonMediaAdImpl.
                ad = (VerizonMediaAdImpl) adList.getItem(i);
                int id = safeEventJSON.getInt("uid");
                if (ad.getUid() == id) {
                    break;
                } else {
                    ad = null;
                }
            }
            return new VerizonMediaAdListEventImpl(eventType, EventUtils.extractEventDate(eventJSON), ad);
        }
    };

    private VerizonMediaAdImpl verizonMediaAdImpl;

    @Override
    public VerizonMediaAd getAd() {
        return verizonMediaAdImpl;
    }

    private VerizonMediaAdListEventImpl(EventType<VerizonMediaAdListEvent> eventType, Date eventDate, VerizonMediaAdImpl verizonMediaAdImpl) {
        super(eventType, eventDate);
        this.verizonMediaAdImpl = verizonMediaAdImpl;
    }

}
