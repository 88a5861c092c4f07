/*
 * Maps one row of the verses table, keyed by verse_id, with indexes on book_order, on book, and on
 * the book/chapter/verse triple to speed lookups.
 */
package com.solratix.nkjvbible.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "verses",
    indices = [
        Index("book_order"), Index("book"), Index(value = ["book", "chapter", "verse"])
    ]
)
data class VerseEntity(
    @PrimaryKey @ColumnInfo(name = "verse_id") val id: Int,
    val book: String,
    @ColumnInfo(name = "book_order") val bookOrder: Int,
    val chapter: Int,
    val verse: Int,
    val text: String,
)
