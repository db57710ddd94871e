/* Stand-in cache helper of the global player page: keeps downloaded segments' ids per source. */
var valsafenCacheHelper = {segments: {}, add: function (src, id) { (this.segments[src] = this.segments[src] || []).push(id); }};
