package com.veltetia.echo30.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class HotPhraseDao_Impl(
  __db: RoomDatabase,
) : HotPhraseDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfHotPhraseEntity: EntityInsertAdapter<HotPhraseEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfHotPhraseEntity = object : EntityInsertAdapter<HotPhraseEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `hot_phrases` (`id`,`phrase`,`heatScore`,`category`,`region`,`rank`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HotPhraseEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.phrase)
        statement.bindLong(3, entity.heatScore.toLong())
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.region)
        statement.bindLong(6, entity.rank.toLong())
      }
    }
  }

  /**
   * All rows are written in one transaction.
   */
  public override suspend fun insertAll(phrases: List<HotPhraseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHotPhraseEntity.insert(_connection, phrases)
  }

  public override fun getHotPhrases(): Flow<List<HotPhraseEntity>> {
    val _sql: String = "SELECT * FROM hot_phrases ORDER BY heatScore DESC"
    return createFlow(__db, false, arrayOf("hot_phrases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readHotPhrases(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getHotPhrasesByRegion(region: String): Flow<List<HotPhraseEntity>> {
    val _sql: String = "SELECT * FROM hot_phrases WHERE region = ? ORDER BY heatScore DESC"
    return createFlow(__db, false, arrayOf("hot_phrases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, region)
        readHotPhrases(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun incrementHeatScore(phrase: String): Unit {
    val _sql: String = "UPDATE hot_phrases SET heatScore = heatScore + 1 WHERE phrase = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phrase)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM hot_phrases"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Reads every row of a prepared SELECT * on hot_phrases.
  private fun readHotPhrases(_stmt: SQLiteStatement): List<HotPhraseEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfPhrase: Int = getColumnIndexOrThrow(_stmt, "phrase")
    val _columnIndexOfHeatScore: Int = getColumnIndexOrThrow(_stmt, "heatScore")
    val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
    val _columnIndexOfRegion: Int = getColumnIndexOrThrow(_stmt, "region")
    val _columnIndexOfRank: Int = getColumnIndexOrThrow(_stmt, "rank")
    val _result: MutableList<HotPhraseEntity> = mutableListOf()
    while (_stmt.step()) {
      val _item: HotPhraseEntity
      val _tmpId: Int
      _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
      val _tmpPhrase: String
      _tmpPhrase = _stmt.getText(_columnIndexOfPhrase)
      val _tmpHeatScore: Int
      _tmpHeatScore = _stmt.getLong(_columnIndexOfHeatScore).toInt()
      val _tmpCategory: String
      _tmpCategory = _stmt.getText(_columnIndexOfCategory)
      val _tmpRegion: String
      _tmpRegion = _stmt.getText(_columnIndexOfRegion)
      val _tmpRank: Int
      _tmpRank = _stmt.getLong(_columnIndexOfRank).toInt()
      _item = HotPhraseEntity(_tmpId,_tmpPhrase,_tmpHeatScore,_tmpCategory,_tmpRegion,_tmpRank)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
