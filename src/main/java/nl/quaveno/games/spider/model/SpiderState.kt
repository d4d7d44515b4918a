/*
 * Immutable snapshot of a game: columns, stock, completed runs and move count.
 */
package nl.quaveno.games.spider.model

data class SpiderState(
    val kleuren: Int,
    val kolommen: List<List<Kaart>>,
    val voorraad: List<Kaart>,
    val voltooid: List<List<Kaart>> = emptyList(),
    val zetten: Int = 0,
) {
    /**
     * True only when exactly eight completed runs are stored.
     */
    val gewonnen: Boolean get() = voltooid.size == 8
}
