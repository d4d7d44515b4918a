package nl.quaveno.games.sudoku.persistence

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Each method runs its statement through performSuspending on the given database. Writes use a
 * transaction; reads do not.
 */
internal class SudokuDao_Impl(
  __db: RoomDatabase,
) : SudokuDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLopendSudokuEntity: EntityInsertAdapter<LopendSudokuEntity>

  private val __insertAdapterOfSudokuBesteTijdEntity: EntityInsertAdapter<SudokuBesteTijdEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLopendSudokuEntity = object : EntityInsertAdapter<LopendSudokuEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `lopend_spel` (`id`,`oplossingCsv`,`opgaveCsv`,`ingevuldCsv`,`notitiesCsv`,`secondenVerstreken`,`moeilijkheidsgraad`,`variant`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LopendSudokuEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.oplossingCsv)
        statement.bindText(3, entity.opgaveCsv)
        statement.bindText(4, entity.ingevuldCsv)
        statement.bindText(5, entity.notitiesCsv)
        statement.bindLong(6, entity.secondenVerstreken.toLong())
        statement.bindText(7, entity.moeilijkheidsgraad)
        statement.bindText(8, entity.variant)
      }
    }
    this.__insertAdapterOfSudokuBesteTijdEntity = object :
        EntityInsertAdapter<SudokuBesteTijdEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `beste_tijden` (`id`,`variant`,`moeilijkheidsgraad`,`spelerNaam`,`secondenVerstreken`,`datum`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SudokuBesteTijdEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.variant)
        statement.bindText(3, entity.moeilijkheidsgraad)
        statement.bindText(4, entity.spelerNaam)
        statement.bindLong(5, entity.secondenVerstreken.toLong())
        statement.bindLong(6, entity.datum)
      }
    }
  }

  public override suspend fun slaLopendSpelOp(spel: LopendSudokuEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLopendSudokuEntity.insert(_connection, spel)
  }

  public override suspend fun voegBesteTijdToe(tijd: SudokuBesteTijdEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSudokuBesteTijdEntity.insert(_connection, tijd)
  }

  public override suspend fun leesLopendSpel(): LopendSudokuEntity? {
    val _sql: String = "SELECT * FROM lopend_spel WHERE id = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOplossingCsv: Int = getColumnIndexOrThrow(_stmt, "oplossingCsv")
        val _columnIndexOfOpgaveCsv: Int = getColumnIndexOrThrow(_stmt, "opgaveCsv")
        val _columnIndexOfIngevuldCsv: Int = getColumnIndexOrThrow(_stmt, "ingevuldCsv")
        val _columnIndexOfNotitiesCsv: Int = getColumnIndexOrThrow(_stmt, "notitiesCsv")
        val _columnIndexOfSecondenVerstreken: Int = getColumnIndexOrThrow(_stmt, "secondenVerstreken")
        val _columnIndexOfMoeilijkheidsgraad: Int = getColumnIndexOrThrow(_stmt, "moeilijkheidsgraad")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        val _result: LopendSudokuEntity?
        if (_stmt.step()) {
          _result = LopendSudokuEntity(
              id = _stmt.getLong(_columnIndexOfId).toInt(),
              oplossingCsv = _stmt.getText(_columnIndexOfOplossingCsv),
              opgaveCsv = _stmt.getText(_columnIndexOfOpgaveCsv),
              ingevuldCsv = _stmt.getText(_columnIndexOfIngevuldCsv),
              notitiesCsv = _stmt.getText(_columnIndexOfNotitiesCsv),
              secondenVerstreken = _stmt.getLong(_columnIndexOfSecondenVerstreken).toInt(),
              moeilijkheidsgraad = _stmt.getText(_columnIndexOfMoeilijkheidsgraad),
              variant = _stmt.getText(_columnIndexOfVariant))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun wisLopendSpel(): Unit {
    val _sql: String = "DELETE FROM lopend_spel WHERE id = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun leesRanglijst(variant: String, moeilijkheidsgraad: String): List<SudokuBesteTijdEntity> {
    val _sql: String = "SELECT * FROM beste_tijden WHERE variant = ? AND moeilijkheidsgraad = ? ORDER BY secondenVerstreken ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, variant)
        _stmt.bindText(2, moeilijkheidsgraad)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        val _columnIndexOfMoeilijkheidsgraad: Int = getColumnIndexOrThrow(_stmt, "moeilijkheidsgraad")
        val _columnIndexOfSpelerNaam: Int = getColumnIndexOrThrow(_stmt, "spelerNaam")
        val _columnIndexOfSecondenVerstreken: Int = getColumnIndexOrThrow(_stmt, "secondenVerstreken")
        val _columnIndexOfDatum: Int = getColumnIndexOrThrow(_stmt, "datum")
        val _result: MutableList<SudokuBesteTijdEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(SudokuBesteTijdEntity(
              id = _stmt.getLong(_columnIndexOfId),
              variant = _stmt.getText(_columnIndexOfVariant),
              moeilijkheidsgraad = _stmt.getText(_columnIndexOfMoeilijkheidsgraad),
              spelerNaam = _stmt.getText(_columnIndexOfSpelerNaam),
              secondenVerstreken = _stmt.getLong(_columnIndexOfSecondenVerstreken).toInt(),
              datum = _stmt.getLong(_columnIndexOfDatum)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters: every column maps to a plain Int, Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
