/*
 * Sorting with this comparator puts the group to try first at the front.
 */
package com.velsarix.android

/**
 * Orders eligible groups by priority, highest first; equal priorities keep the lower group id first.
 */
internal class EligibleGroupComparator : Comparator<EligibleAppMessageGroup> {
    override fun compare(a: EligibleAppMessageGroup, b: EligibleAppMessageGroup): Int {
        // The operands are reversed: with a at 5 and b at 2 the result is negative, so 5 sorts
        // first.
        val byPriority = b.group.priority.compareTo(a.group.priority)
        return if (byPriority != 0) byPriority else a.group.id.compareTo(b.group.id)
    }
}
