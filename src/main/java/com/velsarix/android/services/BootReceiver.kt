/*
 * On each broadcast received, re-registers the permission check via schedulePermissionWork; a null
 * context skips it.
 */
package com.velsarix.android.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val context = context ?: return
        schedulePermissionWork(context)
    }
}
