package nl.quaveno.games.klaverjas.model

import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.regels.BiedBeslissing

/** Eén bod: wie, op welke voorgestelde troef, en wat hij besliste. */
data class BiedPoging(
    val speler: Speler,
    val kandidaatTroef: Kleur,
    val beslissing: BiedBeslissing,
)
