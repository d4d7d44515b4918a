package nl.quaveno.games.klaverjas.model

import nl.quaveno.games.klaverjas.Card

/** Een afgeronde slag: de vier gespeelde kaarten in speelvolgorde en wie hem won. */
data class Slag(
    val kaarten: List<Pair<Speler, Card>>,
    val winnaar: Speler,
)
