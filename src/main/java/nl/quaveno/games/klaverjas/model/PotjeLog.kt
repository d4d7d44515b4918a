package nl.quaveno.games.klaverjas.model

/** Het log van een heel potje: starttijd, namen per stoel en de gespeelde rondes. */
data class PotjeLog(
    val potjeGestart: Long,
    val spelerNamen: Map<Speler, String>,
    val rondes: List<RondeLog>,
)
