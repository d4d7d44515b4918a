/*
 * Implements MurdokuDao on a RoomDatabase: each method runs its SQL on a connection obtained
 * through performSuspending, with writes inside a transaction and reads on a read-only connection.
 * The two upsert adapters each pair an INSERT with an UPDATE keyed on puzzelId, so saving the same
 * id twice replaces the row. Read methods prepare a statement, bind the id at index 1, step once
 * and close the statement in finally, whether or not the read succeeded.
 */
package nl.quaveno.games.murdoku.persistence

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class MurdokuDao_Impl(
  __db: RoomDatabase,
) : MurdokuDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Upsert tries the INSERT first and, when the puzzelId already exists, runs the UPDATE with the
   * same entity, so a second save for puzzle A overwrites its statusJson instead of failing.
   */
  private val __upsertAdapterOfLopendePuzzelEntity: EntityUpsertAdapter<LopendePuzzelEntity> =
      EntityUpsertAdapter<LopendePuzzelEntity>(object : EntityInsertAdapter<LopendePuzzelEntity>() {
        protected override fun createQuery(): String =
            "INSERT INTO `lopende_puzzel` (`puzzelId`,`statusJson`) VALUES (?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: LopendePuzzelEntity) {
          statement.bindText(1, entity.puzzelId)
          statement.bindText(2, entity.statusJson)
        }
      }, object : EntityDeleteOrUpdateAdapter<LopendePuzzelEntity>() {
        protected override fun createQuery(): String =
            "UPDATE `lopende_puzzel` SET `puzzelId` = ?,`statusJson` = ? WHERE `puzzelId` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: LopendePuzzelEntity) {
          statement.bindText(1, entity.puzzelId)
          statement.bindText(2, entity.statusJson)
          // Parameter 3 fills the WHERE clause, so the id is bound twice: once as the new value
          // and once as the key of the row to change.
          statement.bindText(3, entity.puzzelId)
        }
      })

  private val __upsertAdapterOfOpgelostePuzzelEntity: EntityUpsertAdapter<OpgelostePuzzelEntity> =
      EntityUpsertAdapter<OpgelostePuzzelEntity>(object :
      EntityInsertAdapter<OpgelostePuzzelEntity>() {
        protected override fun createQuery(): String =
            "INSERT INTO `opgeloste_puzzel` (`puzzelId`,`verstrekenSeconden`,`opgelostOp`) VALUES (?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: OpgelostePuzzelEntity) {
          statement.bindText(1, entity.puzzelId)
          // verstrekenSeconden is converted with toLong() because the INTEGER column is bound
          // through bindLong.
          statement.bindLong(2, entity.verstrekenSeconden.toLong())
          statement.bindLong(3, entity.opgelostOp)
        }
      }, object : EntityDeleteOrUpdateAdapter<OpgelostePuzzelEntity>() {
        protected override fun createQuery(): String =
            "UPDATE `opgeloste_puzzel` SET `puzzelId` = ?,`verstrekenSeconden` = ?,`opgelostOp` = ? WHERE `puzzelId` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: OpgelostePuzzelEntity) {
          statement.bindText(1, entity.puzzelId)
          statement.bindLong(2, entity.verstrekenSeconden.toLong())
          statement.bindLong(3, entity.opgelostOp)
          statement.bindText(4, entity.puzzelId)
        }
      })

  /**
   * The arguments false, true ask for a writable connection inside a transaction, so a failing
   * upsert leaves the existing row as it was.
   */
  public override suspend fun slaLopendeVoortgangOp(entity: LopendePuzzelEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfLopendePuzzelEntity.upsert(_connection, entity)
  }

  public override suspend fun markeerOpgelost(entity: OpgelostePuzzelEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfOpgelostePuzzelEntity.upsert(_connection, entity)
  }

  public override suspend fun leesLopendeVoortgang(puzzelId: String): LopendePuzzelEntity? {
    val _sql: String = "SELECT * FROM lopende_puzzel WHERE puzzelId = ? LIMIT 1"
    // The arguments true, false ask for a read-only connection without a transaction, which a
    // single SELECT needs.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, puzzelId)
        // Columns are looked up by name and throw when the result lacks one, rather than reading
        // from a wrong index.
        val _columnIndexOfPuzzelId: Int = getColumnIndexOrThrow(_stmt, "puzzelId")
        val _columnIndexOfStatusJson: Int = getColumnIndexOrThrow(_stmt, "statusJson")
        val _result: LopendePuzzelEntity?
        if (_stmt.step()) {
          val _tmpPuzzelId: String
          _tmpPuzzelId = _stmt.getText(_columnIndexOfPuzzelId)
          val _tmpStatusJson: String
          _tmpStatusJson = _stmt.getText(_columnIndexOfStatusJson)
          _result = LopendePuzzelEntity(_tmpPuzzelId,_tmpStatusJson)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun aantalOpgelostMetId(puzzelId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM opgeloste_puzzel WHERE puzzelId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, puzzelId)
        val _result: Int
        // COUNT(*) always yields one row, so the else branch is only a fallback; with puzzelId as
        // the primary key the count is 0 or 1.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read as a Long and narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that has no row changes nothing and raises no error; use closes the statement
   * even if step throws.
   */
  public override suspend fun wisLopendeVoortgang(puzzelId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM lopende_puzzel WHERE puzzelId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, puzzelId)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Empty because every column is a String or a number that SQLite stores directly, so no type
     * converters are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
