package com.velsarix.android.badge.launchers

/**
 * Used when no known home app is found: the count goes out as the generic badge broadcast.
 */
internal class FallbackBadgeLauncher : BroadcastBadgeLauncher()
