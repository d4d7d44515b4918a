package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.Serializable

/**
 * Resultaat van een gespeeld potje: de naam, of het potje gewonnen is, de eigen stand,
 * de stand van de tegenpartij en de datum.
 */
@Serializable
data class PotjeResultaat(
    val naam: String,
    val gewonnen: Boolean,
    val eigenStand: Int,
    val tegenStand: Int,
    val datum: Long,
)
