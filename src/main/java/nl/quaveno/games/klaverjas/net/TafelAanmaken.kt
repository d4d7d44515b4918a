package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Client vraagt de server een nieuwe tafel aan te maken. */
@Serializable
@SerialName("tafel_aanmaken")
data object TafelAanmaken : ClientBericht
