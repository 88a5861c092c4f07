/*
 * Supplies one lazily built, process-wide Room database that stores bookmark entities and exposes
 * their DAO.
 */
package com.solratix.nkjvbible.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [BookmarkEntity::class], version = 1, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDao

    companion object {
        @Volatile private var INSTANCE: UserDatabase? = null

        /**
         * The second null check inside synchronized stops two threads from each building an
         * instance, and the application context keeps an Activity from being retained.
         */
        fun getInstance(context: Context): UserDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    UserDatabase::class.java,
                    "user.db"
                ).build().also { INSTANCE = it }
            }
    }
}
