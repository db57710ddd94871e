package com.velsarix.android

class ErrorLambda(
    private val callback: Function2<Any?, Throwable?, Unit>
) : Function1<Throwable, Unit> {
    /**
     * Reports failure with a null result.
     */
    override fun invoke(error: Throwable) {
        callback.invoke(null, error)
    }
}
