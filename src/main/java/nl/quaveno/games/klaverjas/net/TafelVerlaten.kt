package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** De client verlaat de tafel. */
@SerialName("tafel_verlaten")
@Serializable
data object TafelVerlaten : ClientBericht
