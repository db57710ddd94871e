package com.velsarix.android.badge.launchers

/**
 * Home apps of Lollipop and earlier, which take the badge broadcast.
 */
internal class LegacyBadgeLauncher : BroadcastBadgeLauncher()
