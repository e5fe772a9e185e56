/*
 * Turns a per-item key function into one that takes an index into items.
 */
package store.tastyplay.autoledger

class LogItemKeyAt(
    private val key: (LogItem) -> Any,
    private val items: List<LogItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
