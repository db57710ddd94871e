/*
 * Maps IMA event type names, plus the extra AD_CAN_PLAY name used by AdManagerBridge, to the event
 * names the JavaScript side expects.
 */
package com.valsafen.android.internal.module.google_ima.bridges;

class EventNameMapper {
    static String toJsEventName(String eventType) {
        // A String switch throws NullPointerException on null, so callers must pass a non-null
        // type; matching is exact and case-sensitive.
        switch (eventType) {
            case "AD_PROGRESS": return "adProgress";
            case "AD_BUFFERING": return "adBuffering";
            case "STARTED": return "start";
            // Not sent by IMA here; AdManagerBridge asks for this name itself when STARTED
            // arrives.
            case "AD_CAN_PLAY": return "adCanPlay";
            case "COMPLETED": return "complete";
            case "ALL_ADS_COMPLETED": return "allAdsCompleted";
            case "FIRST_QUARTILE": return "firstQuartile";
            case "MIDPOINT": return "midpoint";
            case "THIRD_QUARTILE": return "thirdQuartile";
            case "SKIPPABLE_STATE_CHANGED": return "skippableStateChanged";
            case "CLICKED": return "click";
            case "SKIPPED": return "skip";
            case "LOADED": return "loaded";
            case "AD_BREAK_READY": return "adBreakReady";
            case "PAUSED": return "pause";
            case "RESUMED": return "resume";
            case "CONTENT_RESUME_REQUESTED": return "contentResumeRequested";
            case "CONTENT_PAUSE_REQUESTED": return "contentPauseRequested";
            case "LOG": return "log";
            case "VOLUME_MUTED": return "mute";
            case "VOLUME_CHANGED": return "volumeChange";
            case "DURATION_CHANGE": return "durationChange";
            // Null tells AdManagerBridge.onAdEvent to skip the generic forward, so unknown types
            // such as "loaded" in lower case send nothing.
            default: return null;
        }
    }
}
