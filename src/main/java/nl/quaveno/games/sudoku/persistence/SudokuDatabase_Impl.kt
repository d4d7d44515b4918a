/*
 * Implements SudokuDatabase for Room by supplying the open delegate, the invalidation tracker and
 * the DAO. The delegate creates the two tables and room_master_table, drops the two tables, and
 * checks on open that the live schema matches the expected columns. The table names lopend_spel
 * and beste_tijden appear in the DDL, the validation, the tracker and clearAllTables, and must
 * match the entity tableName values everywhere. No auto-migrations are declared, so a version
 * change relies on the destructive fallback set in SudokuDatabase.
 */
package nl.quaveno.games.sudoku.persistence

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * dao() hands out one DAO instance for the lifetime of this database object.
 */
@Suppress("ktlint:standard:no-consecutive-blank-lines")
internal class SudokuDatabase_Impl : SudokuDatabase() {

    /**
     * Built on the first dao() call and reused; Kotlin's default lazy is synchronized, so
     * concurrent first calls still create only one DAO.
     */
    private val _sudokuDao: Lazy<SudokuDao> = lazy {
        SudokuDao_Impl(this@SudokuDatabase_Impl)
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate = object : RoomOpenDelegate(3, "c3d317bd987b1579bacfe3ecb792068d", "3f8f69a14eba39acd9850db39331019b") {
            override fun createAllTables(connection: SQLiteConnection) {
                // id is a plain INTEGER primary key without AUTOINCREMENT, so the caller supplies
                // it; the DAO always uses 0, which keeps at most one saved game.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `lopend_spel` (`id` INTEGER NOT NULL, `oplossingCsv` TEXT NOT NULL, `opgaveCsv` TEXT NOT NULL, `ingevuldCsv` TEXT NOT NULL, `notitiesCsv` TEXT NOT NULL, `secondenVerstreken` INTEGER NOT NULL, `moeilijkheidsgraad` TEXT NOT NULL, `variant` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // AUTOINCREMENT makes SQLite assign ids that are not reused after rows are
                // deleted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `beste_tijden` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `variant` TEXT NOT NULL, `moeilijkheidsgraad` TEXT NOT NULL, `spelerNaam` TEXT NOT NULL, `secondenVerstreken` INTEGER NOT NULL, `datum` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps a single row under this key, even if this runs more than
                // once.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c3d317bd987b1579bacfe3ecb792068d')")
            }

            // Only the two entity tables are dropped; under the destructive fallback this loses
            // the saved game and every best time.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `lopend_spel`")
                connection.execSQL("DROP TABLE IF EXISTS `beste_tijden`")
            }

            // Sets up change tracking on the open connection so observers learn about writes to
            // either table.
            override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            // Builds the expected TableInfo for each table and compares it with what read reports
            // from SQLite; lopend_spel is checked first, and the first mismatch returns false with
            // both descriptions. For example, a file whose beste_tijden lacks datum passes the
            // first check but fails the second.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsLopendSpel: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                // Arguments: name, SQL type, NOT NULL = true, position in the primary key (1 for
                // id, 0 for every other column), no default value.
                _columnsLopendSpel.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLopendSpel.put("oplossingCsv", TableInfo.Column("oplossingCsv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLopendSpel.put("opgaveCsv", TableInfo.Column("opgaveCsv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLopendSpel.put("ingevuldCsv", TableInfo.Column("ingevuldCsv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLopendSpel.put("notitiesCsv", TableInfo.Column("notitiesCsv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLopendSpel.put("secondenVerstreken", TableInfo.Column("secondenVerstreken", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLopendSpel.put("moeilijkheidsgraad", TableInfo.Column("moeilijkheidsgraad", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLopendSpel.put("variant", TableInfo.Column("variant", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysLopendSpel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesLopendSpel: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoLopendSpel: TableInfo = TableInfo("lopend_spel", _columnsLopendSpel, _foreignKeysLopendSpel, _indicesLopendSpel)
                val _existingLopendSpel: TableInfo = read(connection, "lopend_spel")
                // Column sets, foreign keys and indices must all match; no foreign keys or indices
                // are expected for either table.
                if (!_infoLopendSpel.equals(_existingLopendSpel)) {
                    return RoomOpenDelegate.ValidationResult(false, "lopend_spel(nl.quaveno.games.sudoku.persistence.LopendSudokuEntity).\n" +
                            " Expected:\n" + _infoLopendSpel + "\n" +
                            " Found:\n" + _existingLopendSpel)
                }
                val _columnsBesteTijden: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsBesteTijden.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBesteTijden.put("variant", TableInfo.Column("variant", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBesteTijden.put("moeilijkheidsgraad", TableInfo.Column("moeilijkheidsgraad", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBesteTijden.put("spelerNaam", TableInfo.Column("spelerNaam", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBesteTijden.put("secondenVerstreken", TableInfo.Column("secondenVerstreken", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBesteTijden.put("datum", TableInfo.Column("datum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysBesteTijden: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesBesteTijden: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoBesteTijden: TableInfo = TableInfo("beste_tijden", _columnsBesteTijden, _foreignKeysBesteTijden, _indicesBesteTijden)
                val _existingBesteTijden: TableInfo = read(connection, "beste_tijden")
                if (!_infoBesteTijden.equals(_existingBesteTijden)) {
                    return RoomOpenDelegate.ValidationResult(false, "beste_tijden(nl.quaveno.games.sudoku.persistence.SudokuBesteTijdEntity).\n" +
                            " Expected:\n" + _infoBesteTijden + "\n" +
                            " Found:\n" + _existingBesteTijden)
                }
                // Reached only when both tables matched.
                return RoomOpenDelegate.ValidationResult(true, null)
            }

            // Nothing extra is needed after the tables are first created.
            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }
        }
        return _openDelegate
    }

    /**
     * Both tables are tracked; there are no views or shadow tables to map.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "lopend_spel", "beste_tijden")
    }

    /**
     * Deletes the rows of both tables but keeps their schema.
     */
    override fun clearAllTables() {
        super.performClear(false, "lopend_spel", "beste_tijden")
    }

    /**
     * Registers the converters SudokuDao_Impl reports for SudokuDao.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(SudokuDao::class, SudokuDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * Empty set: no auto-migration specs.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Empty list, so an upgrade from an older version relies on the destructive fallback.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Returns the lazily built DAO, the same instance on every call.
     */
    override fun dao(): SudokuDao = _sudokuDao.value
}
