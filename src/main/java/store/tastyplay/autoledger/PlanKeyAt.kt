/*
 * Turns a per-plan key function into one that takes an index into items.
 */
package store.tastyplay.autoledger

class PlanKeyAt(
    private val key: (ServicePlan) -> Any,
    private val items: List<ServicePlan>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
