package com.velsarix.android

import java.util.TimerTask

internal class TimedTask(private val timer: RepeatingTimer, private val task: (RepeatingTimer) -> Unit) : TimerTask() {
    companion object {
        private var count: Long = 0

    }
    override fun run() {
        count++
        if (!timer.daemon) timer.stop()
        task(timer)
    }

}
