// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: a playback error of the source, a renderer or else.
package com.valsafen.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = com.google.android.exoplayer2.ExoPlaybackException.TYPE_SOURCE;
    public static final int TYPE_RENDERER = com.google.android.exoplayer2.ExoPlaybackException.TYPE_RENDERER;
    public static final int TYPE_UNEXPECTED = com.google.android.exoplayer2.ExoPlaybackException.TYPE_UNEXPECTED;

    public final int type;
    public final int rendererIndex;

    private ExoPlaybackException(int type, Throwable cause, int rendererIndex) {
        super(cause);
        this.type = type;
        this.rendererIndex = rendererIndex;
    }

    public static ExoPlaybackException createForRenderer(Exception cause, int rendererIndex) {
        return new ExoPlaybackException(TYPE_RENDERER, cause, rendererIndex);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause, -1);
    }

    public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(TYPE_UNEXPECTED, cause, -1);
    }

    /** The same error as ExoPlayer reports it; its remote type counts as unexpected. */
    public static ExoPlaybackException of(com.google.android.exoplayer2.ExoPlaybackException e) {
        int type = e.type == TYPE_SOURCE || e.type == TYPE_RENDERER ? e.type : TYPE_UNEXPECTED;
        return new ExoPlaybackException(type, e.getCause(), e.rendererIndex);
    }

    public Exception getRendererException() {
        if (type != TYPE_RENDERER) throw new IllegalStateException();
        return (Exception) getCause();
    }
}
