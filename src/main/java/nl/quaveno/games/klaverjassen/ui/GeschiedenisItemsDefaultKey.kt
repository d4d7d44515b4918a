/*
 * Maps every item to a null key, ignoring the item.
 */
package nl.quaveno.games.klaverjassen.ui

class GeschiedenisItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
