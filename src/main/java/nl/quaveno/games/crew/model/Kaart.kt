/*
 * Card checked on construction, with a printable label.
 */
package nl.quaveno.games.crew.model

data class Kaart(val kleur: Kleur, val waarde: Int) {
    init {
        // RAKET allows 1..4 and every other Kleur 1..9, so Kaart(RAKET, 5) throws.
        val maximum = if (kleur == Kleur.RAKET) 4 else 9
        require(waarde in 1..maximum)
    }

    val tekst: String get() = "${kleur.tekst} $waarde"
}
