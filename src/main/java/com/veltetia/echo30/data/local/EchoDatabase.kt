/*
 * Declares the Room database over six entity tables with one DAO accessor each. getDatabase builds
 * a single process-wide instance on its first call and returns that same instance afterwards.
 */
package com.veltetia.echo30.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        UserEntity::class,
        ChatRoomEntity::class,
        ChatMessageEntity::class,
        FriendEntity::class,
        DirectMessageEntity::class,
        HotPhraseEntity::class
    ],
    version = 3,
    exportSchema = false
)
abstract class EchoDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun chatRoomDao(): ChatRoomDao
    abstract fun chatMessageDao(): ChatMessageDao
    abstract fun friendDao(): FriendDao
    abstract fun directMessageDao(): DirectMessageDao
    abstract fun hotPhraseDao(): HotPhraseDao

    companion object {
        @Volatile
        private var INSTANCE: EchoDatabase? = null

        fun getDatabase(context: Context): EchoDatabase {
            // The volatile read skips the lock once the database is built. The second check inside
            // synchronized stops two racing threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the singleton from holding an Activity. No
                // migrations are added, so a file at a version other than 3 has its tables dropped
                // and recreated, and their rows are lost.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    EchoDatabase::class.java,
                    "echo30_database"
                )
                    .fallbackToDestructiveMigration(false)
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
