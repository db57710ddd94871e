/* Stand-in serializer of the player page: turns events and time ranges into the JSON the Java
   side parses. */
var AndroidSdkSerializer = {
    jsonToString: function (event) {
        var out = {type: event.type, date: Date.now()};
        var p = window.player;
        if (p) {
            out.duration = p.duration; out.currentTime = p.currentTime; out.volume = p.volume; out.muted = p.muted;
            out.playbackRate = p.playbackRate; out.readyState = p.readyState;
            if (p.video.error) { out.error = p.video.error.message || ('media error ' + p.video.error.code); }
        }
        for (var k in event) {
            if (event.hasOwnProperty(k) && typeof event[k] !== 'function' && !(event[k] instanceof Node)) { out[k] = event[k]; }
        }
        return JSON.stringify(out);
    },
    timeRangesToArray: function (ranges) {
        var list = [];
        for (var i = 0; ranges && i < ranges.length; i++) { list.push({start: ranges.start(i), end: ranges.end(i)}); }
        return JSON.stringify(list);
    }
};
