package store.tastyplay.autoledger

/** Content type of the item at the given index: (Int) -> Any? */
class AutoReportsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws rather than returning a null content type.
     */
    override fun invoke(i: Int): Any? = contentType.invoke(items[i])
}
