/*
 * Produces hint texts by running Solver on a copy of the puzzle in which every suspect the player
 * has already placed is pinned to that cell. It then reports the steps only for suspects who are
 * still unplaced, in the order Solver returns them.
 */
package nl.quaveno.games.murdoku.regels

import nl.quaveno.games.murdoku.model.Aanwijzing
import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.Vakje

object HintGenerator {

    fun hints(puzzel: Puzzel, huidigePlaatsingen: Map<String, Vakje>): List<String> {
        // A placed suspect's clue is replaced by a one-cell Rasterpositie, so the solver keeps the
        // player's choice and no longer sees that suspect's own clue.
        val puzzelMetAnkers = puzzel.copy(
            verdachten = puzzel.verdachten.map { v ->
                val vastgezet = huidigePlaatsingen[v.id]
                if (vastgezet != null)
                    v.copy(aanwijzing = Aanwijzing.Rasterpositie(
                        rijen = vastgezet.rij..vastgezet.rij,
                        kolommen = vastgezet.kolom..vastgezet.kolom
                    ))
                else v
            }
        )

        return Solver.los(puzzelMetAnkers).stappen
            .filter { stap ->
                val id = when (stap) {
                    is OplosStap.NaakteSingle -> stap.verdachteId
                    is OplosStap.VerborgenSingle -> stap.verdachteId
                }
                id !in huidigePlaatsingen
            }
            .map { stap -> tekstVoor(stap, puzzel) }
    }

    private fun tekstVoor(stap: OplosStap, puzzel: Puzzel): String {
        val (id, vakje, verklaring) = when (stap) {
            is OplosStap.NaakteSingle -> Triple(stap.verdachteId, stap.vakje, "kan alleen nog")
            is OplosStap.VerborgenSingle -> Triple(stap.verdachteId, stap.vakje, "kan als enige op")
        }
        val naam = puzzel.verdachten.first { it.id == id }.naam
        // Rows and columns are zero-based internally but shown one-based: rij 0 and kolom 2 give
        // "R1 C3".
        return "$naam $verklaring R${vakje.rij + 1} C${vakje.kolom + 1} staan."
    }
}
