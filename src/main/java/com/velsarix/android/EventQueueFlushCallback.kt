package com.velsarix.android

import com.velsarix.android.models.PNTrackedEvent

/**
 * Runs after a batch of events was sent; failed events are appended to the queue's end, then
 * expired ones are purged.
 */
internal class EventQueueFlushCallback(
        private val manager: PNEventManager,
        private val events: ArrayList<PNTrackedEvent>
): (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        // If there was a failure, put the failed events back in the queue.
        if (result.isFailure) manager.setTrackedEventQueue((manager.getTrackedEventQueue() + events) as ArrayList<PNTrackedEvent>)

        manager.purgeExpiredEvents()
        // Cleared before the timer restarts and any chained flush, so that flush is not blocked as
        // already in progress.
        manager.flushing = false

        // Restart our flush timer now that we're done flushing and we've purged any events that might have expired.
        manager.flushTimer.start()

        // If the tracked event queue still has enough events, force a flush.
        manager.getTrackedEventQueue().let {
            // Flushes again at once only when more than ten events remain, so a backlog drains
            // without waiting for the timer.
            if (it.isNotEmpty() && it.size > 10) manager.flush()
        }
    }
}
