/*
 * Holds the Bible verse text in Room, pre-populated by copying a packaged asset the first time the
 * database file is created. A double-checked singleton keeps one instance per process, and version
 * 2 carries a migration that removes a bookmarks table from version 1.
 */
package com.solratix.nkjvbible.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising the version needs a matching migration, or Room fails to open existing installs.
 */
@Database(
    entities = [VerseEntity::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun verseDao(): VerseDao

    companion object {
        /**
         * Volatile makes a published instance visible to the unsynchronized first check on other
         * threads.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /** Drops the bookmarks table left over from version 1 of the
         * verse database. */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF EXISTS lets the migration succeed even when the table was never created.
                db.execSQL("DROP TABLE IF EXISTS `bookmarks`")
            }
        }

        fun getInstance(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "bible.db"
                    )
                        // bible.db is copied from app assets on first install
                        .createFromAsset("bible.db")
                        .addMigrations(MIGRATION_1_2)
                        .build()
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
