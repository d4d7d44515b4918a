/*
 * Room implementation of the DAO: two insert adapters, built once in init, hold the insert SQL and
 * bind entity fields to its positional parameters, and every method hands its work to
 * performSuspending on the shared database. Writes run as not read-only inside a transaction, and
 * reads run as read-only without one. Reads prepare a statement on the borrowed connection,
 * resolve columns by name, step through the rows into entities and close the statement in finally.
 */
package nl.quaveno.games.klaverjassen.persistence

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class KlaverjasDao_Impl(
  __db: RoomDatabase,
) : KlaverjasDao {
  /**
   * Source of the connection for every call, kept for the object's lifetime.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfLopendPotjeEntity: EntityInsertAdapter<LopendPotjeEntity>

  private val __insertAdapterOfPotjeGeschiedenisEntity: EntityInsertAdapter<PotjeGeschiedenisEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE makes a save with an existing id overwrite that row, so repeated saves at
    // id 1 keep one row. Bind positions 1 to 5 follow the column list in the SQL.
    this.__insertAdapterOfLopendPotjeEntity = object : EntityInsertAdapter<LopendPotjeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `lopend_potje` (`id`,`rondeNummer`,`standWij`,`standZij`,`stateJson`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LopendPotjeEntity) {
        // Int fields are widened because SQLite statements bind integers as Long.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.rondeNummer.toLong())
        statement.bindLong(3, entity.standWij.toLong())
        statement.bindLong(4, entity.standZij.toLong())
        statement.bindText(5, entity.stateJson)
      }
    }
    // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key picks the next id. A
    // nonzero id that already exists makes INSERT OR ABORT throw instead of replacing the row.
    this.__insertAdapterOfPotjeGeschiedenisEntity = object :
        EntityInsertAdapter<PotjeGeschiedenisEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `potje_geschiedenis` (`id`,`datum`,`eindstandWij`,`eindstandZij`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PotjeGeschiedenisEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.datum)
        statement.bindLong(3, entity.eindstandWij.toLong())
        statement.bindLong(4, entity.eindstandZij.toLong())
      }
    }
  }

  public override suspend fun slaLopendPotjeOp(potje: LopendPotjeEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLopendPotjeEntity.insert(_connection, potje)
  }

  public override suspend fun voegGeschiedenisToe(item: PotjeGeschiedenisEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPotjeGeschiedenisEntity.insert(_connection, item)
  }

  /**
   * Column indexes are looked up by name, so the column order SELECT * returns does not matter,
   * and a missing column throws.
   */
  public override suspend fun leesLopendPotje(): LopendPotjeEntity? {
    val _sql: String = "SELECT * FROM lopend_potje WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRondeNummer: Int = getColumnIndexOrThrow(_stmt, "rondeNummer")
        val _columnIndexOfStandWij: Int = getColumnIndexOrThrow(_stmt, "standWij")
        val _columnIndexOfStandZij: Int = getColumnIndexOrThrow(_stmt, "standZij")
        val _columnIndexOfStateJson: Int = getColumnIndexOrThrow(_stmt, "stateJson")
        val _result: LopendPotjeEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // The values were bound from Int, so toInt gets them back unchanged.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpRondeNummer: Int
          _tmpRondeNummer = _stmt.getLong(_columnIndexOfRondeNummer).toInt()
          val _tmpStandWij: Int
          _tmpStandWij = _stmt.getLong(_columnIndexOfStandWij).toInt()
          val _tmpStandZij: Int
          _tmpStandZij = _stmt.getLong(_columnIndexOfStandZij).toInt()
          val _tmpStateJson: String
          _tmpStateJson = _stmt.getText(_columnIndexOfStateJson)
          _result = LopendPotjeEntity(id = _tmpId, rondeNummer = _tmpRondeNummer, standWij = _tmpStandWij, standZij = _tmpStandZij, stateJson = _tmpStateJson)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally frees the statement even when reading a column throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list when there is no history; rows with equal datum come back in no set
   * order.
   */
  public override suspend fun leesGeschiedenis(): List<PotjeGeschiedenisEntity> {
    val _sql: String = "SELECT * FROM potje_geschiedenis ORDER BY datum DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDatum: Int = getColumnIndexOrThrow(_stmt, "datum")
        val _columnIndexOfEindstandWij: Int = getColumnIndexOrThrow(_stmt, "eindstandWij")
        val _columnIndexOfEindstandZij: Int = getColumnIndexOrThrow(_stmt, "eindstandZij")
        val _result: MutableList<PotjeGeschiedenisEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PotjeGeschiedenisEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDatum: Long
          _tmpDatum = _stmt.getLong(_columnIndexOfDatum)
          val _tmpEindstandWij: Int
          _tmpEindstandWij = _stmt.getLong(_columnIndexOfEindstandWij).toInt()
          val _tmpEindstandZij: Int
          _tmpEindstandZij = _stmt.getLong(_columnIndexOfEindstandZij).toInt()
          _item = PotjeGeschiedenisEntity(id = _tmpId, datum = _tmpDatum, eindstandWij =
              _tmpEindstandWij, eindstandZij = _tmpEindstandZij)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting when no row exists changes nothing and does not fail.
   */
  public override suspend fun wisLopendPotje(): Unit {
    val _sql: String = "DELETE FROM lopend_potje WHERE id = 1"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to Int, Long or String without a converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
