package nl.quaveno.games.murdoku.model

/** Een kamer met een naam en een eigen kleur. */
data class Kamer(val id: String, val naam: String, val kleur: Int)
