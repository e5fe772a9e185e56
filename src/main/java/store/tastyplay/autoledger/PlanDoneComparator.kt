/*
 * Orders plans by their done flag; false sorts before true, so unfinished plans come first.
 */
package store.tastyplay.autoledger

class PlanDoneComparator : Comparator<ServicePlan> {
    override fun compare(o1: ServicePlan, o2: ServicePlan): Int {
        return compareValues(o1.done, o2.done)
    }
}
