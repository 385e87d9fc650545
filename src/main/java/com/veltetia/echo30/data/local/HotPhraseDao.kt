/*
 * Reads, counts, bumps and bulk-inserts hot_phrases rows, and both reads return Flows ordered
 * hottest first.
 */
package com.veltetia.echo30.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface HotPhraseDao {
    @Query("SELECT * FROM hot_phrases ORDER BY heatScore DESC")
    fun getHotPhrases(): Flow<List<HotPhraseEntity>>

    @Query("SELECT * FROM hot_phrases WHERE region = :region ORDER BY heatScore DESC")
    fun getHotPhrasesByRegion(region: String): Flow<List<HotPhraseEntity>>

    /**
     * Only rows whose phrase matches exactly gain one point; an unknown phrase changes nothing.
     */
    @Query("UPDATE hot_phrases SET heatScore = heatScore + 1 WHERE phrase = :phrase")
    suspend fun incrementHeatScore(phrase: String)

    @Query("SELECT COUNT(*) FROM hot_phrases")
    suspend fun getCount(): Int

    /**
     * A row clashing on key replaces the stored row whole, so its heatScore resets to the inserted
     * value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(phrases: List<HotPhraseEntity>)
}
