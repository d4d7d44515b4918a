package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Server meldt dat de tafel is opgeheven. */
@Serializable
@SerialName("tafel_opgeheven")
data object TafelOpgeheven : ServerBericht
