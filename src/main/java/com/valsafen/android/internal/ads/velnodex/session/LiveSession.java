/*
 * Builds on the base controller's hooks: registerPlayerListeners also starts ID3 cue tracking,
 * attachListeners gives the session the timed-metadata source, and destroy resets the ID3 handler
 * after the base teardown. The same EventSourceImpl is notified by id3Handler and read by the
 * session, so it is created only once, in the constructor, before the handler that needs it.
 */
package com.valsafen.android.internal.ads.velnodex.session;

import androidx.annotation.NonNull;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.ads.velnodex.AdUiBridge;
import com.valsafen.android.internal.player.PlayerImpl;
import com.velnodex.android.hls.analytic.Session;
import com.velnodex.android.hls.analytic.SessionLive;
import com.velnodex.hls.TimedMetadata;
import com.velnodex.util.event.EventSourceImpl;

/**
 * Live VelnoDex session. Its ad timing comes from ID3 metadata cues, which id3Handler turns into
 * timed metadata for the session.
 */
public class LiveSession extends AbstractSessionController<SessionLive> {

    private final Id3MetadataHandler id3Handler;

    private final EventSourceImpl<TimedMetadata> metadataSource;

    protected LiveSession(@NonNull PlayerImpl player, @NonNull TypedSource source,
            @NonNull AdUiBridge uiBridge) {
        super(player, source, uiBridge);
        this.metadataSource = new EventSourceImpl();
        this.id3Handler = new Id3MetadataHandler(player.getTextTracks(), this.metadataSource);

    }

    @Override
    protected void registerPlayerListeners() {
        super.registerPlayerListeners();
        id3Handler.registerListeners();
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        // Without this source, the metadata that id3Handler sends would never reach the live
        // session.
        session.setTimedMetadataSource(this.metadataSource);
    }

    @Override
    public void createSession(@NonNull RequestCallback<SessionLive> callback, RequestCallback<Session.State> errorCallback) {
        // The base class builds the handler that routes success to callback and failure states to
        // errorCallback, and it also supplies the session properties.
        SessionLive.create(this.createSessionHandler(callback,errorCallback), this.createSessionProperties());
    }


    @Override
    public void destroy() {
        super.destroy();
        // Runs after the base teardown and clears the marked cues, so a later session does not
        // skip them.
        id3Handler.reset();
    }
}
