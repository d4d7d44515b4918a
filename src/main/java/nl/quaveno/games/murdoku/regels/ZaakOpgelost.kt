package nl.quaveno.games.murdoku.regels

import nl.quaveno.games.murdoku.model.Vakje

/**
 * Eindresultaat van een opgeloste zaak.
 *
 * - [plaatsingen] — alle verdachte-id naar het zitplek-vakje waarop hij zat
 * - [daderId]      — wie de dader was; gevonden als de verdachte in dezelfde kamer
 *                    zat als het slachtoffer
 */
data class ZaakOpgelost(
    val plaatsingen: Map<String, Vakje>,
    val daderId: String
)
