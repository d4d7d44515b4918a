package nl.quaveno.games.crew.ui

/** Speeltempo met de bijbehorende pauze in milliseconden. */
enum class CrewTempo(val tekst: String, val pauzeMs: Long) {
/**
 * Pause shrinks as tempo rises: 1100, then 650, then 300 ms.
 */
RUSTIG("Rustig", 1100L),
NORMAAL("Normaal", 650L),
SNEL("Snel", 300L),
}
