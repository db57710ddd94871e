/*
 * Reports a failure to the config callback as a null config paired with the error.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class ErrorLambda(
    private val callback: Function2<PNApplicationConfig?, Throwable?, Unit>
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        callback.invoke(null, error)
    }
}
