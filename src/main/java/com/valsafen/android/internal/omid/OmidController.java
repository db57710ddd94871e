/*
 * Keeps the listeners interested in OMID friendly obstructions and passes each add or remove-all
 * call on to every one of them. It also maps the player's obstruction purposes onto the IMA enum.
 */
package com.valsafen.android.internal.omid;

import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.valsafen.android.api.ads.OmidFriendlyObstruction;
import com.valsafen.android.api.ads.OmidFriendlyObstructionPurpose;
import java.util.ArrayList;
import java.util.List;

/**
 * The friendly obstructions (OMID) of a player: views allowed over ads, handed to the ad integrations that listen.
 */
public class OmidController {
    private final List<OmidListener> listeners = new ArrayList<>();

    /**
     * A listener added twice is stored twice and gets each call twice.
     */
    public void addListener(OmidListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OmidListener listener) {
        listeners.remove(listener);
    }

    public void addFriendlyObstruction(OmidFriendlyObstruction obstruction) {
        // The loop runs over a copy, so a listener may add or remove listeners during the callback
        // without breaking the iteration.
        for (OmidListener l : new ArrayList<>(listeners)) l.onFriendlyObstructionAdded(obstruction);
    }

    public void removeAllFriendlyObstructions() {
        for (OmidListener l : new ArrayList<>(listeners)) l.onFriendlyObstructionsRemoved();
    }

    public static FriendlyObstructionPurpose transformObstructionPurpose(OmidFriendlyObstructionPurpose purpose) {
        // A null purpose, and any purpose the switch does not name, maps to OTHER.
        if (purpose == null) return FriendlyObstructionPurpose.OTHER;
        switch (purpose) {
            case VIDEO_CONTROLS: return FriendlyObstructionPurpose.VIDEO_CONTROLS;
            case CLOSE_AD: return FriendlyObstructionPurpose.CLOSE_AD;
            case NOT_VISIBLE: return FriendlyObstructionPurpose.NOT_VISIBLE;
            default: return FriendlyObstructionPurpose.OTHER;
        }
    }
}
