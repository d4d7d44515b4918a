/*
 * Room access calls: the ongoing game is saved by replacing its row and read or deleted only at id
 * 1, while history rows are only appended and read back newest first.
 */
package nl.quaveno.games.klaverjassen.persistence

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface KlaverjasDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun slaLopendPotjeOp(potje: LopendPotjeEntity)

    @Insert(onConflict = OnConflictStrategy.ABORT) // bewaar alles, nooit overschrijven
    suspend fun voegGeschiedenisToe(item: PotjeGeschiedenisEntity)

    @Query("SELECT * FROM lopend_potje WHERE id = 1")
    suspend fun leesLopendPotje(): LopendPotjeEntity?

    @Query("SELECT * FROM potje_geschiedenis ORDER BY datum DESC")
    suspend fun leesGeschiedenis(): List<PotjeGeschiedenisEntity>

    @Query("DELETE FROM lopend_potje WHERE id = 1")
    suspend fun wisLopendPotje()
}
