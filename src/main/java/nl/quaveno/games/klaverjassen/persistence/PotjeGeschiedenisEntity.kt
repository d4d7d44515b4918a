package nl.quaveno.games.klaverjassen.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Room-entity voor een afgesloten potje. Sla geen JSON-string op, maar expliciete velden. */
@Entity(tableName = "potje_geschiedenis")
data class PotjeGeschiedenisEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val datum: Long,
    /** Eindstand ("wij"-team). */
    val eindstandWij: Int,
    /** Eindstand ("zij"-team). */
    val eindstandZij: Int,
)
