/*
 * Hook that may swap or change a source before the player uses it, with an asynchronous answer.
 */
package com.valsafen.android.internal.player;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;

/**
 * Gets each new source before it goes to the page and hands on the (possibly changed) source
 * through the callback, exactly once.
 */
public interface AsyncSourceChangePreProcessor {
    void handleNewSource(SourceDescription source, RequestCallback<SourceDescription> callback);
}
