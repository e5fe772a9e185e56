package store.tastyplay.autoledger

import kotlin.comparisons.compareValues

/**
 * Odometer only breaks ties; when thenBy returns 0 for items that are not ServicePlan, the cast
 * throws ClassCastException.
 */
class ThenByDueOdometer<T>(
    private val thenBy: Comparator<T>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val primary = thenBy.compare(a, b)
        if (primary != 0) return primary
        // Plans without a due odometer sort last
        val a1 = (a as ServicePlan).dueOdometer ?: Int.MAX_VALUE
        val a2 = (b as ServicePlan).dueOdometer ?: Int.MAX_VALUE
        return compareValues(a1, a2)
    }
}
