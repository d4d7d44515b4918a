/*
 * Runs SudokuRepository against the real Room database after a full reset. Saving a running game
 * twice keeps only the latest; after deleting it, nothing loads; the ranking for one grid and
 * level comes back sorted by time, without entries from other combinations. runBlocking lets the
 * suspend calls run in a plain test.
 */
package nl.quaveno.games.sudoku

import kotlinx.coroutines.runBlocking
import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant
import nl.quaveno.games.sudoku.model.SudokuPuzzel
import nl.quaveno.games.sudoku.persistence.SudokuRepository
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SudokuOpslagTest {
    @Test
    fun lopendSpelEnRanglijst_doorDeEchteDatabase() = runBlocking {
        nieuweSudokuOpslag()
        val repo = SudokuRepository(dao)
        val p = SudokuPuzzel(IntArray(36) { it % 6 + 1 }, IntArray(36), Moeilijkheidsgraad.NORMAAL, RoosterVariant.MINI)
        repo.bewaarLopendSpel(p, IntArray(36) { 1 }, IntArray(36), 3)
        repo.bewaarLopendSpel(p, IntArray(36) { 2 }, IntArray(36) { 36 }, 9) // replaces the one row
        val terug = repo.laadLopendSpel()!!
        assertArrayEquals(IntArray(36) { 2 }, terug.ingevuld)
        assertArrayEquals(IntArray(36) { 36 }, terug.notitiesBitmask)
        assertEquals(9, terug.secondenVerstreken)
        assertEquals(RoosterVariant.MINI, terug.puzzel.variant)
        repo.verwijderLopendSpel()
        assertNull(repo.laadLopendSpel())

        // The times are inserted as 30, 10, 20 and come back fastest first. The KLASSIEK and
        // MOEILIJK entries do not appear in the MINI/NORMAAL list.
        for (t in listOf(30, 10, 20)) repo.voegBesteTijdToe(RoosterVariant.MINI, Moeilijkheidsgraad.NORMAAL, "A$t", t)
        repo.voegBesteTijdToe(RoosterVariant.KLASSIEK, Moeilijkheidsgraad.NORMAAL, "K", 5)
        repo.voegBesteTijdToe(RoosterVariant.MINI, Moeilijkheidsgraad.MOEILIJK, "M", 5)
        assertEquals(listOf("A10", "A20", "A30"),
            repo.haalRanglijst(RoosterVariant.MINI, Moeilijkheidsgraad.NORMAAL).map { it.spelerNaam })
    }
}
