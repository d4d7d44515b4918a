package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.model.Speler

/**
 * Client joint een bestaande tafel.
 *
 * [gewensteZetel] is optioneel.
 */
@Serializable
@SerialName("tafel_joinen")
data class TafelJoinen(
    val tafelId: String,
    val gewensteZetel: Speler? = null,
) : ClientBericht
