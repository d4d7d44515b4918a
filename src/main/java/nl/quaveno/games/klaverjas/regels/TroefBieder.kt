package nl.quaveno.games.klaverjas.regels

import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.Speler

/**
 * Troefbepaling in klaverjas.
 *
 * - Eerste biedronde: een kleur wordt aangeboden en iedere speler, te beginnen links van de deler, mag één keer spelen of
 *   passen.
 * - Tweede biedronde: als iedereen past wordt een andere kleur getrokken en mag iedereen opnieuw één keer kiezen.
 * - Als ook dan niemand speelt, is er geen resultaat.
 */
object TroefBieder {
    /**
     * Bepaalt de eerst aangeboden troefkleur.
     *
     * In ronde 1 kan de regel [altijdKlaverenIn1eRonde] de troefkleur vastzetten op klaveren; anders wordt [trekKleur]
     * gebruikt.
     */
    private fun troefVoorDraai(
        rondeNummer: Int,
        altijdKlaverenIn1eRonde: Boolean,
        trekKleur: () -> Kleur,
    ): Kleur =
        if (rondeNummer == 1 && altijdKlaverenIn1eRonde) Kleur.KLAVEREN
        else trekKleur()

    /** Voert de bieding uit en retourneert `(troef, spelendeSpeler)`, of `null` als iedereen twee keer past. */
    suspend fun bepaalTroef(
        rondeNummer: Int,
        linksVanDeler: Speler,
        altijdKlaverenIn1eRonde: Boolean,
        trekKleur: () -> Kleur,
        beslisFunctie: suspend (Speler, Kleur, BiedContext) -> BiedBeslissing,
    ): TroefResultaat? {
        // With the rule on in round 1, trekKleur is not called for the first offer.
        val troef1 = troefVoorDraai(rondeNummer, altijdKlaverenIn1eRonde, trekKleur)
        // If someone plays in the first bidding round, the second offer never happens.
        biedRondje(linksVanDeler, troef1, 1, beslisFunctie)?.let { return it }

        // Tweede biedronde: trekken tot een andere kleur dan de eerste verschijnt.
        var troef2: Kleur
        // This redraws until a different suit appears, so a trekKleur that only returns troef1
        // keeps the loop running forever.
        do {
            troef2 = trekKleur()
        } while (troef2 == troef1)
        return biedRondje(linksVanDeler, troef2, 2, beslisFunctie)
    }

    /** Draait één biedronde rond. Retourneert het resultaat als iemand speelt, of `null` als iedereen past. */
    private suspend fun biedRondje(
        linksVanDeler: Speler,
        aangebodenKleur: Kleur,
        biedRonde: Int,
        beslisFunctie: suspend (Speler, Kleur, BiedContext) -> BiedBeslissing,
    ): TroefResultaat? {
        var speler = linksVanDeler
        var gepasseerd = 0
        // Each of the four players decides once, starting left of the dealer and moving on via
        // volgende().
        while (gepasseerd < 4) {
            // positieInRondje counts the earlier passes in this round (0 to 3), and isLaatste marks the last
            // player to decide.
            val context = BiedContext(
                biedRonde = biedRonde,
                positieInRondje = gepasseerd,
                isLaatste = gepasseerd == 3,
            )
            if (beslisFunctie(speler, aangebodenKleur, context) == BiedBeslissing.SPELEN) {
                return TroefResultaat(aangebodenKleur, speler)
            }
            gepasseerd++
            speler = speler.volgende()
        }
        return null
    }
}
