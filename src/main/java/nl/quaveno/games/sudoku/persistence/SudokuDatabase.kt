package nl.quaveno.games.sudoku.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * De lokale Room-database (SQLite) voor de sudoku: het lopende spel en de ranglijst.
 * De database heet "sudoku.db" en wordt bij het verhogen van [version] leeggemaakt
 * i.p.v. gemigreerd.
 */
@Database(
    entities = [LopendSudokuEntity::class, SudokuBesteTijdEntity::class],
    version = 3,
    exportSchema = true,
)
internal abstract class SudokuDatabase : RoomDatabase() {
    abstract fun dao(): SudokuDao

    companion object {
        @Volatile
        private var instance: SudokuDatabase? = null

        /**
         * The volatile field makes a finished instance visible to all threads. The second check
         * inside synchronized stops two threads from each building one. The application context
         * keeps the singleton from holding on to an activity.
         */
        fun getInstance(context: Context): SudokuDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    SudokuDatabase::class.java,
                    "sudoku.db",
                )
                    .fallbackToDestructiveMigration(true)
                    .build()
                    .also { instance = it }
            }
        }
    }
}
