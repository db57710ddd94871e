/* Stand-in callback utilities of the player page: native calls answer a callback id through a
   handler object; this keeps the pending callbacks per handler. */
function ValsafenCallbackHandler() {
    var pending = {}, next = 1;
    this.register = function (onSuccess, onError) { pending[next] = {ok: onSuccess, err: onError}; return next++; };
    this.handle = function (id, result) { var c = pending[id]; delete pending[id]; if (c && c.ok) { c.ok(result); } };
    this.error = function (id, error, info) { var c = pending[id]; delete pending[id]; if (c && c.err) { c.err(error, info); } };
}
var valsafenExoCallbackHandler = new ValsafenCallbackHandler();
var valsafenExoListener = new ValsafenCallbackHandler();
var valsafenNativeSegmentDownloaderCallbacks = new ValsafenCallbackHandler();
