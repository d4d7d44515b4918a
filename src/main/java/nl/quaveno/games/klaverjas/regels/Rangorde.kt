package nl.quaveno.games.klaverjas.regels

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.model.Speler

/**
 * Rangorde en slag-bepaling.
 *
 * Klaverjas kent specifieke rangordes voor troef- en niet-troef-kaarten.
 */

/** Troef-rangorde van sterk → zwak. */
val TROEF_VOLGORDE = listOf(
    Rang.BOER, Rang.NEGEN, Rang.AAS, Rang.TIEN, Rang.HEER, Rang.VROUW, Rang.ACHT, Rang.ZEVEN
)

/** Niet-troef-rangorde van sterk → zwak. */
val NIET_TROEF_VOLGORDE = listOf(
    Rang.AAS, Rang.TIEN, Rang.HEER, Rang.VROUW, Rang.BOER, Rang.NEGEN, Rang.ACHT, Rang.ZEVEN
)

/** @return de slagwaarde (hoger wint) voor [rang], gegeven of [isTroef]. */
fun slagWaarde(rang: Rang, isTroef: Boolean): Int {
    val lijst = if (isTroef) TROEF_VOLGORDE else NIET_TROEF_VOLGORDE
    // Higher means stronger. For trump, BOER gives 8 - 0 = 8 and ZEVEN gives 8 - 7 = 1.
    return lijst.size - lijst.indexOf(rang)
}

/**
 * Bepaal wie de slag wint.
 *
 * Regels:
 * - Als er minstens één troef is gespeeld, wint de hoogste troef.
 * - Anders wint de hoogste kaart van de uitkomende kleur (zelfde kleur als de eerste kaart).
 * - Andere "afgooiers" winnen nooit.
 *
 * @param gespeeld de kaarten in volgorde van spelen, met bijpassende spelers
 * @param troef huidige troefkleur
 * @return de speler die deze slag wint, of null als er nog niets gespeeld is
 */
fun huidigeLeider(
    gespeeld: List<Pair<Speler, Card>>,
    troef: Kleur,
): Speler? {
    // An empty trick has no leader, and returning here keeps the maxBy calls below from throwing.
    if (gespeeld.isEmpty()) return null
    // The lead card always matches its own suit, so the final filter is never empty.
    val uitkomendeKleur = gespeeld.first().second.kleur

    // Troeven hebben voorrang.
    val troeven = gespeeld.filter { it.second.kleur == troef }
    if (troeven.isNotEmpty()) {
        // Any trump beats every non-trump card, whatever suit was led.
        return troeven.maxBy { slagWaarde(it.second.rang, isTroef = true) }.first
    }
    // Anders de hoogste van de uitkomende kleur.
    return gespeeld
        .filter { it.second.kleur == uitkomendeKleur }
        .maxBy { slagWaarde(it.second.rang, isTroef = false) }
        .first
}
