package nl.quaveno.games.klaverjassen.ui

class GeschiedenisItemsKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    /**
     * Returns the key of the item at index p1, which must be within items.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}
