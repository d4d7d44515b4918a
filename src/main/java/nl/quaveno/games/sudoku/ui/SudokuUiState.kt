/*
 * Holds the entire Sudoku screen state as one immutable value. ingevuld has one digit per cell,
 * with 0 for empty. notities has one candidate set per cell. The defaults describe a loading
 * screen that has no puzzle yet.
 */
package nl.quaveno.games.sudoku.ui

import nl.quaveno.games.sudoku.model.CEL_AANTAL
import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant
import nl.quaveno.games.sudoku.model.SudokuPuzzel
import nl.quaveno.games.sudoku.persistence.SudokuRanglijstEntry

/**
 * The array fields compare by reference in the generated equals. So a copy with a new array always
 * counts as a changed state.
 */
data class SudokuUiState(
    val bezigMetLaden: Boolean = true,
    val puzzel: SudokuPuzzel? = null,
    val ingevuld: IntArray = IntArray(CEL_AANTAL),
    val notities: Array<Set<Int>> = legeNotities(),
    val geselecteerdeCel: Int? = null,
    val conflicterendeCellen: Set<Int> = emptySet(),
    val opgelost: Boolean = false,
    val notitieModus: Boolean = false,
    val secondenVerstreken: Int = 0,
    val kanOngedaanMaken: Boolean = false,
    /** True wanneer de ranglijst getoond wordt. */
    val toontRanglijst: Boolean = false,
    /** Volledige ranglijst: variant → moeilijkheidsgraad → entries. */
    val ranglijst: Map<RoosterVariant, Map<Moeilijkheidsgraad, List<SudokuRanglijstEntry>>> = emptyMap(),
)
