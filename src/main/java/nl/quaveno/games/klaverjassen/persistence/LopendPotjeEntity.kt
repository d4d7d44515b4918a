/*
 * Room row for the running game; the id defaults to 1, so every save uses one key.
 */
package nl.quaveno.games.klaverjassen.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lopend_potje")
data class LopendPotjeEntity(
    @PrimaryKey val id: Int = 1,
    val rondeNummer: Int,
    val standWij: Int,
    val standZij: Int,
    val stateJson: String,
)
