package nl.quaveno.games.klaverjas.model

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.regels.RondeUitslag

/** Het verloop van één gespeelde ronde, voor het spellog. */
data class RondeLog(
    val rondeNummer: Int,
    val linksVanDeler: Speler,
    val oorspronkelijkeHanden: Map<Speler, List<Card>>,
    val biedPogingen: List<BiedPoging>,
    val troef: Kleur,
    val spelendeSpeler: Speler,
    val gespeeldeSlagen: List<Slag>,
    val uitslag: RondeUitslag,
    val zetLog: List<ZetLogRegel> = emptyList(),
)
