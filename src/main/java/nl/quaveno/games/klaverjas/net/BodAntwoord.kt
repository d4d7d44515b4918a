/*
 * A client message carrying one bidding decision, serialized under the type name bod_antwoord.
 */
package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.regels.BiedBeslissing

@SerialName("bod_antwoord")
@Serializable
data class BodAntwoord(val beslissing: BiedBeslissing) : ClientBericht
