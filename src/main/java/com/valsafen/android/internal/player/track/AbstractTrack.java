/*
 * Base for tracks mirrored from a JavaScript player. Each track holds fixed identifying fields and
 * a reference to its JS object, and sends both script calls and listener registration through
 * shared player objects. Subclasses write scripts using the placeholder constant, and
 * executeScript swaps it for the JS reference before running them. Listener calls go to the
 * player's dispatcher keyed by getTrackSelf(), so the dispatcher sees the concrete track. Identity
 * is the uid alone, within one concrete class.
 */
package com.valsafen.android.internal.player.track;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.player.Resettable;
import com.valsafen.android.internal.util.JavaScriptExecutor;

public abstract class AbstractTrack<TR extends AbstractTrack> implements Track, Resettable, InternalEventDispatcher<TrackEvent> {

    /**
     * Marker inside script text that executeScript replaces with getJsRef(); for example "-fill JS
     * track here-.enabled = true" becomes the track's reference followed by ".enabled = true".
     */
    public static final String TRACK_REPLACE_STR = "-fill JS track here-";
    protected final AbstractJavaScriptEventDispatcher playerEventDispatcher;
    protected final JavaScriptExecutor javaScript;
    private final String kind;
    private final String id;
    private final int uid;
    private final String label;
    private final String language;
    private final String jsObjectRef;

    protected AbstractTrack(JavaScriptExecutor javaScript, String jsObjectRef, AbstractJavaScriptEventDispatcher eventDispatcher,
                            String kind, String id, int uid, String label, String language) {
        this.jsObjectRef = jsObjectRef;
        this.playerEventDispatcher = eventDispatcher;
        this.javaScript = javaScript;

        this.kind = kind;
        this.id = id;
        this.uid = uid;
        this.label = label;
        this.language = language;
    }

    protected void executeScript(String script) {
        // replaceAll treats the marker as a regular expression, and this marker holds no
        // metacharacters, so it matches literally and every occurrence is replaced.
        javaScript.execute(script.replaceAll(TRACK_REPLACE_STR, this.getJsRef()));
    }

    @Override
    public <
            T extends TrackEvent
            > void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        // Registration is keyed by the track itself, so subclasses can later ask the dispatcher to
        // drop this track's listeners as a group.
        playerEventDispatcher.addEventListener(getTrackSelf(), type, listener);
    }

    // region Object methods
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractTrack<?> track = (AbstractTrack<?>) o;

        // Only class and uid are compared, so two instances built from separate messages with the
        // same uid are equal; hashCode returns the uid to stay consistent with this.
        return uid == track.uid;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getJsRef() {
        return jsObjectRef;
    }

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }

    @Override
    public <
            T extends TrackEvent
            > void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(getTrackSelf(), type, listener);
    }

    @Override
    public String toString() {
        return "TrackImpl{" +
                ", kind='" + kind + '\'' +
                ", id='" + id + '\'' +
                ", uid=" + uid +
                ", label='" + label + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
    // endregion

    protected abstract void registerEventProcessors();

    /**
     * Returns this, typed as TR, so base-class code can hand the concrete subtype to the
     * dispatcher.
     */
    protected abstract TR getTrackSelf();

}
