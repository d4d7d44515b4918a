/*
 * Room's concrete database: its open delegate creates the two tables and the identity row on first
 * open, starts invalidation tracking on every open, and during validation compares each table's
 * expected columns with the file's actual schema. The DAO is built lazily over this database. The
 * tracker, clear and converter methods name the same two tables.
 */
package nl.quaveno.games.klaverjassen.persistence

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

public class KlaverjasDatabase_Impl : KlaverjasDatabase() {
  /**
   * Built on the first dao() call; the default synchronization of lazy hands concurrent callers
   * the same instance.
   */
  private val _klaverjasDao: Lazy<KlaverjasDao> = lazy {
    KlaverjasDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 and the identity hashes; the first is the one written to room_master_table
    // below, and an existing file must carry a matching one.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "11b2a54a9f886886f01ca5c1935492f4", "003e89546191be5797c82ebc500eda01") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // id is a plain primary key, so saving with an existing id replaces that row rather than
        // adding another.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lopend_potje` (`id` INTEGER NOT NULL, `rondeNummer` INTEGER NOT NULL, `standWij` INTEGER NOT NULL, `standZij` INTEGER NOT NULL, `stateJson` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT assigns the key when the insert binds NULL, which the DAO does for an id
        // of 0 through nullif.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `potje_geschiedenis` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `datum` INTEGER NOT NULL, `eindstandWij` INTEGER NOT NULL, `eindstandZij` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Records the identity hash in a fixed-key row; OR REPLACE keeps it a single row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '11b2a54a9f886886f01ca5c1935492f4')")
      }

      // Drops only the two entity tables and leaves room_master_table in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `lopend_potje`")
        connection.execSQL("DROP TABLE IF EXISTS `potje_geschiedenis`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on each opened connection, so writes to the two tables can be
        // reported to observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before a migration runs.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected shape of each table and compares it with what read() finds in the
      // file. The first mismatch returns false with an Expected/Found message and skips the later
      // tables.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsLopendPotje: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments: name, type, not null, position in the primary key (1 for id, 0 otherwise), no
        // default.
        _columnsLopendPotje.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLopendPotje.put("rondeNummer", TableInfo.Column("rondeNummer", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLopendPotje.put("standWij", TableInfo.Column("standWij", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLopendPotje.put("standZij", TableInfo.Column("standZij", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLopendPotje.put("stateJson", TableInfo.Column("stateJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLopendPotje: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLopendPotje: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLopendPotje: TableInfo = TableInfo("lopend_potje", _columnsLopendPotje,
            _foreignKeysLopendPotje, _indicesLopendPotje)
        val _existingLopendPotje: TableInfo = read(connection, "lopend_potje")
        // TableInfo equality compares name, columns, foreign keys and indexes.
        if (!_infoLopendPotje.equals(_existingLopendPotje)) {
          return ValidationResult(false, """
              |lopend_potje(nl.quaveno.games.klaverjassen.persistence.LopendPotjeEntity).
              | Expected:
              |""".trimMargin() + _infoLopendPotje + """
              |
              | Found:
              |""".trimMargin() + _existingLopendPotje)
        }
        val _columnsPotjeGeschiedenis: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPotjeGeschiedenis.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPotjeGeschiedenis.put("datum", TableInfo.Column("datum", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPotjeGeschiedenis.put("eindstandWij", TableInfo.Column("eindstandWij", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPotjeGeschiedenis.put("eindstandZij", TableInfo.Column("eindstandZij", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPotjeGeschiedenis: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPotjeGeschiedenis: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPotjeGeschiedenis: TableInfo = TableInfo("potje_geschiedenis",
            _columnsPotjeGeschiedenis, _foreignKeysPotjeGeschiedenis, _indicesPotjeGeschiedenis)
        val _existingPotjeGeschiedenis: TableInfo = read(connection, "potje_geschiedenis")
        if (!_infoPotjeGeschiedenis.equals(_existingPotjeGeschiedenis)) {
          return ValidationResult(false, """
              |potje_geschiedenis(nl.quaveno.games.klaverjassen.persistence.PotjeGeschiedenisEntity).
              | Expected:
              |""".trimMargin() + _infoPotjeGeschiedenis + """
              |
              | Found:
              |""".trimMargin() + _existingPotjeGeschiedenis)
        }
        // Both tables matched.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty maps: no full-text shadow tables and no views depend on these tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "lopend_potje",
        "potje_geschiedenis")
  }

  public override fun clearAllTables() {
    // Deletes the rows from both tables; false is the foreign-key flag, matching that neither
    // table declares any.
    super.performClear(false, "lopend_potje", "potje_geschiedenis")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO needs no type converters, so its list is empty.
    _typeConvertersMap.put(KlaverjasDao::class, KlaverjasDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto-migration specs exist at schema version 1.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // Empty, so a schema change has no automatic migration here.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single lazily built DAO.
   */
  public override fun dao(): KlaverjasDao = _klaverjasDao.value
}
