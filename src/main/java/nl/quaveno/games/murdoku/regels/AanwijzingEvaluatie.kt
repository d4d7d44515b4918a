/*
 * Decides whether placing a suspect on a given vakje satisfies a clue, given the puzzle and the
 * current, possibly partial, placements. voldoetAan dispatches on the clue kind and passes
 * directional checks to voldoetAanRichting, where north means a smaller row index and east a
 * larger column index. Clues that need another suspect who is not placed yet count as met, so
 * partial boards are not rejected early.
 */
package nl.quaveno.games.murdoku.regels

import nl.quaveno.games.murdoku.model.Aanwijzing
import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.Richting
import nl.quaveno.games.murdoku.model.Vakje

fun voldoetAan(vakje: Vakje, aanwijzing: Aanwijzing, puzzel: Puzzel, plaatsingen: Map<String, Vakje>): Boolean {
    return when (aanwijzing) {

        is Aanwijzing.NaastObject ->
            puzzel.buren(vakje).any { it.objectType == aanwijzing.objectType }
                .let { if (aanwijzing.negatief) !it else it }

        is Aanwijzing.OpInObject ->
            vakje.objectType.let { it != null && it in aanwijzing.objectTypes }

        is Aanwijzing.InKamer -> {
            val inKamer = vakje.kamerId == aanwijzing.kamerId
            // With alleen, any other placed vakje in the same kamer makes the clue fail; the
            // candidate itself is excluded by value equality.
            if (!aanwijzing.alleen) inKamer
            else inKamer && plaatsingen.values
                .none { it != vakje && it.kamerId == aanwijzing.kamerId }
        }

        is Aanwijzing.SamenMetPersoon -> {
            // An unplaced partner counts as met; otherwise both must share a kamer, and that kamer
            // must be aanwijzing.kamerId when one is given.
            val andereVakje = plaatsingen[aanwijzing.anderId] ?: return true
            vakje.kamerId == andereVakje.kamerId
                    && (aanwijzing.kamerId == null || vakje.kamerId == aanwijzing.kamerId)
        }

        is Aanwijzing.SamenMetGeslacht -> {
            // Decided only once every suspect is placed, and true until then; first throws if a
            // placement id is not among the verdachten.
            if (plaatsingen.size == puzzel.verdachten.size) {
                plaatsingen.any { (id, v) ->
                    v.kamerId == vakje.kamerId && v != vakje &&
                            puzzel.verdachten.first { it.id == id }.geslacht == aanwijzing.geslacht
                }
            } else true  // voorlopig OK
        }

        is Aanwijzing.RichtingTovAnder -> {
            val ander = plaatsingen[aanwijzing.anderId] ?: return true
            voldoetAanRichting(vakje, ander, aanwijzing.richting, exactAfstand = null)
        }

        is Aanwijzing.AfstandRichtingEigenschap -> {
            // Every placed vakje that satisfies the eigenschap clue is a reference, and the vakje
            // must lie at the given direction and distance from all of them. With no reference,
            // all on an empty list gives true. Example: a reference at (3,2) with NOORD and
            // afstand 2 accepts only (1,2).
            plaatsingen.values
                .filter { voldoetAan(it, aanwijzing.eigenschap, puzzel, plaatsingen) }
                .all { referentie -> voldoetAanRichting(vakje, referentie, aanwijzing.richting, aanwijzing.afstand) }
        }

        is Aanwijzing.Rasterpositie -> {
            (aanwijzing.rijen?.contains(vakje.rij) ?: true) &&
                    (aanwijzing.kolommen?.contains(vakje.kolom) ?: true)
        }
    }
}

/**
 * exactAfstand null accepts any distance along the line. Example: vakje (1,4), referentie (4,4),
 * NOORD, exactAfstand 3 gives 4 - 1 == 3, so true.
 */
private fun voldoetAanRichting(
    vakje: Vakje,
    referentie: Vakje,
    richting: Richting,
    exactAfstand: Int?
): Boolean = when (richting) {
    Richting.NOORD -> vakje.kolom == referentie.kolom && vakje.rij < referentie.rij
            && (exactAfstand == null || referentie.rij - vakje.rij == exactAfstand)
    Richting.ZUID -> vakje.kolom == referentie.kolom && vakje.rij > referentie.rij
            && (exactAfstand == null || vakje.rij - referentie.rij == exactAfstand)
    Richting.OOST -> vakje.rij == referentie.rij && vakje.kolom > referentie.kolom
            && (exactAfstand == null || vakje.kolom - referentie.kolom == exactAfstand)
    Richting.WEST -> vakje.rij == referentie.rij && vakje.kolom < referentie.kolom
            && (exactAfstand == null || referentie.kolom - vakje.kolom == exactAfstand)
    // Ignores exactAfstand and excludes the same cell: (1,1) against (3,3) differs by 2 in both
    // row and column, so true.
    Richting.DIAGONAAL_GELIJK ->
        vakje != referentie && Math.abs(vakje.rij - referentie.rij) == Math.abs(vakje.kolom - referentie.kolom)
}
