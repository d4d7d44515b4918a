package nl.quaveno.games.sudoku.persistence

data class LopendSudokuEntity(
    val id: Int = 1,
    val oplossingCsv: String,
    val opgaveCsv: String,
    val ingevuldCsv: String,
    val notitiesCsv: String,
    val secondenVerstreken: Int,
    val moeilijkheidsgraad: String,
    val variant: String,
)
