package core2.maz.com.core2.data.api.responsemodel

/**
 * Colours of the TV guide grid.
 */
data class EPG(
    var timelineDividerColor: String? = null,
    var timeDisplayColor: String? = null,
    var channelColor: String? = null,
    var channelLabelColor: String? = null,
    var activeProgramColor: String? = null,
    var inactiveProgramColor: String? = null,
    var borderColor: String? = null,
    var timeMarkerColor: String? = null,
    var programLabelColor: String? = null
)
