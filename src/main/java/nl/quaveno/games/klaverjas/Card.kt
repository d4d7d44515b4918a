package nl.quaveno.games.klaverjas

import kotlinx.serialization.Serializable

/** Klaverjas-kaart: een ([Kleur], [Rang])-paar. Data-class => automatisch `equals` op beide velden. */
@Serializable
data class Card(val kleur: Kleur, val rang: Rang) {
    /**
     * Rank symbol comes before suit symbol: Card(HARTEN, TIEN) prints as "10♥".
     */
    override fun toString(): String = "${rang.symbool}${kleur.symbool}"
}
