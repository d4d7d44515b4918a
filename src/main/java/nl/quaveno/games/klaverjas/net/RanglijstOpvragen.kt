package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Client vraagt de ranglijst op. */
@Serializable
@SerialName("ranglijst_opvragen")
data object RanglijstOpvragen : ClientBericht
