// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the view group that ads are shown in, with its friendly obstructions.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseDisplayContainer {
    private final ViewGroup adContainer;
    private final List<FriendlyObstruction> obstructions = new ArrayList<>();

    BaseDisplayContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void registerFriendlyObstruction(FriendlyObstruction obstruction) {
        obstructions.add(obstruction);
    }

    public void unregisterAllFriendlyObstructions() {
        obstructions.clear();
    }

    public void destroy() {
        obstructions.clear();
        adContainer.removeAllViews();
    }
}
