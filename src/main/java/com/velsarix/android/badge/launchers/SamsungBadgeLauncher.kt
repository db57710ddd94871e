package com.velsarix.android.badge.launchers

/**
 * Samsung's home app, which takes the badge broadcast.
 */
internal class SamsungBadgeLauncher : BroadcastBadgeLauncher()
