/* Stand-in for the ValsaFen player engine (the maker's, not rebuilt): a player object over one
   HTML5 video element with the properties, methods and events the Java side uses. */
var ValsaFen = (function () {
    function TrackList() {
        var list = [], listeners = {};
        list.addEventListener = function (type, f) { (listeners[type] = listeners[type] || []).push(f); };
        list.removeEventListener = function (type, f) {
            listeners[type] = (listeners[type] || []).filter(function (g) { return g !== f; });
        };
        list.dispatch = function (type, e) { (listeners[type] || []).forEach(function (f) { f(e); }); };
        return list;
    }

    function Player(video, config, options) {
        var self = this, source = null, own = {};
        this.video = video;
        this.config = config || {};
        this.textTracks = TrackList();
        this.audioTracks = TrackList();
        this.videoTracks = TrackList();
        this.vr = {direction: {pitch: 0, roll: 0, yaw: 0}, stereo: false, verticalFOV: 90, state: 'unavailable'};
        this.abr = {};
        this.currentProgramDateTime = null;
        video.controls = !(options && options.chromeless);
        ['autoplay', 'volume', 'muted', 'playbackRate', 'currentTime', 'preload'].forEach(function (name) {
            Object.defineProperty(self, name, {get: function () { return video[name]; }, set: function (v) { video[name] = v; }});
        });
        ['paused', 'ended', 'seeking', 'duration', 'readyState', 'buffered', 'seekable', 'played', 'videoHeight', 'videoWidth']
            .forEach(function (name) { Object.defineProperty(self, name, {get: function () { return video[name]; }}); });
        Object.defineProperty(this, 'source', {
            get: function () { return source; },
            set: function (s) {
                source = s;
                var typed = s && s.sources && s.sources[0];
                video.src = typed ? typed.src : '';
                dispatch('sourcechange', {source: s});
            }
        });
        Object.defineProperty(this, 'src', {
            get: function () { return video.currentSrc; },
            set: function (src) { self.source = {sources: [{src: src}]}; }
        });
        function dispatch(type, e) {
            e.type = type;
            (own[type] || []).forEach(function (f) { f(e); });
        }
        this.addEventListener = function (type, f) {
            if (type === 'sourcechange') { (own[type] = own[type] || []).push(f); } else { video.addEventListener(type, f); }
        };
        this.removeEventListener = function (type, f) {
            own[type] = (own[type] || []).filter(function (g) { return g !== f; });
            video.removeEventListener(type, f);
        };
        this.play = function () { return video.play(); };
        this.pause = function () { video.pause(); };
        this.stop = function () { video.pause(); video.removeAttribute('src'); video.load(); };
    }

    return {Player: Player};
})();
