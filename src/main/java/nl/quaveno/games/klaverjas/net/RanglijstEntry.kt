package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.Serializable

/** Eén regel in de ranglijst. */
@Serializable
data class RanglijstEntry(
    val naam: String,
    val gespeeld: Int,
    val gewonnen: Int,
    val totaalEigenStand: Int,
    val totaalTegenStand: Int,
)
