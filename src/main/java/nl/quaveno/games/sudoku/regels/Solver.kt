/*
 * Solves grids and counts their solutions with depth-first backtracking over a flat array, where 0
 * marks an empty cell. Each step asks `vindMeestBeperkteCel` for the empty cell with the fewest
 * legal digits and tries those digits in an order shuffled by `random`. `isGeldig` checks the row,
 * column and block for each digit. Both public entry points work on a copy, so the caller's array
 * is never changed.
 */
package nl.quaveno.games.sudoku.regels

import nl.quaveno.games.sudoku.model.ROOSTER_GROOTTE
import nl.quaveno.games.sudoku.model.celIndex
import kotlin.random.Random

/**
 * Backtracking-oplosser voor Sudoku, voor roosters van willekeurige grootte en blokmaat.
 */
object Solver {

    /** Lost [rooster] op naar een eerste gevonden oplossing, of null als onoplosbaar. */
    fun los(
        rooster: IntArray,
        random: Random = Random.Default,
        grootte: Int = ROOSTER_GROOTTE,
        boxHoogte: Int = 3,
        boxBreedte: Int = 3,
    ): IntArray? {
        // `backtrack` fills `kopie` in place and leaves the digits in on success, so the copy
        // itself is the returned solution.
        val kopie = rooster.copyOf()
        return if (backtrack(kopie, random, grootte, boxHoogte, boxBreedte)) kopie else null
    }

    /** Telt het aantal oplossingen, maar breekt direct af zodra [maxTellen] bereikt is. */
    fun telOplossingen(
        rooster: IntArray,
        maxTellen: Int = 2,
        random: Random = Random.Default,
        grootte: Int = ROOSTER_GROOTTE,
        boxHoogte: Int = 3,
        boxBreedte: Int = 3,
    ): Int {
        // `gevonden` is captured and incremented by the local `tel`, and its final value is the
        // result.
        val kopie = rooster.copyOf()
        var gevonden = 0

        // Returns true to unwind the whole search as soon as `maxTellen` solutions have been seen.
        // With `maxTellen` = 2, a result of 0 means unsolvable, 1 means unique and 2 means at
        // least two.
        fun tel(rooster: IntArray): Boolean {
            // No empty cell left means every digit was placed legally, so the grid counts as one
            // solution.
            val index = vindMeestBeperkteCel(rooster, grootte, boxHoogte, boxBreedte) ?: run {
                gevonden++
                return gevonden >= maxTellen
            }
            for (cijfer in (1..grootte).shuffled(random)) {
                if (isGeldig(rooster, index, cijfer, grootte, boxHoogte, boxBreedte)) {
                    rooster[index] = cijfer
                    val klaar = tel(rooster)
                    // The cell is cleared even after a success, unlike in `backtrack`, because
                    // counting must return the grid unchanged to try the next digit.
                    rooster[index] = 0
                    if (klaar) return true
                }
            }
            return false
        }

        tel(kopie)
        return gevonden
    }

    private fun backtrack(rooster: IntArray, random: Random, grootte: Int, boxHoogte: Int, boxBreedte: Int): Boolean {
        // A null index means the grid is full, which counts as solved.
        val index = vindMeestBeperkteCel(rooster, grootte, boxHoogte, boxBreedte) ?: return true
        for (cijfer in (1..grootte).shuffled(random)) {
            if (isGeldig(rooster, index, cijfer, grootte, boxHoogte, boxBreedte)) {
                rooster[index] = cijfer
                if (backtrack(rooster, random, grootte, boxHoogte, boxBreedte)) return true
                rooster[index] = 0
            }
        }
        return false
    }

    /**
     * MRV-heuristiek: de lege cel met het minste aantal geldige kandidaten,
     * of null als het rooster geen lege cel meer heeft.
     */
    private fun vindMeestBeperkteCel(rooster: IntArray, grootte: Int, boxHoogte: Int, boxBreedte: Int): Int? {
        var besteIndex: Int? = null
        // Starting above the largest possible candidate count (`grootte`) guarantees that the
        // first empty cell is taken.
        var besteAantal = grootte + 1
        for (index in rooster.indices) {
            if (rooster[index] != 0) continue
            val aantal = (1..grootte).count { isGeldig(rooster, index, it, grootte, boxHoogte, boxBreedte) }
            if (aantal < besteAantal) {
                besteAantal = aantal
                besteIndex = index
                // A cell with zero candidates is a dead end. It is returned at once so the caller
                // finds no legal digit and backtracks.
                if (aantal == 0) return index
            }
        }
        // The strict comparison keeps the lowest index on ties, and the result is null only when
        // no cell is 0.
        return besteIndex
    }

    /**
     * The target cell is not skipped, so a digit already in that cell makes this return false.
     * Callers pass only empty cells.
     */
    fun isGeldig(
        rooster: IntArray,
        index: Int,
        cijfer: Int,
        grootte: Int = ROOSTER_GROOTTE,
        boxHoogte: Int = 3,
        boxBreedte: Int = 3,
    ): Boolean {
        val rij = index / grootte
        val kolom = index % grootte
        for (i in 0 until grootte) {
            if (rooster[celIndex(rij, i, grootte)] == cijfer) return false
        }
        for (i in 0 until grootte) {
            if (rooster[celIndex(i, kolom, grootte)] == cijfer) return false
        }
        // Rounds down to the top-left cell of the block. For example, with `grootte` 6 and 2×3
        // blocks, index 17 gives row 2, column 5, block start 2, 3.
        val blokRij = (rij / boxHoogte) * boxHoogte
        val blokKolom = (kolom / boxBreedte) * boxBreedte
        for (r in blokRij until blokRij + boxHoogte) {
            for (k in blokKolom until blokKolom + boxBreedte) {
                if (rooster[celIndex(r, k, grootte)] == cijfer) return false
            }
        }
        return true
    }
}
