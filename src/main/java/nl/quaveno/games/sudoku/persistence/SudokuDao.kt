/*
 * Reads and writes the single saved game, kept as the row with id 0, and appends to and reads the
 * best-times leaderboard.
 */
package nl.quaveno.games.sudoku.persistence

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal interface SudokuDao {
    /**
     * REPLACE overwrites an existing row with the same key, so saving again replaces the stored
     * game instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun slaLopendSpelOp(spel: LopendSudokuEntity)

    /**
     * Null when nothing was saved yet or after wisLopendSpel.
     */
    @Query("SELECT * FROM lopend_spel WHERE id = 0")
    suspend fun leesLopendSpel(): LopendSudokuEntity?

    @Query("DELETE FROM lopend_spel WHERE id = 0")
    suspend fun wisLopendSpel()

    /**
     * Each call adds a new row, even for a repeat player; the entity's default id 0 lets Room
     * assign a fresh one.
     */
    @Insert
    suspend fun voegBesteTijdToe(tijd: SudokuBesteTijdEntity)

    /** Ranglijst van een variant+niveau, beste (laagste tijd) eerst. */
    @Query("SELECT * FROM beste_tijden WHERE variant = :variant AND moeilijkheidsgraad = :moeilijkheidsgraad ORDER BY secondenVerstreken ASC")
    suspend fun leesRanglijst(variant: String, moeilijkheidsgraad: String): List<SudokuBesteTijdEntity>
}
