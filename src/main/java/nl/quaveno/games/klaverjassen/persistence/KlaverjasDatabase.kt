/*
 * Room database of the two tables at schema version 1, handed out as one process-wide instance
 * built from the application context.
 */
package nl.quaveno.games.klaverjassen.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [LopendPotjeEntity::class, PotjeGeschiedenisEntity::class],
    version = 1,
    exportSchema = false
)
abstract class KlaverjasDatabase : RoomDatabase() {
    abstract fun dao(): KlaverjasDao

    companion object {
        @Volatile private var instance: KlaverjasDatabase? = null

        /**
         * Checks instance again inside synchronized, so two threads that both get past the first
         * volatile read still build only one database.
         */
        fun getInstance(context: Context): KlaverjasDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    KlaverjasDatabase::class.java,
                    "klaverjassen.db"
                ).build().also { instance = it }
            }
    }
}
