package nl.quaveno.games.sudoku.persistence

import nl.quaveno.games.sudoku.model.SudokuPuzzel

/** In-memory view van een opgeslagen Sudoku-spel. */
data class LopendSudokuSpel(
    val puzzel: SudokuPuzzel,
    val ingevuld: IntArray,
    val notitiesBitmask: IntArray,
    val secondenVerstreken: Int,
)
