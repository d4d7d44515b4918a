package nl.quaveno.games.crew.ui

import nl.quaveno.games.crew.ai.BotSterkte
import nl.quaveno.games.crew.model.CrewState

/** De UI-staat van het spel. */
data class CrewUiState(
    val spel: CrewState? = null,
    val bezig: Boolean = false,
    val voltooid: Set<Int> = emptySet(),
    val poging: Int = 0,
    val tempo: CrewTempo = CrewTempo.NORMAAL,
    val sterkte: BotSterkte = BotSterkte.SLIM,
)
