package nl.quaveno.games.klaverjassen.ui

class GeschiedenisItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    /**
     * Returns the content type of the item at [index], which must be within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
