/*
 * Immutable value joining an obstructing view, its purpose and a free-text reason. All three are
 * set once in the constructor and are returned unchanged by the getters. None of the three is
 * checked for null.
 */
package com.valsafen.android.api.ads;

import android.view.View;

/**
 * A view that covers an ad on purpose, so viewability measurement does not count it.
 */
public class OmidFriendlyObstruction {
    private final View view;
    private final OmidFriendlyObstructionPurpose purpose;
    private final String reason;

    public OmidFriendlyObstruction(View view, OmidFriendlyObstructionPurpose purpose, String reason) {
        this.view = view;
        this.purpose = purpose;
        this.reason = reason;
    }

    public View getView() {
        return view;
    }

    public OmidFriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    public String getReasonString() {
        return reason;
    }
}
