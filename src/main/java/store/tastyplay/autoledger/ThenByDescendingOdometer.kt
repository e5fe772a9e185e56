/*
 * Breaks ties of previous by odometer, higher first; tied items that are not LogItem make the cast
 * throw.
 */
package store.tastyplay.autoledger

import kotlin.comparisons.compareValues

class ThenByDescendingOdometer<T>(
    private val previous: Comparator<T>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val primary = previous.compare(a, b)
        if (primary != 0) return primary
        return compareValues((b as LogItem).odometer, (a as LogItem).odometer)
    }
}
