/*
 * Immutable card with an id, suit, value and a face-up flag that defaults to face down.
 */
package nl.quaveno.games.spider.model

data class Kaart(val id: Int, val soort: Soort, val waarde: Int, val open: Boolean = false) {
    val tekst: String
        get() = when (waarde) {
            1 -> "A"
            11 -> "B"
            12 -> "V"
            13 -> "H"
            else -> waarde.toString()
        }
}
