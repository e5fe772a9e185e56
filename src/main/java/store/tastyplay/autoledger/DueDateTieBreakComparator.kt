/*
 * Refines a given plan ordering by breaking its ties with ascending due date.
 */
package store.tastyplay.autoledger

import java.time.LocalDate

class DueDateTieBreakComparator(
    private val previous: Comparator<ServicePlan>
) : Comparator<ServicePlan> {
    override fun compare(o1: ServicePlan, o2: ServicePlan): Int {
        val base = previous.compare(o1, o2)
        // Any nonzero result from previous decides the order alone.
        if (base != 0) return base
        // Plans without a due date sort last.
        return compareValues(o1.dueDate ?: LocalDate.MAX, o2.dueDate ?: LocalDate.MAX)
    }
}
