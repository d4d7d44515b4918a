/*
 * Holds a resumed game: its decoded state, the round number and both team scores.
 */
package nl.quaveno.games.klaverjassen.persistence

import nl.quaveno.games.klaverjas.model.KlaverjasState

data class LopendPotje(
    val state: KlaverjasState,
    val rondeNummer: Int,
    val standWij: Int,
    val standZij: Int,
)
