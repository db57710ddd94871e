/* Stand-in SDK utilities of the player page: the calls the Java side makes to set a source, add
   and remove its event listeners and pick target qualities. */
var valsafenSdkUtils = (function () {
    var listeners = {};
    return {
        setSource: function (source) { player.source = source; },
        addSdkEventListener: function (type, target, key, func, useCapture) {
            var forKey = listeners[key] = listeners[key] || {};
            if (forKey[type]) { target.removeEventListener(type, forKey[type]); }
            forKey[type] = func;
            target.addEventListener(type, func, useCapture);
        },
        removeSdkEventListener: function (type, target, key) {
            var forKey = listeners[key] || {};
            if (forKey[type]) { target.removeEventListener(type, forKey[type]); delete forKey[type]; }
        },
        removeAllSdkEventListeners: function (target, key) {
            var forKey = listeners[key] || {};
            for (var type in forKey) { target.removeEventListener(type, forKey[type]); }
            delete listeners[key];
        },
        setTargetQuality: function (track, uids) {
            track.targetQuality = (track.qualities || []).filter(function (q) { return uids.indexOf(q.uid) >= 0; });
        }
    };
})();
