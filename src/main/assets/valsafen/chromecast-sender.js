/* Stand-in Chromecast sender of the player page: the native cast bridges call into these
   objects; the stand-in records the last state they report. */
var chromecastClientUpwardBridge = {state: 'unavailable', setState: function (s) { this.state = s; }};
var chromecastSessionUpwardBridge = {};
var chromecastMediaSessionUpwardBridge = {};
