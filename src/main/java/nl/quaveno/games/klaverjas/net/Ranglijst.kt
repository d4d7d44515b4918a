package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serverbericht met de ranglijst als lijst van [RanglijstEntry]'s.
 */
@SerialName("ranglijst")
@Serializable
data class Ranglijst(
    val entries: List<RanglijstEntry>,
) : ServerBericht
