/*
 * Runs the optional runnable when an animation ends, which Android also reports after a cancel;
 * with a null runnable, nothing happens.
 */
package com.velsarix.android

import android.animation.Animator

internal class RunnableAnimatorListener(
    private val runnable: Runnable?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        runnable?.run()
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
