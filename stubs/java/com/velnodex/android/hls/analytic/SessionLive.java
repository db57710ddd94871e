// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): a session of a live stream, fed the stream's ID3 ad markers. A marker of type S starts
// the advert of its media id, one of type E ends it.
package com.velnodex.android.hls.analytic;

import com.velnodex.android.hls.analytic.advert.Advert;
import com.velnodex.android.hls.analytic.advert.NonLinearCreative;
import com.velnodex.hls.TimedMetadata;
import com.velnodex.util.event.Event;
import com.velnodex.util.event.EventListener;
import com.velnodex.util.event.EventSourceImpl;

import java.util.ArrayList;

public class SessionLive extends Session {
    private EventSourceImpl<TimedMetadata> metadataSource;
    private final EventListener<TimedMetadata> metadataListener = new EventListener<TimedMetadata>() {
        @Override
        public void handle(Event<TimedMetadata> event) {
            onMetadata(event.getPayload());
        }
    };

    private SessionLive(SessionProperties properties) {
        super(properties);
    }

    public static void create(EventListener<Session> listener, SessionProperties properties) {
        deliver(listener, new SessionLive(properties));
    }

    public void setTimedMetadataSource(EventSourceImpl<TimedMetadata> source) {
        if (metadataSource != null) metadataSource.removeListener(metadataListener);
        metadataSource = source;
        source.addListener(metadataListener);
    }

    private void onMetadata(TimedMetadata metadata) {
        String id = metadata.getMediaId();
        if (id == null) return;
        if ("S".equals(metadata.getType()) && (currentAdvert == null || !id.equals(currentAdvert.getId()))) {
            currentAdvert = new Advert(id, null, new ArrayList<NonLinearCreative>());
            for (AnalyticEventListener l : new ArrayList<>(analyticListeners)) l.onAdvertStart(currentAdvert);
        } else if ("E".equals(metadata.getType()) && currentAdvert != null && id.equals(currentAdvert.getId())) {
            Advert ended = currentAdvert;
            currentAdvert = null;
            for (AnalyticEventListener l : new ArrayList<>(analyticListeners)) l.onAdvertEnd(ended);
        }
    }

    @Override
    public void shutdown() {
        if (metadataSource != null) metadataSource.removeListener(metadataListener);
        metadataSource = null;
        super.shutdown();
    }
}
