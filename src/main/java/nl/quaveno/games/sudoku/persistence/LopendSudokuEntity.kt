/*
 * Room table row for a saved game in progress, with its grids and note bitmasks stored as CSV
 * strings, its elapsed seconds, and its difficulty and variant stored as text.
 */
package nl.quaveno.games.sudoku.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lopend_spel")
data class LopendSudokuEntity(
    @PrimaryKey val id: Int = 0,
    val oplossingCsv: String,
    val opgaveCsv: String,
    val ingevuldCsv: String,
    val notitiesCsv: String,
    val secondenVerstreken: Int,
    val moeilijkheidsgraad: String,
    val variant: String,
)
