/* Stand-in event processors of the player page: shape events into the "lite" JSON the Java side
   reads (event fields, "track", "jsObjectRefId") and keep the mirroring maps of tracks and cues. */
var valsafenEventProcessors = (function () {
    function MirrorMap() {
        var byId = {}, next = 1;
        return {
            put: function (o) {
                for (var id in byId) { if (byId[id] === o) { return +id; } }
                byId[next] = o; return next++;
            },
            get: function (id) { return byId[id]; },
            remove: function (id) { delete byId[id]; }
        };
    }
    var tracks = MirrorMap(), cues = MirrorMap();
    function plainTrack(t) {
        return {kind: t.kind, id: t.id, uid: t.uid, label: t.label, language: t.language, enabled: t.enabled,
            mode: t.mode, readyState: t.readyState, type: t.type, src: t.src, qualities: t.qualities || [],
            activeQuality: t.activeQuality, targetQuality: t.targetQuality || [], cues: [], activeCues: []};
    }
    function trackEvent(e) {
        return JSON.parse(JSON.stringify({type: e.type, date: Date.now(), track: plainTrack(e.track), jsObjectRefId: tracks.put(e.track)}));
    }
    function std(e) { return e; }
    return {
        trackMirroringMap: tracks,
        cueMirroringMap: cues,
        std_processor: std,
        empty_processor: function () { return {}; },
        combineEventFuncs: function (processor, listener, ref) {
            return function (event) { listener(processor(event, ref)); };
        },
        track_list_AddEvent_processor: trackEvent,
        track_list_RemoveEvent_processor: trackEvent,
        mediatrack_list_ChangeEvent_processor: trackEvent,
        texttrack_list_ChangeEvent_processor: trackEvent,
        texttrackcue_UpdateEvent_processor: function (e) { return {type: e.type, date: Date.now(), cue: e.cue}; },
        vr_DirectionChangeEvent_processor: function (e) { return {type: e.type, date: Date.now(), direction: player.vr.direction}; },
        vr_StereoChangeEvent_processor: function (e) { return {type: e.type, date: Date.now(), stereo: player.vr.stereo}; },
        vr_StateChangeEvent_processor: function (e) { return {type: e.type, date: Date.now(), state: player.vr.state}; },
        attachAddTextTrackProcessor: function () {
            player.textTracks.addEventListener('addtrack', function (e) {
                if (window.valsafenJavaTextTracks) { valsafenJavaTextTracks.handleAddTextTrackEvent(JSON.stringify(trackEvent(e))); }
            });
        }
    };
})();
