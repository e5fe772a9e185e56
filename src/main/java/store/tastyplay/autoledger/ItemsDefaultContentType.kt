/*
 * Function object that returns null for any item it is given.
 */
package store.tastyplay.autoledger

object ItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
