package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** De speler stelt zich voor met een naam en een [apparaatId]. */
@Serializable
@SerialName("hallo")
data class Hallo(val naam: String, val apparaatId: String) : ClientBericht
