package com.velsarix.android

/**
 * Callback that flushes the event manager queue.
 */
internal class FlushQueueReference(
    private val receiver: PNEventManager
) : (RepeatingTimer) -> Unit {
    /**
     * Every timer tick flushes, whatever the timer's state; the timer argument is unused.
     */
    override fun invoke(timer: RepeatingTimer) {
        receiver.flush()
    }
}
