/*
 * Function object that maps every item to null, ignoring its argument.
 */
package store.tastyplay.autoledger

object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
