/*
 * Holds a puzzle's full solution and its starting grid as flat cell arrays, along with its
 * difficulty and variant.
 */
package nl.quaveno.games.sudoku.model

data class SudokuPuzzel(
    val oplossing: IntArray,
    val opgave: IntArray,
    val moeilijkheidsgraad: Moeilijkheidsgraad,
    val variant: RoosterVariant = RoosterVariant.KLASSIEK,
)
