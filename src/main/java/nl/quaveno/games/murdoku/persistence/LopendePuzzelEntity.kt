package nl.quaveno.games.murdoku.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Lopende voortgang van een puzzel, opgeslagen als JSON.
 * Eén rij per puzzel; opnieuw opslaan overschrijft de rij via upsert.
 */
@Entity(tableName = "lopende_puzzel")
data class LopendePuzzelEntity(
    @PrimaryKey val puzzelId: String,
    val statusJson: String,
)
