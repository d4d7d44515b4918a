package nl.quaveno.games.klaverjas.regels

import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.Speler

/** Het resultaat van een geslaagde bieding. */
data class TroefResultaat(
    val troef: Kleur,
    val spelendeSpeler: Speler,
)
