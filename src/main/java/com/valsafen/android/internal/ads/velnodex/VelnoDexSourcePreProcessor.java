/*
 * Each handleNewSource destroys the current session controller first. If no typed source carries a
 * VelnoDex description, the source is passed through unchanged. Otherwise a controller is made
 * through AbstractSessionController.create and the outer callback is held until session creation
 * succeeds or fails. On failure the unmodified source is passed on, so the outer callback receives
 * a non-null description on every path. One AdUiBridge is made in the constructor and shared with
 * every controller created afterwards.
 */
package com.valsafen.android.internal.ads.velnodex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.ssai.SsaiDescription;
import com.valsafen.android.api.source.ssai.VelnoDexDescription;
import com.valsafen.android.internal.ads.velnodex.session.AbstractSessionController;
import com.valsafen.android.internal.ads.velnodex.session.VelnoDexSessionCallback;
import com.valsafen.android.internal.player.AsyncSourceChangePreProcessor;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.source.SourceCopier;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.velnodex.android.hls.analytic.Session;

/**
 * Before a source is loaded, checks whether any of its typed sources carries a VelnoDex SSAI
 * description. If one does, starts a VelnoDex session and swaps that source's URL for the session's
 * player URL.
 */
public class VelnoDexSourcePreProcessor implements AsyncSourceChangePreProcessor {

    private final JavaScriptExecutor javascript;
    private final AdUiBridge uiBridge;

    private final VelnoDexSessionCallback sessionInitCallback;

    private AbstractSessionController sessionManager;

    private PlayerImpl player;

    public VelnoDexSourcePreProcessor(@NonNull final PlayerImpl player,
            @NonNull final JavaScriptExecutor jsExecutor,
            @NonNull final VelnoDexSessionCallback sessionInitCallback) {
        this.player = player;
        this.javascript = jsExecutor;
        this.sessionInitCallback = sessionInitCallback;
        this.uiBridge = new AdUiBridge(javascript);
        // The page reaches reportAdClick through this name. Registration happens only once, here,
        // because the same bridge serves every later session.
        javascript.addJavaScriptInterface(uiBridge, "velnoDexClickTracker");
    }

    @Override
    public void handleNewSource(@NonNull final SourceDescription source,
            @NonNull final RequestCallback<SourceDescription> callback) {
        // The previous session ends even when the new source is not VelnoDex, so ads of the old
        // source stop being tracked.
        destroySession();

        if (isVelnoDexSource(source)) {
            startVelnoDexSession(source, new RequestCallback<SourceDescription>() {
                @Override
                public void handleResult(@Nullable SourceDescription result) {
                    // A null result means the session could not be started. Loading then goes on
                    // with the original description, without the session's player URL.
                    if (result != null) {
                        callback.handleResult(result);
                    } else {
                        callback.handleResult(source);
                    }
                }
            });
        } else {
            callback.handleResult(source);
        }


    }

    /**
     * Protected, so subclasses can reuse the same detection rule. A null description counts as not
     * VelnoDex.
     */
    protected boolean isVelnoDexSource(@Nullable SourceDescription sourceDescription) {
        return sourceDescription != null
                && findVelnoDexSource(sourceDescription) != null;
    }

    private void startVelnoDexSession(@NonNull final SourceDescription sourceDescription,
            @NonNull final RequestCallback<SourceDescription> callback) {
        // Looked up again from the description, so the source that is rewritten is the same first
        // match that isVelnoDexSource found.
        final TypedSource velnodexTypedSource = findVelnoDexSource(sourceDescription);
        if (velnodexTypedSource != null) {
            // Overwrites the field with the new controller. Any previous controller was already
            // destroyed at the start of handleNewSource.
            sessionManager = AbstractSessionController.create(player, velnodexTypedSource, uiBridge);
            sessionManager.createSession(new RequestCallback<Session>() {
                @Override
                public void handleResult(@Nullable Session session) {
                    // On success, reports INITIALISED, then copies the description with only the
                    // VelnoDex typed source's URL replaced by the session's player URL.
                    sessionInitCallback.onSessionInitDone(Session.State.INITIALISED);
                    // On success the session is used without a null check, so the session library
                    // must supply a session whose player URL is available.
                    SourceDescription source = SourceCopier.createCopyWithOtherSource(sourceDescription,
                            velnodexTypedSource, session.getPlayerUrl());
                    callback.handleResult(source);
                }
            }, new RequestCallback<Session.State>() {
                @Override
                public void handleResult(@Nullable Session.State result) {
                    // The failing state is reported to the init callback before the null result
                    // triggers the fallback to the original source.
                    sessionInitCallback.onSessionInitDone(result);
                    callback.handleResult(null);
                }
            });
        } else {
            callback.handleResult(null);
        }
    }


    /**
     * Returns the first typed source whose SSAI description is a VelnoDexDescription, or null when
     * there is none.
     */
    private TypedSource findVelnoDexSource(@NonNull SourceDescription sourceDescription) {
        // Typed sources are checked in list order and the first match wins, so at most one typed
        // source is rewritten per description.
        for (TypedSource source : sourceDescription.getSources()) {
            SsaiDescription ssaiDescription = source.getSsai();
            if (ssaiDescription != null) {
                if (ssaiDescription instanceof VelnoDexDescription) {
                    return source;
                }
            }
        }
        return null;
    }

    public void destroySession() {
        // The reference is kept after destroy, so getSession still reaches the last controller.
        if (sessionManager != null) {
            sessionManager.destroy();
        }
    }

    public Session getSession() {
        // Before the first VelnoDex source has been handled, sessionManager is null and this
        // throws NullPointerException.
        return this.sessionManager.getSession();
    }
}
