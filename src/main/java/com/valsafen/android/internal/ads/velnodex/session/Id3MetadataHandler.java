/*
 * registerListeners watches the player's text track list. Each added metadata-kind track gets an
 * ENTERCUE processor, and each removed one loses it. When a cue is entered, the cues of its ID3
 * frame are collected and turned into one TimedMetadata, which goes to metadataSource. The cues
 * used are then marked, so entering them later does not emit the same frame twice. reset clears
 * the marks and removes the list processors.
 */
package com.valsafen.android.internal.ads.velnodex.session;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsafen.android.api.event.track.texttrack.EnterCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackKind;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.api.util.SimpleList;
import com.valsafen.android.internal.ads.velnodex.VelnoDexMetadata;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.player.track.AbstractTrack;
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl;
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackListImpl;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.velnodex.hls.TimedMetadata;
import com.velnodex.util.event.EventSourceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Turns ID3 cues on metadata text tracks into VelnoDex TimedMetadata and feeds them to the
 * session's metadata source. The tags of one ID3 frame arrive as separate cues with the same start
 * time, so they are gathered and emitted together.
 */
public class Id3MetadataHandler {

    private final TextTrackListImpl textTrackList;

    private String TAG = "b";

    /**
     * Cues already included in an emitted frame. Each one is skipped once when it is entered and
     * then removed from this list.
     */
    private List<TextTrackCue> markedCues = new ArrayList<>();

    private final EventSourceImpl<TimedMetadata> metadataSource;

    /**
     * Only the processor of the most recently added metadata track is kept here, and the remove
     * handler uses this reference.
     */
    private EventProcessor<EnterCueEvent> enterCueEventProcessor;



    private EventProcessor<AddTrackEvent> addTrackEventEventProcessor = new EventProcessor<AddTrackEvent>() {
        @Override
        public void handle(AddTrackEvent addTrackEvent, SafeJsonObject json) {
            // Text tracks of any other kind never get a cue processor.
            if (addTrackEvent.getTrack().getKind().equals(TextTrackKind.METADATA.getType())) {
                if (addTrackEvent.getTrack() != null) {
                    // The cast needs the track to be a TextTrackImpl, because only that type
                    // exposes getPlayerEventDispatcher.
                    TextTrackImpl textTrack = (TextTrackImpl) addTrackEvent.getTrack();
                    // The subclass keeps the track, so handleCueEnter searches the cue list of the
                    // track the cue came from.
                    enterCueEventProcessor = new EnterCueProcessor(textTrack) {
                        @Override
                        public void handle(EnterCueEvent enterCueEvent, SafeJsonObject json) {
                            handleCueEnter(track, enterCueEvent.getCue());
                        }
                    };
                    // Overwrites the field, so it refers only to this track's processor from now
                    // on.
                    textTrack.getPlayerEventDispatcher().addEventProcessor(textTrack, TextTrackEventTypes.ENTERCUE, enterCueEventProcessor);
                }
            }
        }
    };

    private EventProcessor<RemoveTrackEvent> removeTrackEventEventProcessor = new EventProcessor<RemoveTrackEvent>() {
        @Override
        public void handle(RemoveTrackEvent removeTrackEvent, SafeJsonObject json) {
            if (removeTrackEvent.getTrack().getKind().equals(TextTrackKind.METADATA.getType())) {
                if (removeTrackEvent.getTrack() != null) {
                    AbstractTrack track = (TextTrackImpl) removeTrackEvent.getTrack();
                    if (enterCueEventProcessor != null) {
                        track.getPlayerEventDispatcher().removeEventProcessor(track, TextTrackEventTypes.ENTERCUE, enterCueEventProcessor);
                    }
                }
            }
        }
    };

    public Id3MetadataHandler(TextTrackListImpl textTrackList, EventSourceImpl<TimedMetadata> metadataSource) {
        this.textTrackList = textTrackList;
        this.metadataSource = metadataSource;
    }

    /**
     * An inner (non-static) class, so the anonymous subclass above can call handleCueEnter on the
     * enclosing handler.
     */
    abstract class EnterCueProcessor implements EventProcessor<EnterCueEvent> {
        protected final TextTrack track;

        EnterCueProcessor(@NonNull final TextTrack track) {
            this.track = track;
        }
    }

    private void unregisterListeners() {
        textTrackList.getPlayerEventDispatcher().removeEventProcessor(textTrackList, TextTrackListEventTypes.ADDTRACK, addTrackEventEventProcessor);
        textTrackList.getPlayerEventDispatcher().removeEventProcessor(textTrackList, TextTrackListEventTypes.REMOVETRACK, removeTrackEventEventProcessor);
    }

    private void unmarkCue(@Nullable final TextTrackCue cue) {
        if (cue != null) {
            markedCues.remove(cue);
        }
    }

    // Collects the metadata of the given cue and of the following cues that start at the same time,
    // stopping when a cue with the given cue's key appears again.
    protected Map<VelnoDexMetadata.MetadataKey, Pair<VelnoDexMetadata, TextTrackCue>> collectMatchingCues(@Nullable final TextTrackCue cue,
            @Nullable final TextTrack textTrack) {
        Map<VelnoDexMetadata.MetadataKey, Pair<VelnoDexMetadata, TextTrackCue>> cues = new HashMap<>();

        if (cue != null && textTrack != null && textTrack.getCues() != null) {
            boolean haveFoundMatch = false;
            // The entered cue's start time is the reference for which later cues belong to the
            // same frame.
            double matchingCueStartTime = cue.getStartTime();
            final SimpleList textTrackCuesList = textTrack.getCues();
            final VelnoDexMetadata metadata = parseCueMetadata(cue);
            // Cues are walked in list order. Cues before the entered cue are never collected, even
            // when they share its start time.
            for (int i = 0; i < textTrackCuesList.length(); i++) {
                final TextTrackCue currentCue = (TextTrackCue) textTrackCuesList.getItem(i);
                if (!haveFoundMatch) {
                    // The entered cue is found by id. Its metadata is stored only if it parses;
                    // otherwise there is no key to stop on and the scan runs to the end of the
                    // list.
                    if (((TextTrackCue) textTrackCuesList.getItem(i)).getId().equals(cue.getId())) {
                        if (metadata != null) {
                            cues.put(metadata.getId(), new Pair<>(metadata, currentCue));
                        }
                        haveFoundMatch = true;
                    }
                } else {
                    final VelnoDexMetadata otherMetadata = parseCueMetadata(currentCue);
                    double otherStartTime = currentCue.getStartTime();
                    // A tolerance of 0.0001 seconds absorbs floating-point differences; for
                    // example 12.00003 and 12.0 count as the same start. Cues with other start
                    // times are skipped, but the scan goes on.
                    if (Math.abs(otherStartTime - matchingCueStartTime) < 0.0001 && otherMetadata != null) {
                        // For example, with the cues YPRG, YMID, YSEQ, YPRG all at 10.0, entering
                        // the first one collects {YPRG, YMID, YSEQ} and stops at the second YPRG.
                        if (metadata != null && metadata.getId() == otherMetadata.getId()) {
                            break;
                        }

                        // If a key other than the entered one appears twice, the later cue
                        // replaces the earlier one in the map.
                        cues.put(otherMetadata.getId(), new Pair<>(otherMetadata, currentCue));
                    }
                }
            }
        }
        return cues;
    }

    private void markCue(@Nullable final TextTrackCue cue) {
        if (cue != null) {
            markedCues.add(cue);
        }
    }

    private void handleCueEnter(@NonNull final TextTrack textTrack,
            @Nullable final TextTrackCue textTrackCue) {
        if (!isMarked(textTrackCue)) {
            // A frame is only rebuilt from cues that were not already emitted.
            emitMetadata(collectMatchingCues(textTrackCue, textTrack));
        }
        // Unmarked even when the cue was skipped, so each mark suppresses exactly one entry of
        // that cue.
        unmarkCue(textTrackCue);
    }

    private void processCue(@Nullable final TextTrackCue textTrackCue,
            @NonNull final TextTrack textTrack) {
        emitMetadata(collectMatchingCues(textTrackCue, textTrack));
    }

    private void markCues(@NonNull final Map<VelnoDexMetadata.MetadataKey, Pair<VelnoDexMetadata, TextTrackCue>> cuesMap) {
        for (Map.Entry<VelnoDexMetadata.MetadataKey, Pair<VelnoDexMetadata, TextTrackCue>> entry : cuesMap.entrySet()) {
            // The second element of each pair is the cue the metadata came from, so every cue that
            // fed the emitted frame is marked.
            markCue(entry.getValue().second);
        }
    }

    @Nullable
    private VelnoDexMetadata parseCueMetadata(@NonNull TextTrackCue cue) {
        try {
            if (cue.getContent() != null) {
                // Expects a "content" entry holding VelnoDexMetadata JSON. Missing content, a
                // missing entry or invalid JSON yields null.
                return new Gson().fromJson(cue.getContent().get("content").toString(), VelnoDexMetadata.class);
            }
            return null;
        } catch (JsonSyntaxException | JSONException e) {
            return null;
        }
    }

    private VelnoDexMetadata findCueByKey(@NonNull VelnoDexMetadata.MetadataKey key, Map<VelnoDexMetadata.MetadataKey, Pair<VelnoDexMetadata, TextTrackCue>> map) {
        final Pair<VelnoDexMetadata, TextTrackCue> metadata = map.get(key);
        return metadata != null ? metadata.first : null;
    }

    void registerListeners() {
        textTrackList.getPlayerEventDispatcher().addEventProcessor(textTrackList, TextTrackListEventTypes.ADDTRACK, addTrackEventEventProcessor);
        textTrackList.getPlayerEventDispatcher().addEventProcessor(textTrackList, TextTrackListEventTypes.REMOVETRACK, removeTrackEventEventProcessor);
    }

    private void emitMetadata(@NonNull final Map<VelnoDexMetadata.MetadataKey, Pair<VelnoDexMetadata, TextTrackCue>> cuesMap) {

        // Each lookup gives null when the frame has no cue with that key.
        final VelnoDexMetadata ymid = findCueByKey(VelnoDexMetadata.MetadataKey.YMID, cuesMap);
        final VelnoDexMetadata yseq = findCueByKey(VelnoDexMetadata.MetadataKey.YSEQ, cuesMap);
        final VelnoDexMetadata ytyp = findCueByKey(VelnoDexMetadata.MetadataKey.YTYP, cuesMap);
        final VelnoDexMetadata ydur = findCueByKey(VelnoDexMetadata.MetadataKey.YDUR, cuesMap);
        final VelnoDexMetadata yprg = findCueByKey(VelnoDexMetadata.MetadataKey.YPRG, cuesMap);

        TimedMetadata metadata = null;

        // The four ad tags take precedence, so YPRG is ignored when all four are present. If only
        // some of the four are present and YPRG is missing, nothing is emitted and nothing is
        // marked. For example, with YMID, YSEQ and YTYP but no YDUR, entering the later YSEQ cue
        // starts a new collection from that cue.
        if (ymid != null && yseq != null && ytyp != null && ydur != null) {
            metadata = TimedMetadata.createFromId3Tags(
                    ymid.getText(),
                    yseq.getText(),
                    ytyp.getText(),
                    ydur.getText());
        } else if (yprg != null) {
            metadata = TimedMetadata.createFromId3Tags(yprg.getText(), 0.0F);
        }

        if (metadata != null) {
            // The metadata is sent before the cues are marked, and marking happens only when
            // metadata was actually sent.
            metadataSource.notify(metadata);
            markCues(cuesMap);
        }

    }

    private boolean isMarked(@Nullable final TextTrackCue cue) {
        return cue != null && markedCues.contains(cue);
    }

    /**
     * After a reset, no cue is skipped, and registerListeners has to be called again before new
     * tracks are watched.
     */
    void reset() {
        markedCues.clear();
        unregisterListeners();
    }

}
