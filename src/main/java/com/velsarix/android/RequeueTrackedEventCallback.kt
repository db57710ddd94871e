package com.velsarix.android

import com.velsarix.android.models.PNTrackedEvent

/**
 * A failed single event goes back to the front of the queue, ahead of events queued since.
 */
internal class RequeueTrackedEventCallback(
        private val manager: PNEventManager,
        private val event: PNTrackedEvent
): (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        // If there was a failure, put the event back in the queue.
        if (result.isFailure) manager.setTrackedEventQueue((arrayListOf(event) + manager.getTrackedEventQueue()) as ArrayList<PNTrackedEvent>)
    }
}
