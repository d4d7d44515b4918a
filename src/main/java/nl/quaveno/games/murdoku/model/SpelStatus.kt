package nl.quaveno.games.murdoku.model

/**
 * De voortgang van een spel, apart van de puzzel zelf.
 */
data class SpelStatus(
    val puzzelId: String,
    /** Geplaatste verdachten, als `verdachteId -> Vakje`. */
    val plaatsingen: Map<String, Vakje> = emptyMap(),
    /** Kruisjes op vakjes, per (rij, kolom). */
    val kruisjes: Set<Pair<Int, Int>> = emptySet(),
    /** Potloodnotities per vakje, per (rij, kolom). */
    val potloodPerVakje: Map<Pair<Int, Int>, Set<String>> = emptyMap(),
    val verstrekenSeconden: Int = 0,
)
