/*
 * Finds every cell whose nonzero value occurs more than once in any row, column or block. All
 * groups are built as lists of flat indexes, and the cells of each group are bucketed by value.
 * `isOpgelost` combines this with a check that no cell is empty.
 */
package nl.quaveno.games.sudoku.regels

import nl.quaveno.games.sudoku.model.ROOSTER_GROOTTE
import nl.quaveno.games.sudoku.model.celIndex

/**
 * Determineert welke cellen in conflict staan
 * (dubbele waarde in een rij, kolom of blok).
 */
object Validator {

    fun conflicterendeCellen(
        rooster: IntArray,
        grootte: Int = ROOSTER_GROOTTE,
        boxHoogte: Int = 3,
        boxBreedte: Int = 3,
    ): Set<Int> {
        val conflicten = mutableSetOf<Int>()
        for (groep in alleGroepen(grootte, boxHoogte, boxBreedte)) {
            // Dropping key 0 ensures that empty cells never count as duplicates of each other.
            val perWaarde = groep.groupBy { rooster[it] }.filterKeys { it != 0 }
            // Every cell in a duplicate is reported. For example, two 5s in one row add both
            // indexes, and the set merges cells found in several groups.
            val dubbels = perWaarde.values.filter { it.size > 1 }.flatten()
            conflicten.addAll(dubbels)
        }
        return conflicten
    }

    /**
     * The empty-cell check runs first and short-circuits, so an unfinished grid skips the group
     * scan.
     */
    fun isOpgelost(rooster: IntArray, grootte: Int = ROOSTER_GROOTTE, boxHoogte: Int = 3, boxBreedte: Int = 3): Boolean =
        rooster.all { it != 0 } && conflicterendeCellen(rooster, grootte, boxHoogte, boxBreedte).isEmpty()

    private fun alleGroepen(grootte: Int, boxHoogte: Int, boxBreedte: Int): List<List<Int>> {
        val groepen = mutableListOf<List<Int>>()
        for (rij in 0 until grootte) {
            groepen.add((0 until grootte).map { celIndex(rij, it, grootte) })
        }
        for (kolom in 0 until grootte) {
            groepen.add((0 until grootte).map { celIndex(it, kolom, grootte) })
        }
        // Blocks tile the grid exactly only when `grootte` is a multiple of both block sides. For
        // a 9×9 grid with 3×3 blocks, this gives 9 + 9 + 9 = 27 groups.
        for (blokRij in 0 until grootte step boxHoogte) {
            for (blokKolom in 0 until grootte step boxBreedte) {
                val groep = mutableListOf<Int>()
                for (r in blokRij until blokRij + boxHoogte) {
                    for (k in blokKolom until blokKolom + boxBreedte) {
                        groep.add(celIndex(r, k, grootte))
                    }
                }
                groepen.add(groep)
            }
        }
        return groepen
    }
}
