package com.velsarix.android.badge

/**
 * A home screen app's way of showing the badge count; PNBadge needs one before it broadcasts.
 */
internal interface BadgeLauncher
