/*
 * Adapts a per-item content-type function to an index into items, which must be in range.
 */
package store.tastyplay.autoledger

class LogItemContentTypeAt(
    private val contentType: (LogItem) -> Any?,
    private val items: List<LogItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
