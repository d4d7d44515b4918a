package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Clientbericht om een potje te starten.
 */
@SerialName("potje_starten")
@Serializable
data object PotjeStarten : ClientBericht
