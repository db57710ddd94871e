package com.velsarix.android

/**
 * Pairs a drag direction with an integer limit. The units of constraint are not set here.
 */
internal data class DragConstraint(val direction: DragDirection, val constraint: Int)
