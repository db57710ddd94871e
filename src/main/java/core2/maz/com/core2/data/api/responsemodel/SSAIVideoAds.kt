package core2.maz.com.core2.data.api.responsemodel

/**
 * Server-side ad insertion: macros appended to playback URLs and their type (for example
 * "mediaTailor").
 */
data class SSAIVideoAds(var playbackMacros: String? = null, var playbackMacroType: String? = null)
