package nl.quaveno.games.sudoku.persistence

/** Een ranglijst-regel zoals die in de UI getoond wordt. */
data class SudokuRanglijstEntry(
    val spelerNaam: String,
    val secondenVerstreken: Int,
    val datum: Long,
)
