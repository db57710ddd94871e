package com.velsarix.android.badge.launchers

/**
 * Home apps that badge shortcuts, which take the badge broadcast.
 */
internal class ShortcutBadgeLauncher : BroadcastBadgeLauncher()
