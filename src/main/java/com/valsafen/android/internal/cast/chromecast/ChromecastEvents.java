/*
 * Turns the page's Chromecast event data into typed events through two factories that ignore the
 * JS executor and the dispatcher. Both parsers fall back to a fixed value instead of throwing on
 * unknown or missing names.
 */
package com.valsafen.android.internal.cast.chromecast;

import com.valsafen.android.api.cast.chromecast.CastError;
import com.valsafen.android.api.cast.chromecast.ErrorCode;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.chromecast.CastErrorEvent;
import com.valsafen.android.api.event.chromecast.CastStateChangeEvent;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventImpl;
import com.valsafen.android.internal.util.EventUtils;
import java.util.Locale;
import org.json.JSONObject;

/**
 * The Chromecast events the page sends: an error (errorCode, description) or the new cast state.
 */
public final class ChromecastEvents {
    public static final EventFactory<CastErrorEvent, ChromecastImpl> ERROR = (js, type, data, d) -> new ErrorImpl(type, data);
    public static final EventFactory<CastStateChangeEvent, ChromecastImpl> STATE_CHANGE = (js, type, data, d) -> new StateChangeImpl(type, data);

    private ChromecastEvents() {
    }

    private static class ErrorImpl extends EventImpl<CastErrorEvent> implements CastErrorEvent {
        private final CastError error;

        ErrorImpl(EventType<CastErrorEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
            // A missing or non-object error field leaves the code as UNKNOWN and the description
            // as null.
            JSONObject json = data.optJSONObject("error");
            ErrorCode code = ErrorCode.UNKNOWN;
            String description = null;
            if (json != null) {
                // optString with a null fallback keeps an absent description as null rather than
                // an empty string.
                description = json.optString("description", null);
                try {
                    // Names are upper-cased with the root locale before lookup, so "network" is
                    // looked up as "NETWORK" whatever the device language. A missing errorCode
                    // gives UNKNOWN.
                    code = ErrorCode.valueOf(json.optString("errorCode", "UNKNOWN").toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    // Any name without a matching constant also becomes UNKNOWN.
                    code = ErrorCode.UNKNOWN;
                }
            }
            this.error = new CastError(code, description);
        }

        @Override
        public CastError getError() {
            return error;
        }
    }

    private static class StateChangeImpl extends EventImpl<CastStateChangeEvent> implements CastStateChangeEvent {
        private final PlayerCastState state;

        StateChangeImpl(EventType<CastStateChangeEvent> type, JSONObject data) {
            super(type, EventUtils.extractEventDate(data));
            PlayerCastState parsed;
            try {
                // A missing state reads as "unavailable", which upper-cases to UNAVAILABLE; a
                // value such as "connected" is looked up as "CONNECTED".
                parsed = PlayerCastState.valueOf(data.optString("state", "unavailable").toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                // Unknown state names fall back to UNAVAILABLE as well.
                parsed = PlayerCastState.UNAVAILABLE;
            }
            this.state = parsed;
        }

        @Override
        public PlayerCastState getState() {
            return state;
        }
    }
}
