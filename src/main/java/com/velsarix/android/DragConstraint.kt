/*
 * Pairs a drag direction with an integer constraint value.
 */
package com.velsarix.android

data class DragConstraint(val direction: DragDirection, val constraint: Int)
