/*
 * Property delegate for the tracked event queue that persists the queue through the settings
 * manager whenever an assignment replaces it with an unequal list.
 */
package com.velsarix.android

import com.velsarix.android.models.PNTrackedEvent
import kotlin.reflect.KProperty
import kotlin.properties.ObservableProperty

internal class TrackedEventQueueObserver(
        private val manager: PNEventManager,
        initialValue: ArrayList<PNTrackedEvent>
): ObservableProperty<ArrayList<PNTrackedEvent>>(initialValue)  {
    /**
     * Saves what the manager's getter returns, not newValue, so the getter must already reflect
     * the assignment; equal lists are never saved.
     */
    override fun afterChange(
            property: KProperty<*>,
            oldValue: ArrayList<PNTrackedEvent>,
            newValue: ArrayList<PNTrackedEvent>
    ) {
        // If the value has changed, persist the queue through the settings manager.
        if (oldValue != newValue) manager.settings.saveTrackedEventQueue(manager.getTrackedEventQueue().toTypedArray())
    }
}
