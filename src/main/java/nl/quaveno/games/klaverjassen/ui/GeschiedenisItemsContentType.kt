package nl.quaveno.games.klaverjassen.ui

class GeschiedenisItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    /**
     * Returns the content type of the item at index p1, which must be within items.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
