package nl.quaveno.games.klaverjassen.ui

class GeschiedenisItemsKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    /**
     * Returns the key of the item at [index], which must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
