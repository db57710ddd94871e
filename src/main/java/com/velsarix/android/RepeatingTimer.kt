package com.velsarix.android

import java.util.Timer

class RepeatingTimer(
    val task: (RepeatingTimer) -> Unit,
    val periodSeconds: Long = 1L,
    val name: String? = null,
    autoStart: Boolean = true,
    val daemon: Boolean = true
) {
    private var timer: Timer? = null
    /** Ticks run by this timer. */
    internal var count: Long = 0
    private var running: Boolean = false

    init {
        if (autoStart) {
            start()
        }
    }

    fun start() {
        // Repeated starts are ignored; a stopped timer is replaced with a new Timer because a
        // cancelled one cannot be rescheduled.
        if (running) return

        running = true
        timer?.cancel()
        timer = Timer(name ?: PNHelpers.generateKey()).apply {
            // First run after one period, then every periodSeconds; for example 3 gives a 3000 ms
            // period.
            schedule(
                TimedTask(this@RepeatingTimer, task),
                1000 * periodSeconds,
                1000 * periodSeconds
            )
        }
    }

    fun stop() {
        if (!running) return

        running = false
        timer?.cancel()
        timer = null
    }
}
