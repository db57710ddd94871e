/*
 * Holds, for the whole process, the Cast framework CastContext used to open the device picker and
 * to end the current session. startSession runs on the main thread: it finds the last resumed
 * Activity, gets the shared CastContext from it, and shows a route dialog only when no Cast
 * session exists yet. stopSession works only after an earlier startSession has stored the
 * CastContext, and it ends the session on the main thread. exitConnectedManualPlayers goes through
 * every registered player view and has each connected MANUAL-strategy player drop its cast state.
 */
package com.valsafen.android.internal.cast.chromecast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.cast.chromecast.GlobalChromecast;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.internal.PlayerViewRegistry;
import com.valsafen.android.internal.activity.ActivityTracker;
import com.valsafen.android.internal.util.ThreadUtils;

import java.util.Collection;

public class GlobalChromecastImpl implements GlobalChromecast {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GlobalChromecastImpl singleton;
    /**
     * Null until the main-thread part of startSession has run, and stopSession only logs an error
     * while it is null.
     */
    private CastContext castContext;

    private GlobalChromecastImpl() {

    }

    public static GlobalChromecastImpl getInstance() {
        if (singleton == null) {
            singleton = new GlobalChromecastImpl();
        }
        return singleton;
    }

    public void exitConnectedManualPlayers() {
        // Covers every registered player view, whether or not it is casting.
        Collection<ValsaFenView> playerViews = PlayerViewRegistry.valsafenViewSharedContext().getTpvMap().values();
        for (ValsaFenView tpv: playerViews) {
            Cast cast = tpv.getCast();
            // Skips views without a cast object and players that are not CONNECTED, for example
            // ones that are CONNECTING or AVAILABLE.
            if (cast != null && cast.getChromecast().getState() == PlayerCastState.CONNECTED) {
                try {
                    // Reads the config through a public getConfig method found by reflection on
                    // the player's runtime class. A missing method or a wrong return type throws
                    // and is caught below.
                    ValsaFenConfig config = (ValsaFenConfig) tpv.getPlayer().getClass().getMethod("getConfig").invoke(tpv.getPlayer());
                    // AUTO-strategy players are left connected, and only MANUAL ones are told to
                    // exit.
                    if (config != null && config.getCastStrategy() == CastStrategy.MANUAL) {
                        // if we're killing a connected manual player, exit out of the Chromecast
                        ((ChromecastImpl) cast.getChromecast()).exit();
                    }
                } catch (Exception e) {
                    // A failure for one player is printed and the loop moves on to the next view.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void startSession() {
        // Same as startSession(Runnable), but no cancel callback is registered.
        startSession(null);
    }

    @Override
    public void stopSession() {
        // Passing true asks the Cast framework to stop casting on the receiver as well as leave
        // the session.
        stopSession(true);
    }

    public void startSession(Runnable onCancel) {
        // Runs inline when called on the main thread and is posted there otherwise, because the
        // dialog and CastContext lookup need the UI thread.
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                // get current activity
                ActivityTracker activityTracker = ActivityTracker.getInstance();
                // Returns without showing anything when the tracker was never set up, so no dialog
                // appears.
                if (activityTracker == null) {
                    Log.e(ChromecastImpl.CHROMECAST_TAG, "Tried to call startSession(), but cannot start a session because GlobalCast was not initialized with an Activity");
                    return;
                }

                Activity activity = activityTracker.getLastResumedActivity();
                // Needs a resumed Activity both as the dialog's context and to obtain the
                // CastContext.
                if (activity == null) {
                    Log.e(ChromecastImpl.CHROMECAST_TAG, "Tried to call startSession(), but cannot start a session because no Activity is currently active.");
                    return;
                }

                // initialize the Cast context here if necessary
                castContext = CastContext.getSharedInstance(activity);

                // display MediaRouteDialog
                if (castContext.getSessionManager().getCurrentCastSession() == null) {
                    // create the dialog
                    Dialog d = MediaRouteDialogFactory.createDialog(
                            MediaRouter.getInstance(activity),
                            castContext.getMergedSelector(),
                            activity);

                    // add a listener for dialog cancel
                    if (onCancel != null) {
                        // A cancel listener fires only when the dialog is cancelled (back press or
                        // touch outside), not when it closes after a route is picked.
                        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // The caller's runnable runs on the main thread, where the dialog
                                // delivers its cancel event.
                                onCancel.run();
                            }
                        });
                    }

                    // finally, show the dialog
                    d.show();
                }
            }
        });
    }

    public void stopSession(final boolean leaveSession) {
        // This null check runs on the calling thread, and the session ends later on the main
        // thread.
        if (castContext == null) {
            Log.e(ChromecastImpl.CHROMECAST_TAG, "Tried to call stopSession(), but cannot stop casting because it was never started.");
        } else {
            ThreadUtils.runOrPostToMainThread(new Runnable() {
                @Override
                public void run() {
                    // leaveSession true stops the receiver app, while false only disconnects this
                    // sender.
                    castContext.getSessionManager().endCurrentSession(leaveSession);
                }
            });
        }
    }
}
