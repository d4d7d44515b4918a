package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.model.Speler

/**
 * Voortgang van het bieden: de deler, de spelers die al gepast hebben
 * en of er opnieuw gedeeld is.
 */
@SerialName("bied_voortgang")
@Serializable
data class BiedVoortgang(
    val deler: Speler,
    val gepastDoor: Set<Speler>,
    val herdeeld: Boolean,
) : ServerBericht
