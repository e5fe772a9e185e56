/*
 * Index-to-item adapter for plans: looks up the plan, then returns its content type.
 */
package store.tastyplay.autoledger

class PlanContentTypeAt(
    private val contentType: (ServicePlan) -> Any?,
    private val items: List<ServicePlan>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
