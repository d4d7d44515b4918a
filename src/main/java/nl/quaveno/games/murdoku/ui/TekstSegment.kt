package nl.quaveno.games.murdoku.ui

/** Eén brok tekst; [vet] geeft aan of het vet wordt weergegeven. */
data class TekstSegment(val tekst: String, val vet: Boolean)
