/*
 * Suspend Room queries read and change the bookmarks table, and address rows either as whole
 * entities or by their book, chapter and verse reference. Each call must run inside a coroutine.
 */
package com.solratix.nkjvbible.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BookmarkDao {
    @Query("SELECT * FROM bookmarks ORDER BY createdAt DESC")
    suspend fun getAll(): List<BookmarkEntity>

    /**
     * REPLACE means inserting an already bookmarked book/chapter/verse removes the old row, since
     * that triple is unique, and stores the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bookmark: BookmarkEntity)

    @Delete
    suspend fun delete(bookmark: BookmarkEntity)

    @Query("DELETE FROM bookmarks WHERE book = :book AND chapter = :chapter AND verse = :verse")
    suspend fun deleteByReference(book: String, chapter: Int, verse: Int)

    @Query("SELECT EXISTS(SELECT 1 FROM bookmarks WHERE book = :book AND chapter = :chapter AND verse = :verse)")
    suspend fun isBookmarked(book: String, chapter: Int, verse: Int): Boolean

    @Query("SELECT verse FROM bookmarks WHERE book = :book AND chapter = :chapter")
    suspend fun bookmarkedVersesIn(book: String, chapter: Int): List<Int>
}
