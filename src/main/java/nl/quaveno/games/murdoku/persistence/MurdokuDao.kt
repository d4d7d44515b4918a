/*
 * Declares the suspend calls for puzzle progress: in-progress state is upserted, read and deleted
 * per puzzel-id, while solved puzzles are upserted and counted by id.
 */
package nl.quaveno.games.murdoku.persistence

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface MurdokuDao {

    // ── Lopende voortgang ──────────────────────────────────────────────────

    @Upsert
    suspend fun slaLopendeVoortgangOp(entity: LopendePuzzelEntity)

    /**
     * Returns null when no progress is saved for this id; puzzelId is the table's primary key, so
     * LIMIT 1 never drops a second matching row.
     */
    @Query("SELECT * FROM lopende_puzzel WHERE puzzelId = :puzzelId LIMIT 1")
    suspend fun leesLopendeVoortgang(puzzelId: String): LopendePuzzelEntity?

    @Query("DELETE FROM lopende_puzzel WHERE puzzelId = :puzzelId")
    suspend fun wisLopendeVoortgang(puzzelId: String)

    // ── Opgeloste puzzels ──────────────────────────────────────────────────

    @Upsert
    suspend fun markeerOpgelost(entity: OpgelostePuzzelEntity)

    /**
     * Aantal opgeloste rijen met dit puzzel-id.
     */
    @Query("SELECT COUNT(*) FROM opgeloste_puzzel WHERE puzzelId = :puzzelId")
    suspend fun aantalOpgelostMetId(puzzelId: String): Int
}
