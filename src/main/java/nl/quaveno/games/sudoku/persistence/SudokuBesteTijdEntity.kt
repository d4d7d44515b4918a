package nl.quaveno.games.sudoku.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Eén rij in de sudoku-ranglijst: de beste tijd van een speler voor een variant+niveau. */
@Entity(tableName = "beste_tijden")
internal data class SudokuBesteTijdEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val variant: String,
    val moeilijkheidsgraad: String,
    val spelerNaam: String,
    val secondenVerstreken: Int,
    val datum: Long,
)
