package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Server -> client: foutmelding. */
@SerialName("fout")
@Serializable
data class Fout(val bericht: String) : ServerBericht
