package com.valsafen.android.internal.cast.chromecast;

import android.app.Dialog;
import android.content.Context;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

/**
 * Picks the route dialog matching the current selection.
 */
public class MediaRouteDialogFactory {
    /**
     * Returns true iff the given route is not the default route and matches the specified selector.
     */
    private static boolean isSelectableRoute(MediaRouteSelector selector, MediaRouter.RouteInfo route) {
        return !route.isDefault() && route.matchesSelector(selector);
    }

    /**
     * Creates a media route controller dialog when the selected route matches the selector,
     * otherwise a media route chooser dialog for the selector.
     *
     * @return The dialog to be shown.
     */
    public static Dialog createDialog(MediaRouter mediaRouter, MediaRouteSelector selector, Context context) {
        // Show a more specific dialog if the selector matches the selected route.
        final MediaRouter.RouteInfo route = mediaRouter.getSelectedRoute();
        // The default route (the device itself) never counts, so the chooser is shown instead.
        if (isSelectableRoute(selector, route)) {
            return new MediaRouteControllerDialog(context);
        }

        // show chooser dialog
        MediaRouteChooserDialog d = new MediaRouteChooserDialog(context);
        d.setRouteSelector(selector);
        return d;
    }
}
