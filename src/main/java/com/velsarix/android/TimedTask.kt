/*
 * On each timer tick, counts the run and stops the timer when its daemon flag is false, then
 * invokes the task.
 */
package com.velsarix.android

import java.util.TimerTask

internal class TimedTask(private val timer: RepeatingTimer, private val task: (RepeatingTimer) -> Unit) : TimerTask() {
    override fun run() {
        timer.count++
        if (!timer.daemon) timer.stop()
        task(timer)
    }

}
