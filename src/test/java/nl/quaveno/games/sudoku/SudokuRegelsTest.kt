/*
 * Checks the Sudoku rule objects directly: Generator output for every grid and difficulty,
 * Validator conflicts on a 6×6 grid with 2×3 boxes, and Solver solving and counting solutions.
 * Seeded Random values make every generated puzzle repeatable.
 */
package nl.quaveno.games.sudoku

import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant
import nl.quaveno.games.sudoku.regels.Generator
import nl.quaveno.games.sudoku.regels.Solver
import nl.quaveno.games.sudoku.regels.Validator
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

/** Under Robolectric too: plain JVM tests load android.os.Build unshadowed and break the later ones. */
@RunWith(RobolectricTestRunner::class)
class SudokuRegelsTest {
    @Test
    fun generator_uniekeOplossingEnAantalGegevens() {
        for (v in RoosterVariant.entries) for (g in Moeilijkheidsgraad.entries) {
            val p = Generator.genereer(g, Random(7), v)
            // With a fixed seed the number of givens must equal aantalGegeven exactly, whereas
            // SudokuAppTest allows more.
            assertEquals("$v $g", v.aantalGegeven(g), p.opgave.count { it != 0 })
            assertTrue(Validator.isOpgelost(p.oplossing, v.grootte, v.boxHoogte, v.boxBreedte))
            assertTrue(p.opgave.indices.all { p.opgave[it] == 0 || p.opgave[it] == p.oplossing[it] })
            // A count of 1 with a limit of 2 means the puzzle has exactly one solution.
            assertEquals(1, Solver.telOplossingen(p.opgave, 2, Random(1), v.grootte, v.boxHoogte, v.boxBreedte))
        }
        // MINI keeps 17, 14 and 11 givens for the difficulties in entries order.
        assertEquals(listOf(17, 14, 11), Moeilijkheidsgraad.entries.map { RoosterVariant.MINI.aantalGegeven(it) })
    }

    @Test
    fun validator_conflictenInRijKolomEnBlok() {
        // Cells are indexed row * 6 + column.
        val r = IntArray(36)
        // Cells 0 at (0,0) and 8 at (1,2) both lie in the top-left box, which spans rows 0–1 and
        // columns 0–2.
        r[0] = 4; r[1 * 6 + 2] = 4 // same 2x3 box
        r[1 * 6 + 3] = 5; r[0 * 6 + 5] = 6 // 5 and 6 clash with nothing
        r[5 * 6 + 3] = 5 // same column as (1,3)
        r[5 * 6 + 0] = 6; r[5 * 6 + 1] = 0
        // Cell 9 at (1,3) and cell 33 at (5,3) share column 3, so these four cells conflict and
        // the 6s do not yet.
        assertEquals(setOf(0, 8, 9, 33), Validator.conflicterendeCellen(r, 6, 2, 3))
        r[1 * 6 + 3] = 0; r[5 * 6 + 3] = 0; r[8] = 0
        assertEquals(emptySet<Int>(), Validator.conflicterendeCellen(r, 6, 2, 3))
        // Cell 35 clashes with cell 30 in row 5 and with cell 5 in column 5, so all three are
        // reported.
        r[5 * 6 + 5] = 6 // same row as (5,0), same column as (0,5)
        assertEquals(setOf(5, 30, 35), Validator.conflicterendeCellen(r, 6, 2, 3))
    }

    @Test
    fun validator_opgelostAlleenVolEnZonderDubbels() {
        val p = Generator.genereer(Moeilijkheidsgraad.MAKKELIJK, Random(3))
        assertTrue(Validator.isOpgelost(p.oplossing))
        assertFalse(Validator.isOpgelost(p.opgave))
        // Swapping the first two cells keeps row 0 and their shared box valid but puts a duplicate
        // in columns 0 and 1.
        val fout = p.oplossing.copyOf().also { val t = it[0]; it[0] = it[1]; it[1] = t }
        assertFalse(Validator.isOpgelost(fout))
    }

    @Test
    fun solver_lostOpZonderInvoerTeWijzigen() {
        val p = Generator.genereer(Moeilijkheidsgraad.MOEILIJK, Random(5))
        val opgave = p.opgave.copyOf()
        assertArrayEquals(p.oplossing, Solver.los(p.opgave, Random(9)))
        // los works on a copy, so the puzzle passed in is unchanged.
        assertArrayEquals(opgave, p.opgave)
        // An empty grid has many solutions, and counting stops at the limit of 2.
        assertEquals(2, Solver.telOplossingen(IntArray(81), 2))
        // Row 0 holds 1..8 and column 8 holds a 9: cell 8 has no candidate left.
        val onmogelijk = IntArray(81).also { for (k in 0..7) it[k] = k + 1; it[44] = 9 }
        // A cell without candidates makes los return null and the count 0.
        assertNull(Solver.los(onmogelijk))
        assertEquals(0, Solver.telOplossingen(onmogelijk))
    }
}
