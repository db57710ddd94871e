package com.velsarix.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle

abstract class NotificationOpenActivity : Activity() {
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both entry points route through the same processor and then finish, so this activity
        // never stays on screen.
        PNNotificationOpenedProcessor.processFromContext(context = this, intent = intent)
        finish()
    }

    final override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // Reads newIntent, not the activity's intent property; onNewIntent does not replace it
        // unless setIntent is called.
        PNNotificationOpenedProcessor.processFromContext(context = this, intent = newIntent)
        finish()
    }

}
