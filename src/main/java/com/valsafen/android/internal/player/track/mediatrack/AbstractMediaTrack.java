/*
 * Adds enabled state and quality selection to a mirrored media track. Its setters do not change
 * local fields: setEnabled and the target-quality setters only send script to the JavaScript
 * track. Local state changes later, through setEnabledInternal or through the processors that
 * registerEventProcessors adds for active-quality and target-quality change events. All
 * target-quality setters funnel into setTargetQualities(QualityList), which checks each requested
 * quality against the available list before any script runs. Subclasses supply the concrete event
 * types.
 */
package com.valsafen.android.internal.player.track.mediatrack;

import android.text.TextUtils;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.QualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.player.track.AbstractTrack;
import com.valsafen.android.internal.player.track.mediatrack.quality.BaseQuality;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qualitylist.QualityListImpl;

public abstract class AbstractMediaTrack<Q extends Quality> extends AbstractTrack<AbstractMediaTrack<Q>>
        implements MediaTrack<Q> {

    private boolean enabled;
    /**
     * Replaced by processActiveQualityChange when a quality-changed event arrives.
     */
    private Q activeQuality;
    private QualityListImpl<Q> qualities;
    /**
     * Holds the last list reported by a target-quality event, not the list most recently
     * requested.
     */
    private QualityList<Q> targetQualities;

    AbstractMediaTrack(JavaScriptExecutor jsExecutor, String jsObjectRef, AbstractJavaScriptEventDispatcher playerEventDispatcher,
                       boolean enabled, String kind, String id, int uid, String label, String language, Q activeQuality,
                       QualityListImpl<Q> qualities, QualityListImpl<Q> targetQualities) {
        super(jsExecutor, jsObjectRef, playerEventDispatcher, kind, id, uid, label, language);

        this.activeQuality = activeQuality;
        this.qualities = qualities;
        this.targetQualities = targetQualities;
        this.enabled = enabled;
    }

    @Override
    public Q getActiveQuality() {
        return activeQuality;
    }

    public Q getMatchingQuality(int uid) {
        // Linear scan over the available qualities; returns null when none has the uid.
        for (Q q : qualities) {
            if (q.getUid() == uid) return q;
        }
        return null;
    }

    @Override
    public QualityList<Q> getQualities() {
        return qualities;
    }

    @Override
    public QualityList<Q> getTargetQualities() { return targetQualities; }

    @Override
    public Q getTargetQuality() {
        // The first entry stands for the single target, and an empty list yields null.
        return targetQualities.length() == 0 ? null : targetQualities.getItem(0);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void processActiveQualityChange(Q quality) {
        activeQuality = quality;
    }

    @Override
    public void reset() {
        // Asks the dispatcher to remove the listeners held under this track, the same key
        // addEventListener uses.
        playerEventDispatcher.removeAllEventListeners(this);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Only sends script; isEnabled reports the new value only after setEnabledInternal is
        // called.
        executeScript(TRACK_REPLACE_STR + ".enabled = " + enable);
    }



    public void setEnabledInternal(boolean enable) {
        enabled = enable;
    }


    @Override
    public void setTargetQualities(QualityList<Q> targetQualities) throws IllegalArgumentException {
        if (targetQualities == null) {
            // Null clears the target quality on the JavaScript side.
            executeScript(TRACK_REPLACE_STR + ".targetQuality = undefined");
        }
        else {
            List<Integer> qualityIds = new ArrayList<>();
            for (Q q : targetQualities) {
                // Each requested quality is mapped to the matching available one; a miss throws
                // before any script runs, so an invalid list changes nothing.
                BaseQuality matchingQuality = qualities.getMatchingQualityImpl(q);
                if (matchingQuality == null) {
                    throw new IllegalArgumentException("Given quality object is not in the list of available qualities");
                }
                qualityIds.add(matchingQuality.getUid());
            }
            // For example, if the requested qualities match available uids 3 and 7, the script
            // becomes valsafenSdkUtils.setTargetQuality(<track ref>,[3,7]); an empty list sends
            // [].
            executeScript("valsafenSdkUtils.setTargetQuality(" + TRACK_REPLACE_STR + "," +
                    "[" + TextUtils.join(",", qualityIds) + "]" +")");
        }
    }

    @Override
    public void setTargetQuality(Q targetQuality) throws IllegalArgumentException {
        if (targetQuality == null) {
            // The cast selects the QualityList overload rather than the List one.
            setTargetQualities((QualityList<Q>)null);
        }
        else {
            // Wraps the single quality in a list so it passes through the same availability check.
            setTargetQualities(new QualityListImpl<>(Collections.singletonList(targetQuality)));
        }
    }

    @Override
    public String toString() {
        // getTrackSelf() supplies the concrete class name, such as AudioTrackImpl.
        return getTrackSelf().getClass().getSimpleName() + "{" +
                "enabled=" + enabled +
                ", activeQuality=" + activeQuality +
                ", qualities=" + qualities +
                ", targetQuality=" + targetQualities +
                '}' + super.toString();
    }

    protected abstract EventType<? extends QualityChangedEvent<Q,?>> getQualityChangedEventType();

    protected abstract EventType<? extends AbstractTargetQualityChangedEvent<Q,?>> getTargetQualityChangedEventType();

    private void storeTargetQualities(QualityList<Q> qualityList) {
        targetQualities = qualityList;
    }

    /**
     * Called by AbstractTrackList.handleAddTrack, so local quality state follows events only for
     * tracks that have been added to a list.
     */
    @Override
    protected void registerEventProcessors() {
        playerEventDispatcher.addEventProcessor(this, getQualityChangedEventType(), new EventProcessor<QualityChangedEvent<Q,?>>() {

            @Override
            public void handle(QualityChangedEvent<Q,?> event, SafeJsonObject json) {
                processActiveQualityChange(event.getQuality());
            }
        });

        playerEventDispatcher.addEventProcessor(this, getTargetQualityChangedEventType(), new EventProcessor<AbstractTargetQualityChangedEvent<Q,?>>() {

            @Override
            public void handle(AbstractTargetQualityChangedEvent<Q,?> event, SafeJsonObject json) {
                storeTargetQualities(event.getQualities());
            }
        });
    }

    @Override
    public void setTargetQualities(List<Q> qualityList) throws IllegalArgumentException {
        if (qualityList == null) {
            setTargetQualities((QualityList<Q>) null);
        }
        else {
            // Wraps the list in a QualityListImpl so it goes through the same validation and
            // script path.
            setTargetQualities(new QualityListImpl<>(qualityList));
        }
    }
}
