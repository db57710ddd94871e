/*
 * Declares a class with no members, properties or behaviour of its own.
 */
package com.velsarix.android.models

class PNNotificationKt
