/*
 * Room row for one bookmarked verse. The unique book/chapter/verse index allows at most one
 * bookmark per verse, and id auto-generates when left at 0.
 */
package com.solratix.nkjvbible.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "bookmarks",
    indices = [Index(value = ["book", "chapter", "verse"], unique = true)],
)
data class BookmarkEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val book: String,
    val bookOrder: Int,
    val chapter: Int,
    val verse: Int,
    val text: String,
    val createdAt: Long,
)
