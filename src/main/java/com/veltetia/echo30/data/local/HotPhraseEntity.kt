package com.veltetia.echo30.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

// 知隐热词榜
@Entity(tableName = "hot_phrases")
data class HotPhraseEntity(
    @PrimaryKey val id: Int,
    val phrase: String,
    val heatScore: Int,
    val category: String,
    val region: String,
    val rank: Int
)
