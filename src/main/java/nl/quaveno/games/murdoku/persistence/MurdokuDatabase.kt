/*
 * Declares the Room database over the two puzzle tables at schema version 1 and hands out one
 * lazily built instance per process through getInstance.
 */
package nl.quaveno.games.murdoku.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room-database van Murdoku, bestand `murdoku.db`; één gedeelde instantie per proces.
 * Er is geen `fallbackToDestructiveMigration()` ingesteld.
 */
@Database(
    entities = [
        LopendePuzzelEntity::class,
        OpgelostePuzzelEntity::class,
    ],
    version = 1,
    exportSchema = true,
)
abstract class MurdokuDatabase : RoomDatabase() {

    abstract fun dao(): MurdokuDao

    companion object {
        @Volatile private var instance: MurdokuDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the database exists, and
         * the second check inside synchronized stops two threads from each building one.
         */
        fun getInstance(context: Context): MurdokuDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    MurdokuDatabase::class.java,
                    "murdoku.db",
                ).build().also { instance = it }
            }
    }
}
