/*
 * Reads and writes JSON-encoded maps in a session store's preferences. mergeTriggers folds new
 * trigger values into the stored "am_triggers" map. loadViewCounts decodes the "am_view_count" map
 * of integer keys to counts.
 */
package com.velsarix.android.session

import com.velsarix.android.Logger
import com.velsarix.android.PreferenceStore
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Only keys present in entries (the keys loaded messages condition on) are written; incoming
 * values overwrite stored ones.
 */
fun SessionStore.mergeTriggers(triggers: HashMap<String, String>) {
    val existingTriggersJSON = PreferenceStore.getString(
        sessionData, "am_triggers"
    )
    val existingTriggers = if (existingTriggersJSON == null) {
        HashMap<String, String>()
    } else {
        Json.decodeFromString<HashMap<String, String>>(existingTriggersJSON)
    }
    val currentTriggers = HashMap(existingTriggers)
    // For example, stored {a:1}, incoming {a:2, b:3} and entries {a} save {a:2}. A key missing
    // from entries is dropped even if it is new.
    triggers.forEach { trigger ->
        if (!entries.contains(trigger.key)) {
            // Keys no message conditions on are skipped.
        } else {
            currentTriggers[trigger.key] = trigger.value
        }
    }
    sessionData.setValue("am_triggers", Json.encodeToString(currentTriggers))
}

internal fun SessionStore.loadViewCounts(): HashMap<Int, Int> {
    val viewCountJSON = PreferenceStore.getString(sessionData, "am_view_count")
    return if (viewCountJSON == null) {
        return hashMapOf()
    } else {
        // A stored value that fails to decode is logged and treated as empty, so callers always
        // receive a map.
        try {
            Json.decodeFromString(viewCountJSON)
        } catch (exception: Throwable) {
            Logger.error("[${this::class.java.simpleName}] " + "Unable to parse stored AppMessage viewed occurrences: $exception")
            hashMapOf()
        }
    }
}
