/*
 * Timer callback that passes the advancing RepeatingTimer to the SDK's subscriber-state
 * evaluation.
 */
package com.velsarix.android

internal class SubscriberStateTimerHandler(
    private val sdk: PushSDK,
) : (RepeatingTimer) -> Unit {
    override fun invoke(timer: RepeatingTimer) {
        sdk.subscriberStateEvaluationTimerDidAdvance(timer)
    }
}
