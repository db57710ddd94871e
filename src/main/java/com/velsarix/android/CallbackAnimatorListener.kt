/*
 * Runs the optional runnable when an animation ends, which Android also reports after a cancel;
 * the other callbacks do nothing.
 */
package com.velsarix.android

import android.animation.Animator

internal class CallbackAnimatorListener(
    private val runnable: Runnable?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        runnable?.run()
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
