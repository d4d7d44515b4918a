package nl.quaveno.games.murdoku.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Voltooide puzzel met verstreken tijd en tijdstip van oplossen. */
@Entity(tableName = "opgeloste_puzzel")
data class OpgelostePuzzelEntity(
    @PrimaryKey val puzzelId: String,
    val verstrekenSeconden: Int,
    val opgelostOp: Long,
)
