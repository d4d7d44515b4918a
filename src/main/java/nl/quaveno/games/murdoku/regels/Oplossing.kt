package nl.quaveno.games.murdoku.regels

import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.Vakje

/**
 * Maakt uit een geldige puzzel de officiële `ZaakOpgelost`: alle plaatsingen,
 * plus wie de dader is. Roept de [Solver] aan.
 *
 * De dader is de enige verdachte (niet het slachtoffer) die in dezelfde kamer
 * zit als het slachtoffer. Is dat er niet precies één, dan is er geen zaak.
 *
 * Geeft `null` als de puzzel niet oplosbaar is.
 */
object Oplossing {

    fun bepaal(puzzel: Puzzel): ZaakOpgelost? {
        val uitkomst = Solver.los(puzzel)
        if (!uitkomst.opgelost) return null

        // Throws if no suspect is the victim. getValue cannot fail here, because opgelost means
        // every suspect has a placement.
        val slachtofferId = puzzel.verdachten.first { it.isSlachtoffer }.id
        val slachtofferVakje = uitkomst.plaatsingen.getValue(slachtofferId)
        val kandidaatDaders = puzzel.verdachten
            .filter { !it.isSlachtoffer && uitkomst.plaatsingen.getValue(it.id).kamerId == slachtofferVakje.kamerId }

        // Zero suspects or several suspects in the victim's room both mean there is no case.
        return if (kandidaatDaders.size == 1) {
            ZaakOpgelost(plaatsingen = uitkomst.plaatsingen, daderId = kandidaatDaders.single().id)
        } else {
            null
        }
    }

    /**
     * Controleert een volledige toewijzing tegen de spel-regels.
     * Pure functie.
     */
    fun verifieerVolledigeOplossing(puzzel: Puzzel, plaatsingen: Map<String, Vakje>): Boolean {
        for (verdachte in puzzel.verdachten) {
            val aanwijzing = verdachte.aanwijzing ?: continue
            val vakje = plaatsingen[verdachte.id] ?: return false
            if (!voldoetAan(vakje, aanwijzing, puzzel, plaatsingen)) return false
        }
        // Every suspect needs its own square, row and column. Two suspects in the same row make
        // the row set smaller than the map.
        val unieke = plaatsingen.values.toSet().size == plaatsingen.size
        val rijen = plaatsingen.values.map { it.rij }.toSet().size == plaatsingen.size
        val kolommen = plaatsingen.values.map { it.kolom }.toSet().size == plaatsingen.size
        return unieke && rijen && kolommen
    }
}
