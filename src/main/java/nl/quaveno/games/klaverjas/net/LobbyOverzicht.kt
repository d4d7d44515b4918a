package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Overzicht van de tafels in de lobby. */
@Serializable
@SerialName("lobby_overzicht")
data class LobbyOverzicht(val tafels: List<TafelSamenvatting>) : ServerBericht
