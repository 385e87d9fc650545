package com.veltetia.echo30.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserDao {
    @Query("SELECT * FROM users WHERE username = :username LIMIT 1")
    suspend fun getUserByUsername(username: String): UserEntity?

    // REPLACE 同时用于注册和保存资料修改
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)

    // 用户名包含关键字的用户
    @Query("SELECT * FROM users WHERE username LIKE '%' || :keyword || '%'")
    suspend fun searchUsers(keyword: String): List<UserEntity>
}
