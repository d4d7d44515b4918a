/*
 * Supplies the concrete database: it creates the two tables when the database is created, checks
 * on open that their columns and keys still match the entities, and tracks both tables for change
 * notifications. The open delegate carries version 1 and the identity hash that is also written
 * into room_master_table, which Room compares on open. The DAO is built on the first call to dao()
 * and shares this database. No type converters, auto-migrations or foreign keys are declared, so
 * those hooks return empty collections.
 */
package nl.quaveno.games.murdoku.persistence

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class MurdokuDatabase_Impl : MurdokuDatabase() {
  /**
   * lazy makes dao() return the same MurdokuDao_Impl on every call, built only when first asked
   * for.
   */
  private val _murdokuDao: Lazy<MurdokuDao> = lazy {
    MurdokuDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "5fd6181d43d490042bcdca0fccff8609", "50e9fe6d4d129ea0894f9ed92104473a") {
      // Runs when the database is created; IF NOT EXISTS keeps a repeat from failing. Both tables
      // key on puzzelId alone, so each holds at most one row per puzzle.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lopende_puzzel` (`puzzelId` TEXT NOT NULL, `statusJson` TEXT NOT NULL, PRIMARY KEY(`puzzelId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `opgeloste_puzzel` (`puzzelId` TEXT NOT NULL, `verstrekenSeconden` INTEGER NOT NULL, `opgelostOp` INTEGER NOT NULL, PRIMARY KEY(`puzzelId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row holding the identity hash that later opens compare
        // against.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5fd6181d43d490042bcdca0fccff8609')")
      }

      // Drops only the two entity tables, not room_master_table.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `lopende_puzzel`")
        connection.execSQL("DROP TABLE IF EXISTS `opgeloste_puzzel`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up change tracking on every open so observers of lopende_puzzel and
        // opgeloste_puzzel learn of writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes FTS sync triggers before migrating; this schema declares no FTS tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsLopendePuzzel: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, not-null, primary key position (1 for puzzelId, 0
        // for non-key columns) and default value, none here.
        _columnsLopendePuzzel.put("puzzelId", Column("puzzelId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLopendePuzzel.put("statusJson", Column("statusJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLopendePuzzel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLopendePuzzel: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLopendePuzzel: TableInfo = TableInfo("lopende_puzzel", _columnsLopendePuzzel, _foreignKeysLopendePuzzel, _indicesLopendePuzzel)
        // read takes the table's actual layout from the open file; any difference in columns, keys
        // or indices from the expected info fails validation.
        val _existingLopendePuzzel: TableInfo = read(connection, "lopende_puzzel")
        if (!_infoLopendePuzzel.equals(_existingLopendePuzzel)) {
          // Returns at the first mismatch, so a broken lopende_puzzel hides any problem in
          // opgeloste_puzzel; the message prints the expected layout, then the one found.
          return RoomOpenDelegate.ValidationResult(false, """
              |lopende_puzzel(nl.quaveno.games.murdoku.persistence.LopendePuzzelEntity).
              | Expected:
              |""".trimMargin() + _infoLopendePuzzel + """
              |
              | Found:
              |""".trimMargin() + _existingLopendePuzzel)
        }
        val _columnsOpgelostePuzzel: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOpgelostePuzzel.put("puzzelId", Column("puzzelId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOpgelostePuzzel.put("verstrekenSeconden", Column("verstrekenSeconden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOpgelostePuzzel.put("opgelostOp", Column("opgelostOp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOpgelostePuzzel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOpgelostePuzzel: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOpgelostePuzzel: TableInfo = TableInfo("opgeloste_puzzel", _columnsOpgelostePuzzel, _foreignKeysOpgelostePuzzel, _indicesOpgelostePuzzel)
        val _existingOpgelostePuzzel: TableInfo = read(connection, "opgeloste_puzzel")
        if (!_infoOpgelostePuzzel.equals(_existingOpgelostePuzzel)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |opgeloste_puzzel(nl.quaveno.games.murdoku.persistence.OpgelostePuzzelEntity).
              | Expected:
              |""".trimMargin() + _infoOpgelostePuzzel + """
              |
              | Found:
              |""".trimMargin() + _existingOpgelostePuzzel)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no FTS shadow tables or views, so only the two named tables are watched.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "lopende_puzzel", "opgeloste_puzzel")
  }

  public override fun clearAllTables() {
    // false states that there are no foreign keys, so rows are deleted without toggling foreign
    // key checks.
    super.performClear(false, "lopende_puzzel", "opgeloste_puzzel")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO maps to an empty list, so no converter instances must be supplied when the database
    // is built.
    _typeConvertersMap.put(MurdokuDao::class, MurdokuDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun dao(): MurdokuDao = _murdokuDao.value
}
