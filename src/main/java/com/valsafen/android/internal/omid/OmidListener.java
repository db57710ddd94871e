/*
 * Callback set used by OmidController to pass friendly obstruction changes on to ad integrations.
 */
package com.valsafen.android.internal.omid;

import com.valsafen.android.api.ads.OmidFriendlyObstruction;

/**
 * Told when friendly obstructions are added or all removed.
 */
public interface OmidListener {
    void onFriendlyObstructionAdded(OmidFriendlyObstruction obstruction);

    void onFriendlyObstructionsRemoved();
}
