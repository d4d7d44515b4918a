package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Bericht van de server dat het spel hervat wordt. */
@Serializable
@SerialName("hervat")
data object Hervat : ServerBericht
